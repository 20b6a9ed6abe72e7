package net.minecraft;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import dev.lordebex.SkillHooks;
import io.netty.channel.ChannelHandlerContext;

/** Stand-in for the game's ClientConnection: packets are encoded and read on its own network thread. */
public class class_2535 {
    private final ExecutorService network = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "Netty Client IO");
        t.setDaemon(true);
        return t;
    });
    private final class_2545 encoder = new class_2545();

    /** send */
    public void method_10743(class_2596<?> packet) {
        network.execute(() -> encoder.method_10838(null, packet, null));
    }

    /** A packet from the server, read on the network thread. */
    public void receive(class_2596<?> packet) {
        network.execute(() -> method_10770(null, packet));
    }

    /** channelRead0 */
    public void method_10770(ChannelHandlerContext context, class_2596<?> packet) {
        SkillHooks.onIncoming(packet); // ClientConnectionMixin
    }
}
