// Stand-in for the Xiaomi ad mediation SDK (not the real SDK): loads full-screen interstitials.
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.app.Activity;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMStandIn;

public class MMAdFullScreenInterstitial {

    public interface FullScreenInterstitialAdListener {
        void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd ad);

        void onFullScreenInterstitialAdLoadError(MMAdError error);
    }

    private final String mUnitId;

    public MMAdFullScreenInterstitial(Activity activity, String unitId) {
        mUnitId = unitId;
    }

    /**
     * The stand-in has nothing to prepare.
     */
    public void onCreate() {
    }

    /**
     * Answers on the main thread with one ad, or a no-fill error.
     */
    public void load(MMAdConfig config, final FullScreenInterstitialAdListener listener) {
        MMStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (MMStandIn.failLoads) {
                    listener.onFullScreenInterstitialAdLoadError(MMStandIn.noFill());
                } else {
                    listener.onFullScreenInterstitialAdLoaded(new MMFullScreenInterstitialAd(mUnitId));
                }
            }
        });
    }
}
