// Stand-in for the game's player input: a plain host class for running the mod here, not the real one.
package net.minecraftforge.standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.standin.Console.Usage;
import org.lwjgl.glfw.GLFW;

/** One action line of the console, for its current player. */
record Actions(Console console) {
    private MinecraftServer server() { return console.server; }

    void run(String line) {
        if (line.startsWith("/")) {
            command(need(), line.substring(1));
            return;
        }
        String[] w = line.split("\\s+");
        String rest = line.substring(w[0].length()).strip();
        switch (w[0].toLowerCase(Locale.ROOT)) {
            case "help" -> System.out.println(Console.USAGE);
            case "console" -> {
                if (!rest.startsWith("/")) throw new Usage("usage: console /<command>");
                server().runCommand(server().m_129893_(), rest.substring(1));
            }
            case "join" -> join(arg(w, 1));
            case "leave" -> leave(arg(w, 1));
            case "as" -> as(arg(w, 1));
            case "op" -> op(arg(w, 1), Integer.parseInt(arg(w, 2)));
            case "tp" -> tp(w);
            case "die" -> die();
            case "tick" -> tick(w.length > 1 ? Integer.parseInt(w[1]) : 1);
            case "save" -> {
                server().saveAll();
                System.out.println("saved " + server().worldDir.toAbsolutePath().normalize());
            }
            case "stop" -> {
                console.stop();
                System.out.println("server stopped");
            }
            case "give" -> give(arg(w, 1), w.length > 2 ? Integer.parseInt(w[2]) : 1);
            case "inv" -> inv();
            case "slot" -> slot(Integer.parseInt(arg(w, 1)));
            case "use" -> {
                if (w.length > 1) useOn(entity(w[1]));
                else use();
            }
            case "useblock" -> useBlock(new BlockPos(Integer.parseInt(arg(w, 1)), Integer.parseInt(arg(w, 2)), Integer.parseInt(arg(w, 3))));
            case "sneak" -> {
                boolean on = switch (arg(w, 1)) {
                    case "on" -> true;
                    case "off" -> false;
                    default -> throw new Usage("usage: sneak on|off");
                };
                need().m_20260_(on);
                System.out.println(need().m_36316_().getName() + (on ? " is sneaking" : " stopped sneaking"));
            }
            case "pickup" -> pickup();
            case "spawn" -> spawn(w);
            case "entities" -> entities();
            case "tab" -> tab();
            case "hit" -> hit(entity(arg(w, 1)), w.length > 2 ? Float.parseFloat(w[2]) : -1);
            case "screen" -> {
                Screen s = screen(false);
                System.out.print(s == null ? "no screen open\n" : s.describe());
            }
            case "click" -> {
                if (w.length > 2) { // click <x> <y>: a screen position (tiles, rows) rather than a widget
                    Screen s = screen(true);
                    boolean took = s.hostClickAt(Double.parseDouble(w[1]), Double.parseDouble(w[2]));
                    System.out.println((took ? "clicked " : "nothing took the click at ") + w[1] + "," + w[2] + after(s));
                    return;
                }
                int i = Integer.parseInt(arg(w, 1));
                Screen s = screen(true);
                if (i < 0 || i >= s.widgets().size()) throw new Usage("no widget " + i + ": 'screen' lists them");
                String label = s.widgets().get(i).hostLabel();
                boolean took = s.hostClick(i);
                System.out.println((took ? "clicked [" + i + "] " : "[" + i + "] took no click: ") + label + after(s));
            }
            case "type" -> {
                int i = Integer.parseInt(arg(w, 1));
                String text = rest.substring(w[1].length()).strip();
                Screen s = screen(true);
                boolean ok = s.hostType(i, text);
                System.out.println((ok ? "typed into [" + i + "]" : "[" + i + "] is not an editable box") + after(s));
            }
            case "key" -> key(arg(w, 1));
            case "close" -> close();
            default -> System.out.println("unknown action '" + w[0] + "'; " + Console.USAGE);
        }
    }

    private static String arg(String[] w, int i) {
        if (i >= w.length) throw new Usage("missing argument " + i + " for '" + w[0] + "' (try 'help')");
        return w[i];
    }

    private ServerPlayer need() {
        if (console.player == null || console.player.m_9232_()) throw new Usage("no current player: join <name> and as <name>");
        return console.player;
    }

    /** The current player, who must be alive (items and entities). */
    private ServerPlayer alive() {
        ServerPlayer p = need();
        if (p.hostIsDead()) throw new Usage(p.m_36316_().getName() + " is dead: 'die' respawns him");
        return p;
    }

