/*
 * Keeps a fixed, alphabetically ordered list of the persistent-data keys for technique cooldowns,
 * and converts between those keys and readable labels. pretty drops a trailing Cooldown, CD or Cd
 * suffix and puts spaces into the CamelCase name. resolve maps typed text back to a key in three
 * passes: an exact case-insensitive key match, then an exact pretty-label match, then a label that
 * contains every word of the query. Each pass returns the first hit in list order.
 */
package com.valdenia.jutsu;

import java.util.Arrays;
import java.util.List;

/**
 * The Ninshu Origins cooldown-tag list: the persistent-data keys of the per-technique cooldowns.
 */
public final class JutsuTags {
    /**
     * There are no instances, because every member is static.
     */
    private JutsuTags() {}

    /** Every known <code>*Cooldown</code> tag, lexicographically. */
    public static final List<String> ALL = Arrays.asList(
            "AburameGatheringCooldown",
            "AddedWeightRockTechniqueCooldown",
            "AirBulletsCooldown",
            "BallisticWaterwheelCooldown",
            "BeastTearingGalePalmCooldown",
            "BeeBombCooldown",
            "BeeHiveCooldown",
            "BeeHoneyCooldown",
            "BeeswaxCloneCooldown",
            "BlastWaveWildDanceCooldown",
            "BloodDragonAscensionCooldown",
            "BloodTransformationCooldown",
            "BringerOfDarknessCooldown",
            "ButterflyModeCooldown",
            "CoercionCooldown",
            "DanceOfTheCamelliaCooldown",
            "DefenceCooldown",
            "DemonLanternCooldown",
            "DevaPathCooldown",
            "DoubleHumanBulletTankCooldown",
            "DragonFlameCooldown",
            "DynamicEntryCooldown",
            "EarthDragonCooldown",
            "EarthGolemCooldown",
            "EarthMausoleumDumpCooldown",
            "EarthRampartCooldown",
            "EarthTearingPalmCooldown",
            "EarthThrowingStonesCooldown",
            "EvasionCooldown",
            "ExplodingFlameShotCooldown",
            "ExplodingHumanCooldown",
            "ExplodingPalmCooldown",
            "FireDragonBulletCooldown",
            "FireDragonFlameBulletCooldown",
            "FiveFeedingSharksCooldown",
            "FlameBulletCD",
            "GalePalmCooldown",
            "GenjutsuKetsuryuganCooldown",
            "GenjutsuReleaseCooldown",
            "GreatAnnihilationCooldown",
            "GreatFireBallCooldown",
            "GreatSharkBulletCooldown",
            "GreatVacuumSphereCooldown",
            "GreatWindMaskCooldown",
            "HeavenlyWeepingCooldown",
            "HidingInMistCooldown",
            "HumanBulletTankCooldown",
            "HumanBulletYoYoCooldown",
            "ImpactCooldown",
            "InsectCloneCooldown",
            "InsectJarCooldown",
            "InsectRopeCooldown",
            "InsectTornadoCooldown",
            "InsectWallCooldown",
            "IntelligentHardWorkCooldown",
            "IzanagiCooldown",
            "LeafWhirlwindCooldown",
            "LightningBallCooldown",
            "LightningBeastTrackingFangCooldown",
            "LightningCloneCooldown",
            "LightningDiskCooldown",
            "LightningPantherCooldown",
            "LightningPowerfulBreathCooldown",
            "MangekyoEyeCooldown",
            "MirageCrowCooldown",
            "MirrorHeavenEarthCooldown",
            "MovingEarthCoreCooldown",
            "MultiShadowCloneCooldown",
            "MultiSizeCooldown",
            "ParasiticDestructionCooldown",
            "ParasiticGiantInsectCooldown",
            "PartialMultiSizeCooldown",
            "PoisonCloudCooldown",
            "RanmaruChakraGhostCooldown",
            "ReverseSummoningCooldown",
            "RisingExcavationCooldown",
            "RisingWaterSlicerCooldown",
            "RockFistCooldown",
            "RotatingShurikenCooldown",
            "SelfGhostCooldown",
            "ShacklingStakesCooldown",
            "ShadowCloneCooldown",
            "ShadowlessFlightCooldown",
            "SpikedHumanBulletTankCooldown",
            "SpindleFormationCooldown",
            "SpiralingWindBallCooldown",
            "SummoningJutsuCooldown",
            "SuperMultiSizeCooldown",
            "SuperOpenHandSlapCooldown",
            "TempleOfNirvanaCooldown",
            "TenFingerDrillingBulletsCooldown",
            "TengaiShinseiCooldown",
            "ThousandBeeStingsCooldown",
            "ThousandYearsOfDeathCooldown",
            "WaterBulletCooldown",
            "WaterCloneCooldown",
            "WaterDragonCooldown",
            "WaterFormationPillarCooldown",
            "WaterTrackingCooldown",
            "WindBladeCooldown",
            "WindBreakthroughCooldown"
    );

    /** Human-readable label: strips the {@code Cooldown}/{@code CD} suffix and splits CamelCase into words. */
    public static String pretty(String tag) {
        String s = tag;
        // The 8 is the length of "Cooldown". Most keys use that suffix, but "FlameBulletCD" takes
        // the two-character branch below and becomes "FlameBullet".
        if (s.endsWith("Cooldown")) s = s.substring(0, s.length() - 8);
        else if (s.endsWith("CD") || s.endsWith("Cd")) s = s.substring(0, s.length() - 2);
        // The extra 6 is only a capacity hint for the spaces that get added. The builder grows if
        // a name needs more.
        StringBuilder out = new StringBuilder(s.length() + 6);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // A space goes in only where an uppercase letter follows a non-uppercase one, so a run
            // of capitals stays joined. For example, "GreatFireBall" becomes "Great Fire Ball".
            if (i > 0 && Character.isUpperCase(c) && !Character.isUpperCase(s.charAt(i - 1))) out.append(' ');
            out.append(c);
        }
        return out.toString();
    }

    /**
     * Resolve a typed filter to a full tag. Accepts the raw tag, a {@code _}/{@code -}/space-separated phrase, or a
     * {@link #pretty} name, by exact-then-substring match; {@code null} when nothing matches.
     */
    public static String resolve(String query) {
        // query must be non-null. q is lower-cased, with underscores and hyphens turned into
        // spaces. The first pass still compares the raw query, so "great_fire_ball" fails there
        // and is matched in the second pass against "Great Fire Ball".
        String q = query.toLowerCase().replace('_', ' ').replace('-', ' ').trim();
        for (String t : ALL) {
            if (t.equalsIgnoreCase(query)) return t;
        }
        for (String t : ALL) {
            if (pretty(t).equalsIgnoreCase(q)) return t;
        }
        // In this pass, each whitespace-separated word of q only has to appear somewhere inside
        // the lowercased label, and the order of the words does not matter. Because the list is
        // alphabetical, the earliest tag wins. For example, "fire" returns
        // FireDragonBulletCooldown ahead of FireDragonFlameBulletCooldown and
        // GreatFireBallCooldown.
        for (String t : ALL) {
            String p = pretty(t).toLowerCase();
            boolean all = true;
            for (String w : q.split("\\s+")) {
                if (!p.contains(w)) { all = false; break; }
            }
            if (all) return t;
        }
        // The result is null only when all three passes fail, so callers must handle a missing
        // tag.
        return null;
    }
}
