/*
 * Checks that isTradPlusEnable becomes true at a TradPlus weight of exactly 1, not at 0.99, then
 * puts the weight back to 0 for later tests in the same JVM.
 */
package com.ixnotia.admediation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ModAdSettingTest {

    @Test
    public void tradPlusCountsAsEnabledFromAWeightOfOne() {
        ModAdSetting.setTradPlusWeight(0.99f);
        assertFalse(ModAdSetting.isTradPlusEnable());
        ModAdSetting.setTradPlusWeight(1f);
        assertTrue(ModAdSetting.isTradPlusEnable());
        ModAdSetting.setTradPlusWeight(0f);
    }
}
