// Stand-in for Minecraft's MinecraftServer: a plain host class for running the mod here, not the real one.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Queue;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.loot.LootDataManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * The server: an overworld and a nether, the player list, scoreboard, game rules, commands, loot tables
 * and recipes. Config is <run dir>/config (FMLPaths); the world lives in <run dir>/world: level.dat
 * (time, spawn, game rules), data/<name>.dat (saved data), playerdata/<uuid>.dat (players),
 * hostentities/<dim>.dat and hostblocks/<dim>.dat.
 */
public class MinecraftServer {
    private static MinecraftServer current;

    public final Path runDir, worldDir;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList;
    private final ServerScoreboard scoreboard = new ServerScoreboard(this);
    private final GameRules gameRules = new GameRules();
    private final Commands commands = new Commands();
    private final GameProfileCache profileCache;
    private final LootDataManager lootData = new LootDataManager();
    private final RecipeManager recipes = new RecipeManager();
    /**
     * The server thread is whichever thread constructs this object, unlike the game, which runs
     * the server on a thread of its own.
     */
    private final Thread serverThread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private boolean runningTask;
    private int tickCount;
    private boolean running = true;

    public MinecraftServer(Path runDir) {
        current = this;
        for (Class<?> c : List.of(Blocks.class, Items.class, EntityType.class)) bootstrap(c);
        this.runDir = runDir;
        this.worldDir = runDir.resolve("world");
        FMLPaths.setRunDir(runDir);
        this.playerList = new PlayerList(this, runDir.resolve("ops.txt"));
        this.profileCache = new GameProfileCache(runDir.resolve("usercache.txt"));
        // Only the overworld and the nether are created, unlike the game, which also creates the
        // End.
        levels.put(Level.f_46428_, new ServerLevel(this, Level.f_46428_, worldDir.resolve("data")));
        levels.put(Level.f_46429_, new ServerLevel(this, Level.f_46429_, worldDir.resolve("DIM-1").resolve("data")));
        loadLevelData();
        for (ServerLevel level : levels.values()) {
            loadBlocks(level);
            loadEntities(level);
        }
    }

    /** Vanilla blocks, items and entity types register themselves when their class is initialised. */
    private static void bootstrap(Class<?> c) {
        try {
            Class.forName(c.getName(), true, c.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ the game's getters

    public ServerLevel m_129783_() { return levels.get(Level.f_46428_); }

    public Iterable<ServerLevel> m_129785_() { return levels.values(); }

    public ServerLevel m_129880_(ResourceKey<Level> key) { return levels.get(key); }

    public PlayerList m_6846_() { return playerList; }

    public ServerScoreboard m_129896_() { return scoreboard; }

    public GameRules m_129900_() { return gameRules; }

    public int m_129921_() { return tickCount; }

    public Commands m_129892_() { return commands; }

    public CommandSourceStack m_129893_() { return CommandSourceStack.forConsole(this); }

    public GameProfileCache m_129927_() { return profileCache; }

    public Path m_129843_(LevelResource resource) { return worldDir.resolve(resource.m_78187_()).normalize(); }

    public LootDataManager m_278653_() { return lootData; }

    public RecipeManager m_129894_() { return recipes; }

    public RegistryAccess.Frozen m_206579_() { return RegistryAccess.BUILTIN; }

    /** execute: like the game's event loop, runs at once on the server thread unless inside a task; else queued. */
    public void execute(Runnable task) {
        if (runningTask || Thread.currentThread() != serverThread) {
            tasks.add(task);
            return;
        }
        runningTask = true;
        try {
            task.run();
        } finally {
            runningTask = false;
        }
        // Tasks queued while this one ran are drained right after it, and tickServer drains the
        // queue again before each tick; the game's loop instead runs queued tasks from its own
        // loop between ticks.
        runQueuedTasks();
    }

    private void runQueuedTasks() {
        for (Runnable r; (r = tasks.poll()) != null; ) execute(r);
    }

    // ------------------------------------------------------------------ host API

    /** Joins a player by name (offline-mode UUID): his file is loaded or he starts at the world spawn; login fires. */
    public ServerPlayer connect(String name) {
        ServerPlayer online = playerList.m_11255_(name);
        if (online != null) return online;
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        GameProfile profile = new GameProfile(id, name);
        ServerLevel level = m_129783_();
        ServerPlayer player = new ServerPlayer(this, level, profile);
        Path file = playerFile(id);
        boolean loaded = false;
        if (Files.isRegularFile(file)) {
            try {
                CompoundTag tag = NbtIo.read(file);
                player.loadHost(tag);
                ServerLevel saved = levelByName(tag.m_128461_("Dimension"));
                if (saved != null) level = saved;
                player.hostSetLevel(level);
                loaded = true;
            } catch (IOException | RuntimeException e) {
                System.err.println("[host] could not read player file " + file + ": " + e);
            }
        }
        if (!loaded) {
            BlockPos spawn = level.m_220360_();
            player.m_7678_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5, level.m_220361_(), 0f);
        }
        player.setPermissionLevel(playerList.opLevel(id));
        profileCache.m_10991_(profile);
        playerList.m_11314_().add(player);
        MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(player, level));
        level.hostAdd(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** Logout fires, the player file is written and the player leaves the level and the list. */
    public void disconnect(ServerPlayer player) {
        if (!playerList.m_11314_().contains(player)) return;
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        if (player.f_36096_ != player.f_36095_) player.m_6915_(); // an open menu closes (Close event, removed)
        savePlayer(player);
        player.m_9230_();
        player.m_9236_().hostRemove(player);
        playerList.m_11314_().remove(player);
    }

    /** One server tick: ServerTickEvent START, each level (time, entities and players), END. */
    public void tickServer() {
        runQueuedTasks();
        tickCount++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, () -> true, this));
        for (ServerLevel level : levels.values()) {
            level.hostTick();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, () -> true, this));
        if (tickCount % 6000 == 0) saveAll();
    }

