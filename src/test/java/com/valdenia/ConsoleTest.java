package com.valdenia;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.standin.Console;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Base of the tests: one stand-in console for the whole run, started the way the README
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

    /** Joins the player once (past the first-join placement), makes him op and current, and puts him at x 64 z. */
    protected static void playAt(String name, double x, double z) {
        if (console().player(name) == null) act("join " + name, "tick 30");
        act("op " + name + " 4", "as " + name, "tp " + x + " 64 " + z);
    }

    /** Spawns a mob in the current player's level and returns it. */
    protected static Entity spawnAt(String type, double x, double z) {
        String out = act("spawn " + type + " " + x + " 64 " + z);
        Matcher m = Pattern.compile("spawned #(\\d+)").matcher(out);
        assertTrue(m.find(), out);
        return console().player().m_9236_().m_6815_(Integer.parseInt(m.group(1)));
    }

    protected static void assertHas(String output, String... parts) {
        for (String p : parts) assertTrue(output.contains(p), () -> "missing \"" + p + "\" in:\n" + output);
    }

    protected static void assertLacks(String output, String... parts) {
        for (String p : parts) assertTrue(!output.contains(p), () -> "unexpected \"" + p + "\" in:\n" + output);
    }
}
