package dev.selsalia;

import host.GameHost;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/** One host for the whole run: the game's registries fill only once. */
public final class TestHost {
    /**
     * The static field boots once per test JVM, so every test class shares one game and its
     * registries.
     */
    public static final GameHost HOST = boot();

    private TestHost() {}

    private static GameHost boot() {
        try {
            return GameHost.boot("--market", "stubs/market/example.json");
        } catch (IOException ex) {
            // A field initializer cannot throw a checked exception. A boot failure shows up as
            // ExceptionInInitializerError on the first use.
            throw new UncheckedIOException(ex);
        }
    }

    /** Runs console lines as a user types them and returns what they printed. */
    static String run(String... lines) {
        return capture(() -> {
            for (String line : lines) HOST.run(line);
        });
    }

    /**
     * System.out is restored in finally even if the action throws. The text is echoed so it still
     * shows in the test log.
     */
    static String capture(Runnable action) {
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            action.run();
        } finally {
            System.setOut(console);
        }
        String printed = out.toString(StandardCharsets.UTF_8);
        console.print(printed);
        return printed;
    }
}