    private void command(ServerPlayer p, String command) {
        server().runCommand(CommandSourceStack.forPlayer(p), command);
    }

    // ------------------------------------------------------------ players

    private void join(String name) {
        ServerPlayer p = server().m_6846_().m_11255_(name);
        if (p != null) {
            System.out.println(name + " is already online");
            return;
        }
        p = server().connect(name);
        System.out.println(p.m_36316_().getName() + " joined as #" + p.m_19879_() + " at " + pos(p));
        if (console.player == null || console.player.m_9232_()) console.setPlayer(p);
    }

    private void leave(String name) {
        ServerPlayer p = online(name);
        if (p == ForgeHost.clientPlayer() && Minecraft.m_91087_().f_91080_ != null) Minecraft.m_91087_().m_91152_(null);
        server().disconnect(p);
        System.out.println(p.m_36316_().getName() + " left");
        if (p == console.player) {
            List<ServerPlayer> left = server().m_6846_().m_11314_();
            console.setPlayer(left.isEmpty() ? null : left.get(0));
            if (console.player != null) System.out.println("now acting as " + console.player.m_36316_().getName());
        }
    }

    private void as(String name) {
        console.setPlayer(online(name));
        System.out.println("acting as " + console.player.m_36316_().getName());
    }

    private ServerPlayer online(String name) {
        ServerPlayer p = server().m_6846_().m_11255_(name);
        if (p == null) throw new Usage(name + " is not online (join " + name + ")");
        return p;
    }

    private void op(String name, int level) {
        ServerPlayer p = server().m_6846_().m_11255_(name);
        server().m_6846_().setOp(p != null ? p.m_20148_() : Console.offlineId(name), level);
        System.out.println(name + " now has op level " + Math.max(0, Math.min(4, level)));
    }

    private void tp(String[] w) {
        ServerPlayer p = need();
        ServerLevel level = w.length > 4 ? level(w[4]) : p.m_284548_();
        p.m_8999_(level, Double.parseDouble(arg(w, 1)), Double.parseDouble(arg(w, 2)), Double.parseDouble(arg(w, 3)), p.m_146908_(), p.m_146909_());
        if (p == ForgeHost.clientPlayer()) ForgeHost.setClientPlayer(p);
        System.out.println(p.m_36316_().getName() + " is at " + pos(p) + " in " + level.m_46472_().m_135782_());
    }

    private ServerLevel level(String name) {
        for (ServerLevel l : server().m_129785_()) {
            ResourceLocation id = l.m_46472_().m_135782_();
            if (id.toString().equals(name) || id.m_135815_().equals(name) || name.equals("nether") && id.m_135815_().equals("the_nether")) return l;
        }
        throw new Usage("no dimension " + name + " (overworld, the_nether)");
    }

    private void die() {
        ServerPlayer p = need();
        if (!p.hostIsDead()) p.m_6469_(new DamageSource("generic", null, null), Float.MAX_VALUE);
        if (!p.hostIsDead()) {
            System.out.println(p.m_36316_().getName() + " did not die (the damage was cancelled)");
            return;
        }
        if (p == ForgeHost.clientPlayer() && Minecraft.m_91087_().f_91080_ != null) close();
        server().m_6846_().respawn(p, false);
        if (p == ForgeHost.clientPlayer()) ForgeHost.setClientPlayer(p);
        System.out.println(p.m_36316_().getName() + " respawned at " + pos(p) + " in " + p.m_9236_().m_46472_().m_135782_());
    }

    private void tick(int n) {
        Minecraft mc = Minecraft.m_91087_();
        for (int i = 0; i < n; i++) {
            server().tickServer();
            mc.tick();
        }
        System.out.println("ticked " + n + " (server tick " + server().m_129921_() + ")");
    }

    // ------------------------------------------------------------ items

    private void give(String id, int count) {
        ResourceLocation rl = id.contains(":") ? new ResourceLocation(id) : null;
        Item item = rl == null ? null : BuiltInRegistries.ITEM.m_7745_(rl);
        if (rl == null) {
            for (String ns : new String[] { "minecraft", "valdenia" }) {
                rl = new ResourceLocation(ns, id);
                item = BuiltInRegistries.ITEM.m_7745_(rl);
                if (item != null) break;
            }
        }
        if (item == null) throw new Usage("no item " + id);
        ServerPlayer p = need();
        ItemStack stack = new ItemStack(item, count);
        String name = stack.m_41786_().getString();
        p.m_150109_().m_36054_(stack);
        System.out.println("gave " + p.m_36316_().getName() + " " + count + "x " + name + " (" + rl + ")");
        if (!stack.m_41619_()) {
            p.m_36176_(stack, false);
            System.out.println("(inventory full: " + stack.m_41613_() + " dropped)");
        }
    }

