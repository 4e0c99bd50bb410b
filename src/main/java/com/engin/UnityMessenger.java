/*
 * Each public method fixes its method string and forwards its arguments to send. None keeps state,
 * so listeners may call them in any order. Each string must match a method on the game object
 * exactly, since UnitySendMessage routes by name; renaming one here without renaming it on the
 * game side silently breaks that message.
 */
package com.engin;

import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;

import java.util.Arrays;

/**
 * The messages to the game. Each goes through UnityPlayer.UnitySendMessage to the game object
 * GAME_OBJECT, with the method's own name as the method: one argument travels as its text, two
 * or more as a JSON array, none as "".
 */
public class UnityMessenger {
    public static final String GAME_OBJECT = "UnityMessenger";

    /**
     * Each caller passes a fixed argument list, so args is never null. Primitives arrive boxed, so
     * an int, long or boolean reaches the game as its decimal or true/false text.
     */
    private static void send(String method, Object... args) {
        String message;
        // onAppQuit and tapjoyContentIsReady take this path and send an empty string.
        if (args.length == 0) {
            message = "";
        } else if (args.length == 1) {
            // String.valueOf spells out a null argument, so a null adtag reaches the game as the
            // text null rather than an empty string.
            message = String.valueOf(args[0]);
        } else {
            // Example: moreDidRefresh(3, 120) sends [3,120], and onBannerShown("top", "a") sends
            // ["top","a"], because strings are quoted and escaped.
            message = new JSONArray(Arrays.asList(args)).toString();
        }
        UnityPlayer.UnitySendMessage(GAME_OBJECT, method, message);
    }

    public static void onDataDidChange(String json) {
        send("onDataDidChange", json);
    }

    public static void interstitialDidShow(String adtag) {
        send("interstitialDidShow", adtag);
    }

    public static void interstitialDidClose(String adtag) {
        send("interstitialDidClose", adtag);
    }

    /**
     * The int travels as decimal text, so 2 becomes "2", and the game must parse it back.
     */
    public static void videoDismiss(int type) {
        send("videoDismiss", type);
    }

    public static void interstitialDidClick(String adtag) {
        send("interstitialDidClick", adtag);
    }

    public static void moreDidShow(String appName) {
        send("moreDidShow", appName);
    }

    public static void startInterstitialDidShow(String appName) {
        send("startInterstitialDidShow", appName);
    }

    public static void startInterstitialDidClick(String appName) {
        send("startInterstitialDidClick", appName);
    }

    public static void stickeeDidShow(String adtag) {
        send("stickeeDidShow", adtag);
    }

    public static void stickeeDidClick(String adtag) {
        send("stickeeDidClick", adtag);
    }

    public static void onNetworkInfo(String jsonStr) {
        send("onNetworkInfo", jsonStr);
    }

    public static void onCloudAuth(String status) {
        send("onCloudAuth", status);
    }

    public static void onCloudPullData(String data) {
        send("onCloudPullData", data);
    }

    public static void onCloudPushData(String data) {
        send("onCloudPushData", data);
    }

    public static void onCloudPullDeviceData(String data) {
        send("onCloudPullDeviceData", data);
    }

    public static void onCloudPushDeviceData(String data) {
        send("onCloudPushDeviceData", data);
    }

    public static void onNativeXDismissed(String adtag) {
        send("onNativeXDismissed", adtag);
    }

    /**
     * The amount reaches the game as decimal text, so 50 becomes "50".
     */
    public static void addTapjoyCurrency(int amount) {
        send("addTapjoyCurrency", amount);
    }

    /**
     * Sends the text true or false.
     */
    public static void onUnityShareResult(boolean result) {
        send("onUnityShareResult", result);
    }

    /**
     * From here down, the two-argument methods send a JSON array, so the game must parse the
     * message rather than read it as plain text.
     */
    public static void moreDidRefresh(long moreSize, long cacheSize) {
        send("moreDidRefresh", moreSize, cacheSize);
    }

    /**
     * location comes first in the array and tag second; the game relies on that order.
     */
    public static void onBannerShown(String location, String tag) {
        send("onBannerShown", location, tag);
    }

    public static void onBannerClicked(String location, String tag) {
        send("onBannerClicked", location, tag);
    }

    public static void onBbannerShown(String location, String tag) {
        send("onBbannerShown", location, tag);
    }

    public static void onBbannerClicked(String location, String tag) {
        send("onBbannerClicked", location, tag);
    }

    /**
     * The zone and tag methods below all send a two-element array with zone at index 0 and tag at
     * index 1.
     */
    public static void onInterstitialLoaded(String zone, String tag) {
        send("onInterstitialLoaded", zone, tag);
    }

    public static void onInterstitialShown(String zone, String tag) {
        send("onInterstitialShown", zone, tag);
    }

    public static void onInterstitialClicked(String zone, String tag) {
        send("onInterstitialClicked", zone, tag);
    }

    public static void onInterstitialDismissed(String zone, String tag) {
        send("onInterstitialDismissed", zone, tag);
    }

    public static void onRewardedVideoLoaded(String zone, String tag) {
        send("onRewardedVideoLoaded", zone, tag);
    }

    public static void onRewardedVideoShown(String zone, String tag) {
        send("onRewardedVideoShown", zone, tag);
    }

    public static void onRewardedVideoClicked(String zone, String tag) {
        send("onRewardedVideoClicked", zone, tag);
    }

    public static void onRewardedVideoDismissed(String zone, String tag) {
        send("onRewardedVideoDismissed", zone, tag);
    }

    public static void onRewardedVideoCompleted(String zone, String tag) {
        send("onRewardedVideoCompleted", zone, tag);
    }

    public static void onNativeAdShown(String zone, String tag) {
        send("onNativeAdShown", zone, tag);
    }

    public static void onNativeAdClicked(String zone, String tag) {
        send("onNativeAdClicked", zone, tag);
    }

    /**
     * Takes no arguments, so the game receives an empty string.
     */
    public static void onAppQuit() {
        send("onAppQuit");
    }

    public static void tapjoyContentIsReady() {
        send("tapjoyContentIsReady");
    }
}
