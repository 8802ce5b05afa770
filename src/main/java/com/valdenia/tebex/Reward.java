package com.valdenia.tebex;

import java.util.Locale;

import net.minecraft.ChatFormatting;

/**
 * One thing somebody can be handed off the storefront, a sword, a kekkei genkai
 * or a clan.
 *
 * For a sword the id is the registry name, kept exactly as it turned up in the
 * file; clan and kekkei ids are lowercased. The display name is worked out once,
 * when the file is read.
 */
public record Reward(Reward.Kind kind, String id, String display, Reward.Tier tier) {

    public enum Kind {
        SWORD, KEKKEI, CLAN;

        /** Takes the loose spellings a hand-written config tends to show up with. */
        public static Kind parse(String raw) {
            if (raw == null) {
                return null;
            }
            return switch (raw.trim().toLowerCase(Locale.ROOT)) {
                case "sword", "swords", "weapon" -> SWORD;
                case "kg", "kekkei", "kekkeigenkai", "kekkei_genkai", "bloodline" -> KEKKEI;
                case "clan", "clans" -> CLAN;
                default -> null;
            };
        }

        public String label() {
            return switch (this) {
                case SWORD -> "Sword";
                case KEKKEI -> "Kekkei Genkai";
                case CLAN -> "Clan";
            };
        }
    }

    /**
     * How rare a reward is. The drop is weighted by these, not by how many of each
     * the file holds.
     */
    public enum Tier {
        /**
         * Declaration order matters: roll() walks the tiers in this order when it maps its random
         * number onto them.
         */
        COMMON(ChatFormatting.BLUE, 0xFF4C8DFF, "Common"),
        RARE(ChatFormatting.LIGHT_PURPLE, 0xFFB44CFF, "Rare"),
        LEGENDARY(ChatFormatting.GOLD, 0xFFFFC02E, "Legendary");

        /** Chat formatting, for the announcement. */
        public final ChatFormatting chat;
        /** ARGB colour, for drawing. */
        public final int argb;
        public final String label;

        Tier(ChatFormatting chat, int argb, String label) {
            this.chat = chat;
            this.argb = argb;
            this.label = label;
        }

        /** Unknown or missing means Common, so a half written file still rolls. */
        public static Tier parse(String raw) {
            if (raw == null) {
                return COMMON;
            }
            return switch (raw.trim().toLowerCase(Locale.ROOT)) {
                case "rare", "purple" -> RARE;
                case "legendary", "gold" -> LEGENDARY;
                default -> COMMON;
            };
        }

        /** The same hue at a quarter of the brightness, fully opaque. */
        public int dim() {
            // Alpha is forced to opaque whatever argb holds. Each channel is divided by 4 and
            // rounded down: COMMON 0xFF4C8DFF becomes 0xFF13233F.
            int a = 0xFF000000;
            // The & 0xFF mask removes the sign bits that >> copies in, since an opaque argb is a
            // negative int.
            int r = ((argb >> 16) & 0xFF) / 4;
            int g = ((argb >> 8) & 0xFF) / 4;
            int b = (argb & 0xFF) / 4;
            return a | (r << 16) | (g << 8) | b;
        }
    }
}
