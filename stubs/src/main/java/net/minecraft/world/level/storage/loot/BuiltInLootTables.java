// Stand-in for Minecraft's BuiltInLootTables: a plain host class for running the mod here, not the real one.
package net.minecraft.world.level.storage.loot;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;

public class BuiltInLootTables {
    private static final Set<ResourceLocation> LOCATIONS = new LinkedHashSet<>();

    /**
     * Only three chest tables are listed, so m_78766_ gives far fewer ids than the game.
     */
    public static final ResourceLocation SIMPLE_DUNGEON = register("chests/simple_dungeon");
    public static final ResourceLocation VILLAGE_WEAPONSMITH = register("chests/village/village_weaponsmith");
    public static final ResourceLocation ABANDONED_MINESHAFT = register("chests/abandoned_mineshaft");

    private static ResourceLocation register(String path) {
        ResourceLocation id = new ResourceLocation("minecraft", path);
        LOCATIONS.add(id);
        return id;
    }

    public static Set<ResourceLocation> m_78766_() { return Collections.unmodifiableSet(LOCATIONS); }
}
