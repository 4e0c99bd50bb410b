package com.ixnotia.admediation;

/**
 * Debug switches: each one set to true keeps its format's placement from being built.
 */
public class DGAdDebug {
    public static boolean OFF_BANNER = false;
    public static boolean OFF_INTERSTITIAL = false;
    public static boolean OFF_REWARDEDVIDEO = false;
}
