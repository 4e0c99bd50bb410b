/*
 * Registers a debug panel with five buttons that act on an ad weight kept by ModAdSetting. The
 * first button only reads the weight, and the other four set it before reading. Every button ends
 * by showing the weight read back in a toast, so a tester sees the stored value rather than the
 * one passed in.
 */
package com.melteno.debug;

import com.melteno.yua.debug.DPanel;
import com.melteno.yua.debug.DToast;
import com.ixnotia.admediation.ModAdSetting;

public class DebugConfig {
    public static void init() {
        DPanel.Panel panel = DPanel.panel("TradPlus");
        // Each handler returns null because the lambda must produce a value for the callback type.
        panel.button("ShowTPWeight", "", "显示TP权重", () -> {
            DToast.show("TP Weight = " + ModAdSetting.getTradPlusWeight());
            return null;
        });

        panel.button("ShowTPWeight0.01", "", "设置TP权重为1%", () -> {
            ModAdSetting.setTradPlusWeight(1.0f);
            DToast.show("TP Weight = " + ModAdSetting.getTradPlusWeight());
            return null;
        });

        panel.button("ShowTPWeight0", "", "设置TP权重为0%", () -> {
            ModAdSetting.setTradPlusWeight(0.0f);
            DToast.show("TP Weight = " + ModAdSetting.getTradPlusWeight());
            return null;
        });

        panel.button("ShowTPWeight0.5", "", "设置TP权重为50%", () -> {
            // The value is passed exactly as written, and the toast reports whatever the getter
            // returns afterwards.
            ModAdSetting.setTradPlusWeight(50f);
            DToast.show("TP Weight = " + ModAdSetting.getTradPlusWeight());
            return null;
        });

        panel.button("ShowTPWeight1", "", "设置TP权重为100%", () -> {
            ModAdSetting.setTradPlusWeight(100f);
            DToast.show("TP Weight = " + ModAdSetting.getTradPlusWeight());
            return null;
        });
    }
}
