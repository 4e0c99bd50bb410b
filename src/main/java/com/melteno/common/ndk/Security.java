package com.melteno.common.ndk;

/**
 * The app's string cipher. Its native half is not part of the app here, so nothing is decoded:
 * a hidden string stays as it is.
 */
public class Security {
    public static String decrypt(String source) {
        return source;
    }
}
