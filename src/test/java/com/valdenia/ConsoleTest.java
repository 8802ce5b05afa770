package com.valdenia;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.standin.Console;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Base of the job tests: one stand-in console for the whole run, started the way the README
 * starts it, and driven with the console's own actions, as a user types them.
 */
public abstract class ConsoleTest {
    private static Path runDir;
    private static Console console;

    protected static Console console() {
        if (console == null) {
            console = Console.start(runDir());
            // The timed clear-lag sweep would remove test items and jutsu in flight whenever the
            // run's tick count crosses its interval; ClearLagTest switches it on for itself.
            console.act("console /valdenia clear off");
        } else if (console.stopped()) {
            console = Console.start(runDir());
        }
        return console;
    }

    protected static Path runDir() {
        try {
            if (runDir == null) runDir = Files.createTempDirectory("valdenia-test");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return runDir;
    }

    /** Stops the server (saving everything) and starts a new one on the same world. */
    protected static void restart() {
        console().stop();
        console = Console.start(runDir());
    }

    /** Runs the actions in order; returns everything they printed, one line each. */
    protected static String act(String... actions) {
        List<String> out = new ArrayList<>();
        for (String a : actions) out.addAll(console().act(a));
        return String.join("\n", out);
    }

    protected static void assertHas(String output, String... parts) {
        for (String p : parts) assertTrue(output.contains(p), () -> "missing \"" + p + "\" in:\n" + output);
    }

    protected static void assertLacks(String output, String... parts) {
        for (String p : parts) assertTrue(!output.contains(p), () -> "unexpected \"" + p + "\" in:\n" + output);
    }
}
