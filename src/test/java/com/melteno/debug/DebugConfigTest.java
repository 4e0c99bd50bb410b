/*
 * DebugConfig.init registers buttons on a debug panel fetched by name. The test hands in a
 * RecordingPanel for that name, then calls the stored callbacks by id and checks the weight they
 * set and the toasts they show.
 */
package com.melteno.debug;

import static org.junit.Assert.assertEquals;

import com.ixnotia.admediation.ModAdSetting;
import com.melteno.yua.debug.DPanel;
import com.melteno.yua.debug.DToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import org.junit.Test;

public class DebugConfigTest {

    /** The panel the debug plug-in would hand in: it keeps each button's callback by id. */
    static class RecordingPanel implements DPanel.Panel {
        /**
         * Keeps insertion order, and a repeated id replaces the earlier callback.
         */
        final Map<String, Function0<Unit>> buttons = new LinkedHashMap<>();

        @Override
        public void button(String id, String groupId, String name, Function0<Unit> callback) {
            buttons.put(id, callback);
        }

        @Override
        public DPanel.Group group(String id, String name) {
            // Returning itself lets buttons added through a group land in the same map.
            return this;
        }

        @Override
        public void text(String id, String groupId, String name, String value) {
        }
    }

    @Test
    public void buttonsSetTheTradPlusWeightAndShowIt() {
        RecordingPanel panel = new RecordingPanel();
        List<String> toasts = new ArrayList<>();
        // Any other panel name gets null.
        DPanel.INSTANCE.setPanelImpl(name -> "TradPlus".equals(name) ? panel : null);
        DToast.INSTANCE.setToastImpl((msg, detail) -> toasts.add(msg));
        try {
            DebugConfig.init();
            // The 0.5 button sets a weight of 50 and the 0 button sets 0, while the plain button
            // only toasts the current value, giving 50.0, 0.0 and 0.0.
            panel.buttons.get("ShowTPWeight0.5").invoke();
            assertEquals(50f, ModAdSetting.getTradPlusWeight(), 0f);
            panel.buttons.get("ShowTPWeight0").invoke();
            panel.buttons.get("ShowTPWeight").invoke();
            assertEquals(List.of("TP Weight = 50.0", "TP Weight = 0.0", "TP Weight = 0.0"), toasts);
        } finally {
            // The panel and toast hooks are singletons, so they are cleared even when an assertion
            // fails.
            DPanel.INSTANCE.setPanelImpl(null);
            DToast.INSTANCE.setToastImpl(null);
        }
    }
}
