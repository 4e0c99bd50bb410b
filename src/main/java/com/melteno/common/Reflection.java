package com.melteno.common;

import java.lang.reflect.Method;

public class Reflection {

    /**
     * Reads an Android system property through android.os.SystemProperties, which is hidden from
     * the SDK. Returns null when it can't be read.
     */
    public static String getProp(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Throwable e) {
            return null;
        }
    }
}
