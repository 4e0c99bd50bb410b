package com.degoo.diguogameshow;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONException;
import org.json.JSONObject;

/** The game show's statistics: holds the listener and tells it the network state. */
public class MeltenoSta {
    private static MeltenoStaListener sListener;

    public static void setListener(MeltenoStaListener listener) {
        sListener = listener;
    }

    /** Tells the listener the device's network state, read from its connectivity. */
    static void reportNetworkInfo(Context context) {
        if (sListener == null) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        JSONObject json = new JSONObject();
        try {
            json.put("connected", info != null && info.isConnected());
            json.put("type", info == null ? "none"
                    : info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi"
                    : info.getType() == ConnectivityManager.TYPE_MOBILE ? "mobile" : "other");
        } catch (JSONException e) {
        }
        sListener.onNetworkInfo(json.toString());
    }
}
