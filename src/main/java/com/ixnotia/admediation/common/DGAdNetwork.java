/*
 * A single shared instance owns a Volley request queue and tracks the device's connectivity.
 * startMonitoring registers a DGNetworkReceiver for connectivity broadcasts, and
 * onNetworkStatusDidChange refreshes the cached NetworkInfo from DGAdUtils and passes it to each
 * registered listener. stopMonitoring unregisters the receiver and drops every listener, so
 * listeners must register again after monitoring restarts.
 */
package com.ixnotia.admediation.common;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

public class DGAdNetwork {
    private static DGAdNetwork mInstance = null;
    private static Context mCtx;

    private boolean mMonitoring = false;
    private NetworkInfo mNetworkInfo = null;
    private DGNetworkReceiver mReceiver = null;
    private ArrayList<DGAdNetworkListener> mListeners = new ArrayList<>();

    /**
     * Volley
     */
    private RequestQueue mRequestQueue;

    /**
     * The first caller's context is stored for the life of the instance; the context passed on
     * later calls is ignored.
     */
    public static synchronized DGAdNetwork getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DGAdNetwork(context);
        }
        return mInstance;
    }

    private DGAdNetwork(Context context) {
        mCtx = context;
        mRequestQueue = getRequestQueue();
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // The application context keeps the queue alive for the whole app, not just one activity.
            mRequestQueue = Volley.newRequestQueue(mCtx.getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }

    /**
     * Queries DGAdUtils only when nothing is cached yet; after that the value changes only through
     * onNetworkStatusDidChange.
     */
    public NetworkInfo getNetworkInfo() {
        if (mNetworkInfo == null) {
            updateNetworkInfo();
        }

        return mNetworkInfo;
    }

    /**
     * The guard stops repeated calls from registering a second receiver while one is already
     * active.
     */
    public void startMonitoring() {
        if (!mMonitoring || mReceiver == null) {
            mMonitoring = true;
            mReceiver = new DGNetworkReceiver();
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            mCtx.registerReceiver(mReceiver, filter);
            DGAdLog.d("DGAdNetwork: startMonitoring...");
        }
    }

    /**
     * Listeners are cleared even when no receiver was ever registered.
     */
    public void stopMonitoring() {
        mMonitoring = false;
        mListeners.clear();
        if (mReceiver != null) {
            if (mCtx != null) {
                DGAdLog.d("DGAdNetwork: stopMonitoring");
                mCtx.unregisterReceiver(mReceiver);
                mReceiver = null;
            } else {
                DGAdLog.e("DGAdNetwork: stopMonitoring (Context is null!)");
            }
        }
    }

    /**
     * Null and duplicate listeners are ignored, so each listener is notified at most once per
     * change.
     */
    public void registerListener(DGAdNetworkListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterListener(DGAdNetworkListener listener) {
        if (listener != null && mListeners.contains(listener)) {
            mListeners.remove(listener);
        }
    }

    /**
     * The info is refreshed before the loop so listeners get the current state; a null info is
     * logged as false.
     */
    public void onNetworkStatusDidChange() {
        updateNetworkInfo();
        for (int i = 0; i < mListeners.size(); i++) {
            mListeners.get(i).onNetworkStatusDidChange(mNetworkInfo);
        }
        DGAdLog.d("DGAdNetwork: onNetworkDidChange:%s", (mNetworkInfo != null && mNetworkInfo.isConnected()));
    }

    private void updateNetworkInfo() {
        mNetworkInfo = DGAdUtils.getNetworkInfo(mCtx);
    }
}
