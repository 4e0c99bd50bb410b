package com.cocos2d.melteno.template;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DDJniTest {
    @After
    public void clear() {
        System.clearProperty(DDJni.TEST_PROPERTY);
    }

    @Test
    public void switchesAreOffUntilSet() {
        assertFalse(DDJni.isTestOn(""));
        assertFalse(DDJni.isTestOn("ad"));

        System.setProperty(DDJni.TEST_PROPERTY, "ad");
        assertTrue(DDJni.isTestOn(""));
        assertTrue(DDJni.isTestOn("ad"));
        assertFalse(DDJni.isTestOn("bugly"));
    }
}
