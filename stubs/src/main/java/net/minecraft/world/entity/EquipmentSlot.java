// Stand-in for Minecraft's EquipmentSlot: a plain host class for running the mod here, not the real one.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD
}
