package dev.lordebex;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import net.minecraft.client.main.Main;
import tierserver.TierServer;

/** Starts the tier server on a free port and the stand-in client pointed at it, and reads what the client prints. */
final class Harness {
    private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private static int mark;
    static TierServer server;
    static Main game;

    static void start(String name, String accessToken) throws IOException {
        PrintStream console = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                console.write(b);
                printed.write(b);
            }
        }, true, UTF_8));
        server = new TierServer(0, "secret", List.of("admin_one"));
        String base = "http://127.0.0.1:" + server.port();
        System.setProperty("minecraft.api.session.host", base);
        Path dir = Files.createTempDirectory("game");
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/lordebex.json"),
                "{\"endpoint\":\"" + base + "/api/report\",\"token\":\"secret\",\"sendIntervalSec\":1}");
        game = new Main(new String[] {"--username", name, "--uuid", UUID.randomUUID().toString(),
                "--accessToken", accessToken, "--gameDir", dir.toString()});
    }

    /** Types a line; what is printed from now on is read by since() and expect(). */
    static void type(String line) {
        mark = printed.size();
        game.type(line);
    }

    /** Types the line again and again until it prints the text, for what the client learns from the server later. */
    static void typeUntil(String line, String text) {
        mark = printed.size();
        await(() -> {
            game.type(line);
            return since().contains(text);
        }, text);
    }

    static String since() {
        byte[] all = printed.toByteArray();
        return new String(all, mark, all.length - mark, UTF_8);
    }

    static void expect(String text) {
        await(() -> since().contains(text), text);
    }

    static void await(BooleanSupplier condition, String what) {
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("Waited in vain for " + what + "; printed:\n" + since());
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