    private void inv() {
        ServerPlayer p = need();
        var inv = p.m_150109_();
        int shown = 0;
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack s = inv.m_8020_(i);
            if (s.m_41619_()) continue;
            shown++;
            System.out.println(String.format("  %2d%s %dx %s (%s)%s", i, i == inv.f_35977_ ? "*" : " ", s.m_41613_(), s.m_41786_().getString(),
                    BuiltInRegistries.ITEM.m_7981_(s.m_41720_()), s.m_41783_() == null || s.m_41783_().m_128456_() ? "" : " " + s.m_41783_()));
        }
        if (shown == 0) System.out.println("inventory empty (selected hotbar slot " + inv.f_35977_ + ")");
    }

    /** With a container screen open, clicks slot n of it; otherwise selects hotbar slot n (0-8). */
    private void slot(int n) {
        Screen s = screen(false);
        if (s instanceof AbstractContainerScreen<?> cs) {
            boolean ok = cs.hostSlotClick(n);
            System.out.println((ok ? "clicked slot " + n : "this screen has no slot " + n + " (close it to pick a hotbar slot)") + after(s));
            return;
        }
        if (n < 0 || n > 8) throw new Usage("hotbar slots are 0-8 (no container screen is open)");
        ServerPlayer p = need();
        p.m_150109_().f_35977_ = n;
        System.out.println("selected hotbar slot " + n + ": " + describe(p.m_21205_()));
    }

    private void use() {
        ServerPlayer p = alive();
        ItemStack stack = p.m_21205_();
        if (stack.m_41619_()) {
            System.out.println("nothing in the main hand");
            return;
        }
        Screen before = Minecraft.m_91087_().f_91080_;
        PlayerInteractEvent.RightClickItem event = new PlayerInteractEvent.RightClickItem(p, InteractionHand.MAIN_HAND);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            System.out.println("use " + describe(stack) + ": cancelled by RightClickItem (" + event.getCancellationResult() + ")" + after(before));
            return;
        }
        // The item's cooldown is not checked first, unlike the game, where a held item that is
        // still cooling down is not used at all.
        InteractionResultHolder<ItemStack> r = stack.m_41682_(p.m_9236_(), p, InteractionHand.MAIN_HAND);
        ItemStack result = r.m_19095_();
        if (result != stack) p.m_8061_(EquipmentSlot.MAINHAND, result == null || result.m_41619_() ? ItemStack.f_41583_ : result);
        System.out.println("use " + describe(stack) + ": " + r.m_19089_() + after(before));
    }

    private void useOn(Entity target) {
        ServerPlayer p = alive();
        InteractionHand hand = InteractionHand.MAIN_HAND;
        ItemStack stack = p.m_21205_();
        Screen before = Minecraft.m_91087_().f_91080_;
        if (target == p) throw new Usage("you cannot use an item on yourself");
        String what = "use " + describe(stack) + " on #" + target.m_19879_() + " " + target.m_5446_().getString() + ": ";
        PlayerInteractEvent.EntityInteractSpecific specific = new PlayerInteractEvent.EntityInteractSpecific(p, hand, target,
                new Vec3(0, target.hostHeight() / 2, 0));
        if (MinecraftForge.EVENT_BUS.post(specific) && consumes(specific.getCancellationResult())) {
            System.out.println(what + "cancelled by EntityInteractSpecific (" + specific.getCancellationResult() + ")" + after(before));
            return;
        }
        PlayerInteractEvent.EntityInteract interact = new PlayerInteractEvent.EntityInteract(p, hand, target);
        if (MinecraftForge.EVENT_BUS.post(interact)) {
            System.out.println(what + "cancelled by EntityInteract (" + interact.getCancellationResult() + ")" + after(before));
            return;
        }
        // target.interact is never called here, so reactions that belong to the entity itself,
        // such as a villager's trade screen, don't happen. In the game the entity's own interact
        // runs before the item's interactLivingEntity.
        InteractionResult r = InteractionResult.PASS;
        if (!stack.m_41619_() && target instanceof LivingEntity living) {
            r = stack.m_41647_(p, living, hand);
            if (consumes(r) && stack.m_41619_()) p.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
        }
        System.out.println(what + r + after(before));
    }

    private void useBlock(BlockPos pos) {
        ServerPlayer p = alive();
        InteractionHand hand = InteractionHand.MAIN_HAND;
        ItemStack stack = p.m_21205_();
        Screen before = Minecraft.m_91087_().f_91080_;
        String what = "use " + describe(stack) + " on " + p.m_9236_().m_8055_(pos) + " at " + pos.m_123341_() + " " + pos.m_123342_() + " "
                + pos.m_123343_() + ": ";
        // Only the held item's useOn runs, always against the top face. In the game a right-click
        // on a block first fires RightClickBlock and lets the block's own use act, such as opening
        // a chest, before the item gets its turn.
        InteractionResult r = stack.m_41619_() ? InteractionResult.PASS : stack.m_41661_(new UseOnContext(p, hand, pos, Direction.UP));
        System.out.println(what + r + after(before));
    }

    private static boolean consumes(InteractionResult r) {
        return r == InteractionResult.SUCCESS || r == InteractionResult.CONSUME || r == InteractionResult.CONSUME_PARTIAL;
    }

    /** Every item entity (EntityItemPickupEvent, then into the inventory) and arrow within 3 blocks touches the player. */
    private void pickup() {
        ServerPlayer p = alive();
        int seen = 0;
        for (Entity e : p.m_9236_().hostEntities()) {
            // The 3-block reach (squared distance 9) is wider than the game's. There, each tick
            // picks up only entities touching the player's box grown by one block sideways and
            // half a block up and down.
            if (e instanceof net.minecraft.world.entity.projectile.AbstractArrow arrow && e.m_20280_(p) <= 9) {
                seen++;
                arrow.m_6123_(p);
                System.out.println("#" + e.m_19879_() + " " + e.m_5446_().getString() + ": "
                        + (arrow.m_213877_() ? "picked up" : "left where it is (pickup " + arrow.f_36705_ + ")"));
                continue;
            }
            if (!(e instanceof ItemEntity item) || e.m_20280_(p) > 9) continue;
            seen++;
            ItemStack stack = item.m_32055_();
            String name = describe(stack);
            int before = stack.m_41613_();
            item.m_6123_(p);
            int after = stack.m_41613_();
            String res = after < before ? "picked up " + (before - after) + (after > 0 ? ", " + after + " left" : "")
                    : item.m_213877_() ? "taken by a handler" : "left on the ground (cancelled, pickup delay or no room)";
            System.out.println("#" + e.m_19879_() + " " + name + ": " + res);
        }
        if (seen == 0) System.out.println("no items within 3 blocks");
    }

    // ------------------------------------------------------------ entities

    private void spawn(String[] w) {
        ServerPlayer p = need();
        String id = arg(w, 1);
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.m_7745_(id.contains(":") ? new ResourceLocation(id) : new ResourceLocation("minecraft", id));
        if (type == null) throw new Usage("no entity type " + id);
        ServerLevel level = p.m_284548_();
        Entity e = type.m_20615_(level);
        if (e == null) throw new Usage(id + " cannot be spawned");
        if (w.length > 4) e.m_7678_(Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]), 0f, 0f);
        else e.m_7678_(p.m_20185_(), p.m_20186_(), p.m_20189_(), 0f, 0f);
        boolean added = level.m_7967_(e);
        System.out.println(added ? "spawned " + line(e) : "spawn of " + id + " was cancelled");
    }

    private void entities() {
        ServerPlayer p = need();
        List<Entity> all = p.m_9236_().hostEntities();
        System.out.println(all.size() + " entities in " + p.m_9236_().m_46472_().m_135782_() + ":");
        for (Entity e : all) System.out.println("  " + line(e));
    }

    /** The player list as the client draws it: by team name, then name; the name each shows and the list slot's score. */
    private void tab() {
        Scoreboard sb = server().m_129896_();
        Objective listed = sb.m_83416_(0);
        List<ServerPlayer> players = new ArrayList<>(server().m_6846_().m_11314_());
        players.sort(Comparator.comparing((ServerPlayer p) -> sb.m_83500_(p.m_6302_()) == null ? "" : sb.m_83500_(p.m_6302_()).m_5758_())
                .thenComparing(ServerPlayer::m_6302_, String.CASE_INSENSITIVE_ORDER));
        for (ServerPlayer p : players) System.out.println("  " + (p.m_8957_() != null ? p.m_8957_() : p.m_5446_()).getString()
                + (listed == null ? "" : "  " + sb.m_83471_(p.m_6302_(), listed).value));
    }

    private Entity entity(String ref) {
        int id = Integer.parseInt(ref.startsWith("#") ? ref.substring(1) : ref);
        Entity e = need().m_9236_().m_6815_(id);
        if (e == null) for (ServerLevel l : server().m_129785_()) if ((e = l.m_6815_(id)) != null) break;
        if (e == null) throw new Usage("no entity #" + id + " (see 'entities')");
        return e;
    }

    private void hit(Entity target, float damage) {
        ServerPlayer p = alive();
        if (target == p) throw new Usage("you cannot hit yourself ('die' kills you)");
        if (!(target instanceof LivingEntity living)) throw new Usage("#" + target.m_19879_() + " is not a living entity");
        float amount = damage >= 0 ? damage : p.hostAttackDamage();
        // A direct hurt with the plain attack value. The game's Player.attack also fires
        // AttackEntityEvent and adds enchantment, critical-hit and knockback effects, and none of
        // these happen here.
        boolean hurt = living.m_6469_(DamageSource.playerAttack(p), amount);
        String who = "#" + target.m_19879_() + " " + target.m_5446_().getString();
        if (!hurt) System.out.println("hit " + who + " for " + num(amount) + ": no damage (cancelled or immune)");
        else System.out.println("hit " + who + " for " + num(amount) + ": hp " + num(living.m_21223_()) + "/" + num(living.m_21233_())
                + (living.hostIsDead() ? ", dead" : ""));
    }

    // ------------------------------------------------------------ screens

    private Screen screen(boolean needed) {
        Screen s = Minecraft.m_91087_().f_91080_;
        if (s == null && needed) throw new Usage("no screen open");
        return s;
    }

    private void key(String name) {
        int code = switch (name.toLowerCase(Locale.ROOT)) {
            case "enter", "return" -> GLFW.GLFW_KEY_ENTER;
            case "escape", "esc" -> GLFW.GLFW_KEY_ESCAPE;
            case "backspace" -> GLFW.GLFW_KEY_BACKSPACE;
            case "tab" -> GLFW.GLFW_KEY_TAB;
            case "e" -> GLFW.GLFW_KEY_E;
            default -> Integer.parseInt(name);
        };
        Screen s = screen(true);
        boolean took = s.hostKey(code);
        System.out.println("key " + name + (took ? "" : " (not handled)") + after(s));
    }

    private void close() {
        Screen s = Minecraft.m_91087_().f_91080_;
        ServerPlayer p = ForgeHost.clientPlayer() != null ? ForgeHost.clientPlayer() : need();
        boolean menu = p.f_36096_ != p.f_36095_;
        p.m_6915_();
        Minecraft.m_91087_().m_91152_(null);
        System.out.println(s == null && !menu ? "nothing open" : "closed" + (s != null ? " " + s.getClass().getSimpleName() : "") + (menu ? " and the menu" : ""));
    }

    /** What happened to the screen after an action: " -> screen X" when another opened, " -> screen closed". */
    private static String after(Screen before) {
        Screen now = Minecraft.m_91087_().f_91080_;
        if (now == before) return "";
        return now == null ? " -> screen closed" : " -> screen " + now.getClass().getSimpleName() + " opened ('screen' shows it)";
    }

    // ------------------------------------------------------------ formatting

    private static String line(Entity e) {
        StringBuilder sb = new StringBuilder("#").append(e.m_19879_()).append(' ').append(EntityType.m_20613_(e.m_6095_()))
                .append(" \"").append(e.m_5446_().getString()).append("\" at ").append(pos(e));
        if (e instanceof LivingEntity l) sb.append(" hp ").append(num(l.m_21223_())).append('/').append(num(l.m_21233_()));
        if (e instanceof ItemEntity i) sb.append(" item ").append(i.m_32055_().m_41613_()).append('x');
        return sb.toString();
    }

    private static String pos(Entity e) { return num(e.m_20185_()) + " " + num(e.m_20186_()) + " " + num(e.m_20189_()); }

    private static String num(double v) {
        return v == Math.rint(v) && Math.abs(v) < 1e9 ? String.valueOf((long) v) : String.format(Locale.ROOT, "%.1f", v);
    }

    private static String describe(ItemStack s) {
        return s.m_41619_() ? "empty hand" : s.m_41613_() + "x " + s.m_41786_().getString();
    }
}
