/*
 * Passes each outgoing packet to PacketHooks at the head of the encoder's encode method, before
 * any of its bytes are written to the buffer.
 */
package dev.lordebex.mixin;

import dev.lordebex.PacketHooks;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;

import net.minecraft.class_2545;
import net.minecraft.class_2596;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Hands every outgoing packet to PacketHooks just before it's encoded. */
@Mixin(class_2545.class)
public abstract class PacketEncoderMixin {
    @Inject(method = "method_10838(Lio/netty/channel/ChannelHandlerContext;Lnet/minecraft/class_2596;Lio/netty/buffer/ByteBuf;)V", at = @At("HEAD"))
    private void lordebex$onSend(ChannelHandlerContext ctx, class_2596<?> packet, ByteBuf buf, CallbackInfo ci) {
        // Only the packet object is handed over. The channel context and the target buffer are not
        // passed on.
        PacketHooks.onOutgoing(packet);
    }
}
