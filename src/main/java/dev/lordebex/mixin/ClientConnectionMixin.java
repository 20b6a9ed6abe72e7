package dev.lordebex.mixin;

import dev.lordebex.SkillHooks;

import io.netty.channel.ChannelHandlerContext;

import net.minecraft.class_2535;
import net.minecraft.class_2596;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Hands every incoming packet to SkillHooks as it is read. */
@Mixin(class_2535.class)
public abstract class ClientConnectionMixin {
    /**
     * Runs at HEAD on the network thread, before the packet reaches its listener.
     */
    @Inject(method = "method_10770(Lio/netty/channel/ChannelHandlerContext;Lnet/minecraft/class_2596;)V", at = @At("HEAD"))
    private void lordebex$onReceive(ChannelHandlerContext ctx, class_2596<?> packet, CallbackInfo ci) {
        SkillHooks.onIncoming(packet);
    }
}
