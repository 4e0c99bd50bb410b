package com.melteno.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.adjust.sdk.AdjustAttribution;
import com.tinypiece.android.common.support.ADSupport;
import com.unity.melteno.UnityActivityLifecycleCallbacks;
import com.unity.melteno.UnityAdjust;
import com.unity.melteno.UnityGame;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.UUID;

/**
 * The analytics wrapper. Each event carries the distinct id (made once and kept across restarts)
 * and the super properties merged with its own; no analytics server can be had, so events and
 * user properties are written to the log under TAG.
 */
public class TA {
    public static final String TAG = "TA";
    private static final String PREFS_NAME = "melteno_ta";
    private static final String KEY_DISTINCT_ID = "distinct_id";
    private static final String KEY_USER_PROPERTIES = "user_properties";

    private static Context sContext;
    private static String sDistinctId = "";
    private static final JSONObject sSuperProperties = new JSONObject();
    private static boolean sAutoTrack = false;

    private static SharedPreferences prefs() {
        return sContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Starts the analytics; the distinct id is the stored one, or a new one that is stored. */
    public static synchronized void init(Context context) {
        sContext = context.getApplicationContext();
        String id = prefs().getString(KEY_DISTINCT_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs().edit().putString(KEY_DISTINCT_ID, id).apply();
        }
        sDistinctId = id;
    }

    /** Empty before init. */
    public static synchronized String getDistinctId() {
        return sDistinctId;
    }

    /** Merged into the super properties that every later event carries. */
    public static synchronized void _setSuperProperties(JSONObject properties) {
        merge(sSuperProperties, properties, true);
    }

    /** Sets the user properties that are not set yet; those already set keep their values. */
    public static synchronized void _userSetOnce(JSONObject properties) {
        if (sContext == null) {
            return;
        }
        try {
            JSONObject user = new JSONObject(prefs().getString(KEY_USER_PROPERTIES, "{}"));
            merge(user, properties, false);
            prefs().edit().putString(KEY_USER_PROPERTIES, user.toString()).apply();
            Log.i(TAG, record("user_setOnce", null, user).toString());
        } catch (JSONException e) {
        }
    }

    public static void trackAdRevenue(ADSupport.AdInfo adInfo) {
        track("ad_revenue", TrackingUtils.adProperties(adInfo));
    }

    public static void trackAttribution(AdjustAttribution attribution) {
        track("adjust_attribution", UnityAdjust.attrToJson(attribution));
    }

    /**
     * Once started, tracks the app's start now and each time it comes back from the background,
     * and its end each time the user sends it there.
     */
    public static synchronized void enableAutoTrack() {
        if (sContext == null || sAutoTrack) {
            return;
        }
        sAutoTrack = true;
        track("app_start", new JSONObject());
        ((Application) sContext).registerActivityLifecycleCallbacks(new UnityActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                if (UnityGame.isAppPausedByUser()) {
                    track("app_start", new JSONObject());
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (UnityGame.isAppPausedByUser()) {
                    track("app_end", new JSONObject());
                }
            }
        });
    }

    /** An event with the super properties and its own properties; dropped before init. */
    static synchronized void track(String event, JSONObject properties) {
        if (sContext == null) {
            return;
        }
        JSONObject all = new JSONObject();
        merge(all, sSuperProperties, true);
        merge(all, properties, true);
        Log.i(TAG, record("track", event, all).toString());
    }

    private static JSONObject record(String type, String event, JSONObject properties) {
        JSONObject record = new JSONObject();
        try {
            record.put("type", type);
            record.put("event", event);
            record.put("distinct_id", sDistinctId);
            record.put("time", System.currentTimeMillis());
            record.put("properties", properties);
        } catch (JSONException e) {
        }
        return record;
    }

    private static void merge(JSONObject into, JSONObject from, boolean replace) {
        for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (replace || !into.has(key)) {
                try {
                    into.put(key, from.get(key));
                } catch (JSONException e) {
                }
            }
        }
    }
}
