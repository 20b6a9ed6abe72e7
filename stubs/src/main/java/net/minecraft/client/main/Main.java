package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import com.mojang.authlib.GameProfile;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1268;
import net.minecraft.class_1282;
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_2616;
import net.minecraft.class_310;
import net.minecraft.class_320;
import net.minecraft.class_332;
import net.minecraft.class_408;
import net.minecraft.class_433;
import net.minecraft.class_437;
import net.minecraft.class_746;

/**
 * Stand-in for the game's client start: takes the launcher's arguments, starts the client (Fabric Loader calls the
 * mods' client entrypoints), joins a local world and ticks 20 times a second. Each line of standard input is one
 * action of the player; what the game would show is printed.
 */
public final class Main {
    static final String HELP = """
            Lines the stand-in client understands:
              /<command>               type a command into chat
              complete /<command>      the completion list of a partly typed command
              chat <text>              a chat line arriving from the server
              pause | screen           open the pause screen | print the open screen
              press <n>                press button n of the open screen
              join <name>              another player enters the world
              attack <name>            attack that player with the attack key
              hit <name>               that player takes damage from you
              hurtby <name>            you take damage from that player
              crit <name>              a critical-hit animation on that player arrives from the server
              quit""";

    /** An animation id of EntityAnimationS2CPacket: a critical hit. */
    private static final int CRIT = 4;

    private final class_310 client;

    public Main(String[] args) {
        Map<String, String> options = new HashMap<>();
        // The game reads its launcher options with a full option parser; here arguments are taken
        // strictly as flag-value pairs, so a lone trailing flag is dropped, e.g. [--username,
        // Steve, --demo] keeps only --username.
        for (int i = 0; i + 1 < args.length; i += 2) options.put(args[i], args[i + 1]);
        String name = options.getOrDefault("--username", "Player");
        String uuid = options.getOrDefault("--uuid", offlineUuid(name).toString()).replace("-", "");
        FabricLoader.getInstance().setGameDir(Path.of(options.getOrDefault("--gameDir", ".")));
        client = new class_310(new class_320(name,
                UUID.fromString(uuid.replaceFirst("(.{8})(.{4})(.{4})(.{4})(.{12})", "$1-$2-$3-$4-$5")),
                options.getOrDefault("--accessToken", "")));
        client.joinWorld();
        // The game ticks inside its own loop on the main thread; here a daemon thread calls tick
        // and then sleeps 50 ms, so ticks come a little under 20 a second, and the thread ends
        // with the process at System.exit.
        Thread ticker = new Thread(() -> {
            while (true) {
                client.tick();
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "Render thread");
        ticker.setDaemon(true);
        ticker.start();
    }

    public static void main(String[] args) throws IOException {
        Main game = new Main(args);
        System.out.println(HELP);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            if (!line.isBlank()) game.type(line.stripLeading());
        }
        System.exit(0);
    }

    /** Does one action on the client thread and waits until it is done. */
    public void type(String line) {
        CompletableFuture<Void> done = new CompletableFuture<>();
        client.execute(() -> {
            try {
                act(line);
            } catch (RuntimeException e) {
                System.out.println("[client] " + e.getMessage());
            }
            done.complete(null);
        });
        done.join();
    }

    private void act(String line) {
        String[] words = line.split(" +", 2);
        String arg = words.length > 1 ? words[1] : "";
        class_746 me = client.field_1724;
        switch (words[0]) {
            case "complete" -> complete(arg);
            case "chat" -> client.field_1705.method_1743().method_1812(class_2561.method_43470(arg));
            case "pause" -> {
                client.method_1507(new class_433());
                printScreen();
            }
            case "screen" -> printScreen();
            case "press" -> client.field_1755.buttons.get(Integer.parseInt(arg) - 1).method_25306();
            case "join" -> {
                class_1657 other = new class_1657(new GameProfile(offlineUuid(arg), arg));
                client.field_1687.addEntity(other);
                System.out.println("[world] " + arg + " joined (entity " + other.method_5628() + ")");
            }
            case "attack" -> {
                client.field_1690.field_1886.method_23481(true);
                client.field_1761.method_2918(me, player(arg));
                me.method_23667(class_1268.field_5808, false);
                client.field_1690.field_1886.method_23481(false);
            }
            case "hit" -> damage(player(arg), me);
            case "hurtby" -> damage(me, player(arg));
            case "crit" -> client.connection.receive(new class_2616(player(arg).method_5628(), CRIT));
            default -> {
                if (!line.startsWith("/")) throw new IllegalArgumentException("Unknown line.\n" + HELP);
                try {
                    ClientCommandManager.getActiveDispatcher().execute(line.substring(1), client.commandSource());
                } catch (IllegalArgumentException e) {
                    client.commandSource().sendError(class_2561.method_43470(e.getMessage()));
                }
            }
        }
    }

    /** The server's two reports of one melee hit: the damage event with its cause, and the hurt animation. */
    private static void damage(class_1657 victim, class_1657 attacker) {
        victim.method_48922(new class_1282(attacker, attacker));
        victim.method_5879(0f);
    }

    /** Opens the chat screen with the text typed, draws its completion list, and closes it. */
    private void complete(String text) {
        class_408 chat = new class_408(text);
        client.method_1507(chat);
        class_332 context = new class_332();
        chat.method_47413(context, 0, 0, 0f);
        client.method_1507(null);
        System.out.println("[suggestions] " + String.join("  ", context.lines));
    }

    /** The open screen's title, then its buttons, numbered. */
    private void printScreen() {
        class_437 screen = client.field_1755;
        if (screen == null) {
            System.out.println("[screen] none");
            return;
        }
        class_332 context = new class_332();
        screen.method_47413(context, 0, 0, 0f);
        System.out.println("[screen] " + context.lines.get(0));
        for (int i = 1; i < context.lines.size(); i++) System.out.println("[screen]   [" + i + "] " + context.lines.get(i));
    }

    private class_1657 player(String name) {
        return client.field_1687.method_18456().stream().filter(p -> p.method_7334().name().equalsIgnoreCase(name)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("No player " + name + " here; add one with: join " + name));
    }

    private static UUID offlineUuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }
}
