package com.valdenia.client;

import com.valdenia.ValdeNia;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Removes the Kenjutsu control from the Ninshu Origins proficiency screen. The
 * Kenjutsu widget is identified by its label.
 */
@Mod.EventBusSubscriber(modid = "valdenia", value = Dist.CLIENT)
public final class ProficiencyScreenTweak {

    /**
     * Matched by name string, so this class needs no compile-time link to that mod. If the mod is
     * absent, the check simply never matches.
     */
    private static final String SCREEN_CLASS =
            "net.saberart.ninshuorigins.client.gui.screens.ProficiencySelectScreen";

    /** Compared against the rendered widget label, case-insensitively. */
    private static final String REMOVE_LABEL = "kenjutsu";

    private ProficiencyScreenTweak() {
    }

    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        // This is an exact class-name match, so subclasses of that screen are left alone.
        if (!SCREEN_CLASS.equals(event.getScreen().getClass().getName())) {
            return;
        }
        // Snapshot first: removing while iterating the live list is not allowed.
        List<GuiEventListener> doomed = new ArrayList<>();
        for (GuiEventListener listener : event.getListenersList()) {
            if (listener instanceof AbstractWidget w) {
                // Locale.ROOT keeps the lowercase match on "kenjutsu" independent of the user's
                // locale.
                String label = w.m_6035_().getString().toLowerCase(Locale.ROOT);
                // A whole-word match, so "Kenjutsu Lv 2" is removed but "Shurikenjutsu" stays.
                if (label.matches(".*\\b" + REMOVE_LABEL + "\\b.*")) {
                    doomed.add(listener);
                }
            }
        }
        for (GuiEventListener listener : doomed) {
            event.removeListener(listener);
        }
        if (!doomed.isEmpty()) {
            // Debug level because it fires on every open of the proficiency menu.
            ValdeNia.LOGGER.debug("Removed {} Kenjutsu control(s) from the proficiency screen.", doomed.size());
        }
    }
}
