// Stand-in for the game's launcher and player input: a plain host class for running the mod here, not the real one.
package net.minecraftforge.standin;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerStartedEvent;

/**
 * The console: loads the mod once per JVM (ModLoader), starts a server on a run directory with the op player "Dev",
 * then runs one action a line. Messages players receive are printed by the host itself ("[Name] text"); the console
 * prints only the short results of its own actions. Programmatic use: start(runDir), act(line), stop().
 */
public final class Console {
    static final String USAGE = "actions: /<command> | console /<command> | join|leave|as <name> | op <name> <level> | tp <x> <y> <z> [dim] | die"
            + " | tick [n] | save | stop | give <item> [count] | inv | slot <n> | use [<entity#>] | useblock <x> <y> <z> | sneak on|off"
            + " | pickup | spawn <type> [<x> <y> <z>] | entities | tab | hit <entity#> [damage] | screen | click <widget#>|<x> <y> | type <widget#> <text>"
            + " | key enter|escape | close";
    private static Console running;

    final MinecraftServer server;
    ServerPlayer player;
    private boolean stopped;

    private Console(MinecraftServer server) { this.server = server; }

    /** Loads the mod (once per JVM), stops a console still running, and starts a fresh server on runDir with "Dev" at op level 4. */
    public static synchronized Console start(Path runDir) {
        if (running != null) running.stop();
        ModLoader.loadOnce();
        ForgeHost.setRunDir(runDir);
        Minecraft.m_91087_().m_91152_(null);
        ForgeHost.setClientPlayer(null);
        MinecraftServer server = new MinecraftServer(runDir);
        CommandBuildContext context = new CommandBuildContext() {};
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().getDispatcher(), context));
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));
        Console console = new Console(server);
        running = console;
        server.m_6846_().setOp(offlineId("Dev"), 4);
        console.player = server.connect("Dev");
        ForgeHost.setClientPlayer(console.player);
        return console;
    }

    public MinecraftServer server() { return server; }

    /** An online player by name, or null. */
    public ServerPlayer player(String name) { return server.m_6846_().m_11255_(name); }

    /** The player the actions are for. */
    public ServerPlayer player() { return player; }

    public boolean stopped() { return stopped; }

    /** ServerStoppingEvent, everyone logged out and everything saved. */
    public void stop() {
        if (stopped) return;
        stopped = true;
        Minecraft.m_91087_().m_91152_(null);
        server.stop();
        ForgeHost.setClientPlayer(null);
        if (running == this) running = null;
    }

    /** Runs one action and returns every line printed to System.out meanwhile (the lines are still printed). */
    public List<String> act(String line) {
        List<String> lines = new ArrayList<>();
        String action = line == null ? "" : line.strip();
        if (action.isEmpty() || action.startsWith("#")) return lines;
        PrintStream out = System.out;
        Tee tee = new Tee(out, lines);
        System.setOut(new PrintStream(tee, true, StandardCharsets.UTF_8));
        try {
            if (stopped) System.out.println("! the server has stopped");
            else new Actions(this).run(action);
        } catch (OutOfMemoryError e) {
            throw e;
        } catch (Usage | NumberFormatException e) {
            System.out.println("! " + (e instanceof Usage ? e.getMessage() : e));
        } catch (Throwable t) {
            System.out.println("! " + t);
            t.printStackTrace();
        } finally {
            System.out.flush();
            System.setOut(out);
            tee.finish();
        }
        return lines;
    }

    public static void main(String[] args) throws IOException {
        Path runDir = Path.of(args.length > 0 ? args[0] : "run");
        System.out.println("ValdeNia console: server in " + runDir.toAbsolutePath().normalize() + ", playing as Dev (op 4). Type 'help' for the actions.");
        Console console = start(runDir);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; !console.stopped() && (line = in.readLine()) != null; ) console.act(line);
        if (!console.stopped()) console.act("stop");
    }

    // ------------------------------------------------------------------ used by Actions

    void setPlayer(ServerPlayer p) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ != null && ForgeHost.clientPlayer() != p) {
            ServerPlayer old = ForgeHost.clientPlayer();
            if (old != null) {
                old.m_6915_();
                System.out.println("(closed " + old.m_36316_().getName() + "'s screen)");
            }
            mc.m_91152_(null);
        }
        player = p;
        ForgeHost.setClientPlayer(p);
    }

    static UUID offlineId(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /** A console-level mistake (bad arguments, nothing to act on): printed as "! message" without a trace. */
    static final class Usage extends RuntimeException {
        Usage(String message) { super(message, null, false, false); }
    }

    /** Prints to the real stream and records each completed line. */
    private static final class Tee extends OutputStream {
        private final PrintStream out;
        private final List<String> lines;
        private final ByteArrayOutputStream current = new ByteArrayOutputStream();

        Tee(PrintStream out, List<String> lines) {
            this.out = out;
            this.lines = lines;
        }

        @Override public void write(int b) {
            out.write(b);
            if (b == '\n') endLine();
            else if (b != '\r') current.write(b);
        }

        @Override public void flush() { out.flush(); }

        private void endLine() {
            lines.add(current.toString(StandardCharsets.UTF_8));
            current.reset();
        }

        void finish() {
            if (current.size() > 0) endLine();
            out.flush();
        }
    }
}
