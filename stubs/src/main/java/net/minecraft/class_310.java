package net.minecraft;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftSessionService;
import com.mojang.brigadier.CommandDispatcher;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.loader.api.FabricLoader;

/**
 * Stand-in for the game's MinecraftClient: the signed-in session, the parts of the game the mod reaches, and the
 * client thread's work queue. Members that the mod does not call have plain names.
 */
public class class_310 {
    private static volatile class_310 instance;

    private final class_320 session;
    private final class_7497 apiServices = new class_7497(new MinecraftSessionService());
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private volatile class_637 commandSource;

    public volatile class_746 field_1724;
    public volatile class_638 field_1687;
    public final class_315 field_1690 = new class_315();
    public final class_329 field_1705 = new class_329();
    public final class_702 field_1713 = new class_702();
    public final class_327 field_1772 = new class_327();
    public final class_757 field_1773 = new class_757();
    public final class_2535 connection = new class_2535();
    public final class_636 field_1761 = new class_636(connection);
    public volatile class_437 field_1755;

    /** Starts the game: the client language is installed, then Fabric Loader calls each mod's client entrypoint. */
    public class_310(class_320 session) {
        this.session = session;
        instance = this;
        class_2477.method_10518(new class_1078());
        for (ClientModInitializer mod : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)) {
            mod.onInitializeClient();
        }
    }

    /** Joins a world: the player enters it, and Fabric API has the client commands registered. */
    public void joinWorld() {
        class_638 world = new class_638();
        field_1724 = new class_746(new GameProfile(session.method_44717(), session.method_1676()));
        world.addEntity(field_1724);
        field_1687 = world;
        commandSource = new class_637(this);
        CommandDispatcher<FabricClientCommandSource> dispatcher = new CommandDispatcher<>();
        ClientCommandRegistrationCallback.EVENT.invoker().register(dispatcher, null);
        ClientCommandManager.setActiveDispatcher(dispatcher);
    }

    public class_637 commandSource() {
        return commandSource;
    }

    /** getInstance */
    public static class_310 method_1551() {
        return instance;
    }

    /** getSession */
    public class_320 method_1548() {
        return session;
    }

    /** getApiServices */
    public class_7497 method_73361() {
        return apiServices;
    }

    /** getCurrentServerEntry: the stand-in's world is a local one, so there is none. */
    public class_642 method_1558() {
        return null;
    }

    /** Queues work for the client thread. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** setScreen */
    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) screen.method_25423(this, 320, 240);
    }

    /** One client tick: the queued work, Fabric API's end-of-tick event, then a frame. */
    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) {
            try {
                task.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
        field_1773.method_3192(null, true);
    }
}
