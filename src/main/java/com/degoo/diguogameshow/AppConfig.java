package com.degoo.diguogameshow;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

/**
 * The game-function settings: the ones shipped in assets/ASSET with the cached remote settings
 * (kept as JSON under KEY_SETTINGS in the SharedPreferences file PREFS_NAME) laid over them, from
 * the first read on; MeltenoGameShow.cacheAppConfig() reads them again and tells the listener.
 * A getter gives its default for a key that is missing.
 */
public class AppConfig {
    public static final String ASSET = "app_config.json";
    public static final String PREFS_NAME = "melteno_app_config";
    public static final String KEY_SETTINGS = "settings";

    private static JSONObject sSettings;
    private static AppConfigListener sListener;

    public static void setListener(AppConfigListener listener) {
        sListener = listener;
    }

    static String readAsset(Context context, String name) throws Exception {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }

    private static JSONObject settings(Context context) {
        if (sSettings == null) {
            try {
                sSettings = load(context);
            } catch (Exception e) {
                sSettings = new JSONObject();
            }
        }
        return sSettings;
    }

    /**
     * The shipped settings with the cached remote settings laid over them.
     */
    private static JSONObject load(Context context) throws Exception {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        JSONObject settings = new JSONObject(readAsset(context, ASSET));
        JSONObject cached = new JSONObject(prefs.getString(KEY_SETTINGS, "{}"));
        for (Iterator<String> keys = cached.keys(); keys.hasNext(); ) {
            String key = keys.next();
            settings.put(key, cached.get(key));
        }
        return settings;
    }

    /**
     * Lays the cached remote settings over the shipped ones and puts the result in use, then tells
     * the listener.
     */
    static void cache(Context context) {
        boolean status;
        try {
            sSettings = load(context);
            status = true;
        } catch (Exception e) {
            status = false;
        }
        if (sListener != null) {
            sListener.onCacheAppConfig(status);
        }
    }

    public static float getGameFunctionSetting(Context context, String key, float def) {
        return (float) settings(context).optDouble(key, def);
    }

    public static boolean getGameFunctionSetting(Context context, String key, boolean def) {
        return settings(context).optBoolean(key, def);
    }

    public static String getGameFunctionSetting(Context context, String key, String def) {
        return settings(context).optString(key, def);
    }

    public static boolean getGameFunctionSettingBool(String key, boolean def) {
        return getGameFunctionSetting(FGHelper.getContext(), key, def);
    }

    public static float getGameFunctionSettingFloat(String key, float def) {
        return getGameFunctionSetting(FGHelper.getContext(), key, def);
    }

    public static String getGameFunctionSettingString(String key, String def) {
        return getGameFunctionSetting(FGHelper.getContext(), key, def);
    }

    /** Whether the house interstitial may be cached. */
    public static boolean getIsLocalCBInterstitial() {
        return getGameFunctionSettingBool("LocalCBInterstitial", true);
    }

    /** Seconds before the banner shows. */
    public static float getHBannerShowTime() {
        return getGameFunctionSettingFloat("HBannerShowTime", 0f);
    }
}
