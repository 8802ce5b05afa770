package com.valdenia.helper;

import net.minecraft.resources.ResourceLocation;

/**
 * A registry entry a question was about.
 *
 * @param kind        whether that is an item, a mob or a jutsu
 * @param id          full id with namespace
 * @param display     readable name
 */
public record Ref(Kind kind, ResourceLocation id, String display) {

    public enum Kind { ITEM, MOB, JUTSU }

    /** A short label for the kind, in German or English. */
    public String kindLabel(boolean german) {
        // The switch has no default, so a new Kind will not compile until it gets a label here.
        // "jutsu" reads the same in both languages.
        return switch (kind) {
            case ITEM  -> german ? "Gegenstand" : "item";
            case MOB   -> german ? "Kreatur" : "mob";
            case JUTSU -> "jutsu";
        };
    }
}
