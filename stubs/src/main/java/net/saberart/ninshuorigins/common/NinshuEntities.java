// Stand-in for the Ninshu Origins mod: its entity types, registered into the entity type registry, not the real one.
package net.saberart.ninshuorigins.common;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.saberart.ninshuorigins.common.data.tailedbeast.TailedBeastData;
import net.saberart.ninshuorigins.common.entity.NinjaEntity;
import net.saberart.ninshuorigins.common.entity.boss.NinshuBossEntity;
import net.saberart.ninshuorigins.common.entity.boss.TailedBeastEntity;
import net.saberart.ninshuorigins.common.entity.jutsu.JutsuProjectileEntity;
import net.saberart.ninshuorigins.common.entity.jutsu.SenbonEntity;

public final class NinshuEntities {
    private NinshuEntities() {}

    public static EntityType<NinjaEntity> NINJA;
    public static EntityType<JutsuProjectileEntity> JUTSU_PROJECTILE;
    public static EntityType<SenbonEntity> SENBON;

    /** The boss NPCs with their health. */
    private static final Object[][] NPC_BOSSES = {
            { "danzo", 600 }, { "itachi", 700 }, { "jiraya", 650 }, { "kakashi", 600 }, { "killerbee", 700 },
            { "nuiba", 400 }, { "orochimaru", 650 }, { "pain", 800 }, { "tsunade", 650 }, { "warobito", 900 },
            { "white_zetsu", 200 }, { "zabuza", 450 } };

    public static void register() {
        NINJA = register("ninja", new EntityType<>(NinjaEntity::new, 0.6f, 1.8f)
                .attribute(Attributes.f_22276_, 20).attribute(Attributes.f_22281_, 3));
        JUTSU_PROJECTILE = register("jutsu_projectile", new EntityType<>(JutsuProjectileEntity::new, 1.0f, 1.0f));
        SENBON = register("senbon", new EntityType<>(SenbonEntity::new, 0.25f, 0.25f));
        for (Object[] b : NPC_BOSSES)
            register((String) b[0], new EntityType<NinshuBossEntity>(NinshuBossEntity::new, 0.6f, 1.8f)
                    .attribute(Attributes.f_22276_, (Integer) b[1]).attribute(Attributes.f_22281_, 10));
        for (int i = 0; i < TailedBeastData.BEASTS.length; i++)
            register(TailedBeastData.typeOf(TailedBeastData.BEASTS[i]).m_135815_(),
                    new EntityType<TailedBeastEntity>(TailedBeastEntity::new, 6f, 8f)
                            .attribute(Attributes.f_22276_, 1000 + 250 * i).attribute(Attributes.f_22281_, 15 + 2 * i));
    }

    private static <T extends Entity> EntityType<T> register(String path, EntityType<T> type) {
        BuiltInRegistries.ENTITY_TYPE.register(new ResourceLocation("ninshuorigins", path), type);
        return type;
    }
}