    /** Runs a command line (no leading slash needed) as the source, through the dispatcher and CommandEvent. */
    public int runCommand(CommandSourceStack source, String command) { return commands.m_230957_(source, command); }

    /** Writes players, level.dat, every level's saved data, blocks and entities, ops and the user cache. */
    public void saveAll() {
        for (ServerPlayer p : List.copyOf(playerList.m_11314_())) savePlayer(p);
        saveLevelData();
        for (ServerLevel level : levels.values()) {
            level.m_8895_().m_78151_();
            saveBlocks(level);
            saveEntities(level);
        }
        playerList.saveOps();
        profileCache.m_11005_();
    }

    /** ServerStoppingEvent, then everyone is logged out and everything saved. */
    public void stop() {
        if (!running) return;
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        for (ServerPlayer p : List.copyOf(playerList.m_11314_())) disconnect(p);
        saveAll();
        running = false;
    }

    // ------------------------------------------------------------------ files

    private Path playerFile(UUID id) { return m_129843_(LevelResource.f_78176_).resolve(id + ".dat"); }

    private void savePlayer(ServerPlayer player) {
        try {
            Path file = playerFile(player.m_20148_());
            Files.createDirectories(file.getParent());
            NbtIo.write(player.saveHost(new CompoundTag()), file);
        } catch (IOException e) {
            System.err.println("[host] could not save player " + player.m_36316_().getName() + ": " + e);
        }
    }

    private ServerLevel levelByName(String dimension) {
        ResourceLocation id = ResourceLocation.m_135820_(dimension);
        return id == null ? null : levels.get(ResourceKey.m_135785_(Registries.f_256858_, id));
    }

    private static String fileName(ServerLevel level) { return level.m_46472_().m_135782_().m_135815_() + ".dat"; }

    private CompoundTag read(Path file) {
        if (!Files.isRegularFile(file)) return null;
        try {
            return NbtIo.read(file);
        } catch (IOException e) {
            System.err.println("[host] could not read " + file + ": " + e);
            return null;
        }
    }

    private void write(CompoundTag tag, Path file) {
        try {
            Files.createDirectories(file.getParent());
            NbtIo.write(tag, file);
        } catch (IOException e) {
            System.err.println("[host] could not write " + file + ": " + e);
        }
    }

