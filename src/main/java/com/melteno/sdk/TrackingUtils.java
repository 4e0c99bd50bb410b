package com.melteno.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.tinypiece.android.common.support.ADSupport;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * The tracker's wrapper. init logs the device in with the tracker under the tracker's id (made
 * once and kept across restarts) and hands the login-success listener that id as "reyun_id"; ad
 * shows and clicks become events. No tracker server can be had, so the events are written to the
 * log under TAG as they happen; exitApp ends the session and stops tracking.
 */
public class TrackingUtils {
    public static final String TAG = "Tracking";
    private static final String PREFS_NAME = "melteno_tracking";
    private static final String KEY_TRACKER_ID = "tracker_id";

    public interface LoginSuccessBusinessListener {
        void onLoginSuccessBusiness(JSONObject properties);
    }

    private static TrackingUtils sInstance;
    private static LoginSuccessBusinessListener sListener;

    private String mTrackerId;
    private boolean mTracking = false;

    public static synchronized TrackingUtils getInstance() {
        if (sInstance == null) {
            sInstance = new TrackingUtils();
        }
        return sInstance;
    }

    public static void setListener(LoginSuccessBusinessListener listener) {
        sListener = listener;
    }

    public void init(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        mTrackerId = prefs.getString(KEY_TRACKER_ID, null);
        if (mTrackerId == null) {
            mTrackerId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_TRACKER_ID, mTrackerId).apply();
        }
        mTracking = true;
        track("login", new JSONObject());
        if (sListener != null) {
            JSONObject properties = new JSONObject();
            try {
                properties.put("reyun_id", mTrackerId);
            } catch (JSONException e) {
            }
            sListener.onLoginSuccessBusiness(properties);
        }
    }

    public void setAdShow(ADSupport.AdInfo adInfo) {
        track("ad_show", adProperties(adInfo));
    }

    public void setAdClick(ADSupport.AdInfo adInfo) {
        track("ad_click", adProperties(adInfo));
    }

    /** Ends the session with the tracker; later events are dropped until the next init. */
    public static void exitApp() {
        TrackingUtils tracking = getInstance();
        tracking.track("exit", new JSONObject());
        tracking.mTracking = false;
    }

    /** The ad's fields as event properties, for TA's events too. */
    static JSONObject adProperties(ADSupport.AdInfo adInfo) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("ad_type", adInfo.getAdType());
            properties.put("ad_id", adInfo.getTransactionId());
            properties.put("ad_network", adInfo.getPlatform());
            properties.put("ad_network_placement", adInfo.getNetworkPlacementId());
        } catch (JSONException e) {
        }
        return properties;
    }

    /** Only while tracking: an event before init or after exitApp is dropped. */
    private synchronized void track(String event, JSONObject properties) {
        if (!mTracking) {
            return;
        }
        try {
            JSONObject record = new JSONObject();
            record.put("event", event);
            record.put("reyun_id", mTrackerId);
            record.put("time", System.currentTimeMillis());
            record.put("properties", properties);
            Log.i(TAG, record.toString());
        } catch (JSONException e) {
        }
    }
}
