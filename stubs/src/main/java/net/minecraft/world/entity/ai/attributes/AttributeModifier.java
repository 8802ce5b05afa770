// Stand-in for Minecraft's AttributeModifier: a plain host class for running the mod here, not the real one.
package net.minecraft.world.entity.ai.attributes;

import java.util.UUID;

public class AttributeModifier {
    public enum Operation { ADDITION, MULTIPLY_BASE, MULTIPLY_TOTAL }

    private final UUID id;
    private final String name;
    private final double amount;
    private final Operation operation;

    public AttributeModifier(UUID id, String name, double amount, Operation operation) {
        this.id = id;
        this.name = name;
        this.amount = amount;
        this.operation = operation;
    }

    public Operation m_22217_() { return operation; }
    public double m_22218_() { return amount; }

    @Override
    public String toString() { return "AttributeModifier[" + name + " " + operation + " " + amount + "]"; }
}
