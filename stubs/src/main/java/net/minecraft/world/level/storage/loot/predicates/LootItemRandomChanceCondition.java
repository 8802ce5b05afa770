// Stand-in for Minecraft's LootItemRandomChanceCondition: a plain host class for running the mod here, not the real one.
package net.minecraft.world.level.storage.loot.predicates;

/** Passes with a fixed probability. */
public class LootItemRandomChanceCondition implements LootItemCondition {
    final float f_81921_;

    public LootItemRandomChanceCondition(float probability) { this.f_81921_ = probability; }
}
