package net.minecraft;

import dev.lordebex.PacketHooks;
import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;

/** Stand-in for the game's PacketEncoder; there is no server behind the stand-in, so no bytes are written. */
public class class_2545 {
    /** encode */
    public void method_10838(ChannelHandlerContext context, class_2596<?> packet, ByteBuf out) {
        PacketHooks.onOutgoing(packet); // PacketEncoderMixin
    }
}