    private void loadLevelData() {
        CompoundTag root = read(worldDir.resolve("level.dat"));
        if (root == null) return;
        CompoundTag data = root.m_128469_("Data");
        ServerLevel overworld = m_129783_();
        for (ServerLevel level : levels.values()) {
            level.gameTime = data.m_128454_("Time");
            level.dayTime = data.m_128454_("DayTime");
        }
        overworld.m_8733_(new BlockPos(data.m_128451_("SpawnX"), data.m_128451_("SpawnY"), data.m_128451_("SpawnZ")), data.m_128457_("SpawnAngle"));
        gameRules.load(data.m_128469_("GameRules"));
    }

    private void saveLevelData() {
        ServerLevel overworld = m_129783_();
        CompoundTag data = new CompoundTag();
        data.m_128356_("Time", overworld.gameTime);
        data.m_128356_("DayTime", overworld.dayTime);
        BlockPos spawn = overworld.m_220360_();
        data.m_128405_("SpawnX", spawn.m_123341_());
        data.m_128405_("SpawnY", spawn.m_123342_());
        data.m_128405_("SpawnZ", spawn.m_123343_());
        data.m_128350_("SpawnAngle", overworld.m_220361_());
        data.m_128365_("GameRules", gameRules.save());
        CompoundTag root = new CompoundTag();
        root.m_128365_("Data", data);
        write(root, worldDir.resolve("level.dat"));
    }

    private void saveBlocks(ServerLevel level) {
        ListTag list = new ListTag();
        level.blocks.forEach((pos, state) -> {
            CompoundTag t = new CompoundTag();
            t.m_128405_("X", pos.m_123341_());
            t.m_128405_("Y", pos.m_123342_());
            t.m_128405_("Z", pos.m_123343_());
            // Only the block's id is stored, and loadBlocks puts back that block's default state,
            // so properties such as facing are lost, unlike the game's chunk storage, which keeps
            // the full block state.
            t.m_128359_("Block", String.valueOf(BuiltInRegistries.f_256975_.m_7981_(state.m_60734_())));
            list.add(t);
        });
        CompoundTag root = new CompoundTag();
        root.m_128365_("Blocks", list);
        write(root, worldDir.resolve("hostblocks").resolve(fileName(level)));
    }

    private void loadBlocks(ServerLevel level) {
        CompoundTag root = read(worldDir.resolve("hostblocks").resolve(fileName(level)));
        if (root == null) return;
        ListTag list = root.m_128437_("Blocks", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.m_128728_(i);
            Block block = BuiltInRegistries.f_256975_.m_7745_(ResourceLocation.m_135820_(t.m_128461_("Block")));
            if (block == null) continue;
            BlockState state = block.m_49966_();
            level.m_7731_(new BlockPos(t.m_128451_("X"), t.m_128451_("Y"), t.m_128451_("Z")), state, 3);
        }
    }

    private void saveEntities(ServerLevel level) {
        ListTag list = new ListTag();
        for (Entity e : level.hostEntities()) {
            if (e instanceof ServerPlayer) continue;
            ResourceLocation type = EntityType.m_20613_(e.m_6095_());
            if (type == null) continue;
            CompoundTag t = e.m_20240_(new CompoundTag());
            t.m_128359_("HostType", type.toString());
            list.add(t);
        }
        CompoundTag root = new CompoundTag();
        root.m_128365_("Entities", list);
        write(root, worldDir.resolve("hostentities").resolve(fileName(level)));
    }

    private void loadEntities(ServerLevel level) {
        CompoundTag root = read(worldDir.resolve("hostentities").resolve(fileName(level)));
        if (root == null) return;
        ListTag list = root.m_128437_("Entities", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.m_128728_(i);
            EntityType<?> type = BuiltInRegistries.f_256780_.m_7745_(ResourceLocation.m_135820_(t.m_128461_("HostType")));
            Entity e = type == null ? null : type.m_20615_(level);
            if (e == null) continue;
            e.m_20258_(t);
            if (!MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(e, level, true))) level.hostAdd(e);
        }
    }
}
