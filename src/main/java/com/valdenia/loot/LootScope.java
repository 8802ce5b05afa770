package com.valdenia.loot;

/**
 * Which loot list applies:
 *
 *  - THIS_ENTITY: the individual entity's own loot list.
 *  - ENTITY_TYPE: the loot list shared by every entity of that type.
 */
public enum LootScope {
    THIS_ENTITY,
    ENTITY_TYPE;

    /** The other scope. */
    public LootScope next() {
        // With exactly two constants, next() toggles between them.
        return this == THIS_ENTITY ? ENTITY_TYPE : THIS_ENTITY;
    }

    /** Tolerant ordinal lookup (out-of-range values fall back to THIS_ENTITY). */
    public static LootScope byOrdinal(int ordinal) {
        LootScope[] v = values();
        // Values such as -1 or 2 map to THIS_ENTITY.
        return ordinal >= 0 && ordinal < v.length ? v[ordinal] : THIS_ENTITY;
    }
}
