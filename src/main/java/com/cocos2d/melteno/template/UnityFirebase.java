/*
 * setAttribution and initFirebase both lock the class. An attribution therefore either finds
 * mAnalytics set and is logged at once, or is parked for initFirebase to log. Only the latest
 * parked attribution survives, because a later one overwrites it.
 */
package com.cocos2d.melteno.template;

import android.content.Context;
import android.os.Bundle;

import com.adjust.sdk.AdjustAttribution;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The Firebase Analytics wrapper. An attribution that comes before initFirebase is sent once it
 * has run.
 */
public class UnityFirebase {
    private static UnityFirebase sInstance;
    private static AdjustAttribution sPendingAttribution;

    private FirebaseAnalytics mAnalytics;

    public static synchronized UnityFirebase getInstance() {
        if (sInstance == null) {
            sInstance = new UnityFirebase();
        }
        return sInstance;
    }

    public void initFirebase(Context context) {
        synchronized (UnityFirebase.class) {
            mAnalytics = FirebaseAnalytics.getInstance(context);
            if (sPendingAttribution != null) {
                logAttribution(sPendingAttribution);
                // Clearing the parked attribution keeps a repeated initFirebase call from logging
                // it a second time.
                sPendingAttribution = null;
            }
        }
    }

    public static void setAttribution(AdjustAttribution attribution) {
        synchronized (UnityFirebase.class) {
            if (getInstance().mAnalytics == null) {
                sPendingAttribution = attribution;
            } else {
                getInstance().logAttribution(attribution);
            }
        }
    }

    /**
     * Sends an adjust_attribution event carrying network, campaign, adgroup and creative. It is
     * called only under the class lock and only once mAnalytics is set.
     */
    private void logAttribution(AdjustAttribution attribution) {
        Bundle params = new Bundle();
        params.putString("network", attribution.network);
        params.putString("campaign", attribution.campaign);
        params.putString("adgroup", attribution.adgroup);
        params.putString("creative", attribution.creative);
        mAnalytics.logEvent("adjust_attribution", params);
    }
}
