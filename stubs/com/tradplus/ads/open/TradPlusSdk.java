// Stand-in for the TradPlus SDK (not the real SDK): start-up reports success on the main thread.
package com.tradplus.ads.open;

import android.content.Context;

public class TradPlusSdk {

    public interface TradPlusInitListener {
        void onInitSuccess();
    }

    private static TradPlusInitListener sInitListener = null;

    // The stand-in serves the same plain ads whatever these privacy settings say.

    public static void setAuthUID(Context context, boolean auth) {
    }

    public static void setCCPADoNotSell(Context context, boolean doNotSell) {
    }

    public static void setCOPPAIsAgeRestrictedUser(Context context, boolean ageRestricted) {
    }

    public static void setTradPlusInitListener(TradPlusInitListener listener) {
        sInitListener = listener;
    }

    public static void initSdk(Context context, String appId) {
        TPStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (sInitListener != null) sInitListener.onInitSuccess();
            }
        });
    }
}
