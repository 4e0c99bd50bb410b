package com.cocos2d.melteno.template;

import java.util.Arrays;

public class DDJni {
    /**
     * The setting that holds the test switches: a comma-separated list of names, e.g. "ad,bugly".
     * A run turns it on with -Dddjni.test=... ; while it is absent every switch is off.
     */
    public static final String TEST_PROPERTY = "ddjni.test";

    /**
     * "" asks whether test mode is on at all, which it is as soon as the setting is present;
     * any other name asks whether that switch is listed.
     */
    public static boolean isTestOn(String flag) {
        String switches = System.getProperty(TEST_PROPERTY);
        if (switches == null) {
            return false;
        }
        return flag.isEmpty() || Arrays.asList(switches.split(",")).contains(flag);
    }
}
