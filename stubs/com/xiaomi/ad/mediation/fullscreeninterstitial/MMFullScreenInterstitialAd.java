// Stand-in for the Xiaomi ad mediation SDK (not the real SDK): one loaded interstitial. showAd
// covers the activity with it and reports it shown; a tap is a click, its close button closes it.
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.app.Activity;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.MMStandIn;

public class MMFullScreenInterstitialAd {

    public interface FullScreenInterstitialAdInteractionListener {
        void onAdShown(MMFullScreenInterstitialAd ad);

        void onAdClicked(MMFullScreenInterstitialAd ad);

        void onAdVideoComplete(MMFullScreenInterstitialAd ad);

        void onAdClosed(MMFullScreenInterstitialAd ad);

        void onAdVideoSkipped(MMFullScreenInterstitialAd ad);

        void onAdRenderFail(MMFullScreenInterstitialAd ad, int code, String msg);
    }

    private static int sCount = 0;
    private final String mAdId;
    private FullScreenInterstitialAdInteractionListener mListener;

    MMFullScreenInterstitialAd(String unitId) {
        mAdId = unitId + "-" + (++sCount);
    }

    public String getAdId() {
        return mAdId;
    }

    public void setInteractionListener(FullScreenInterstitialAdInteractionListener listener) {
        mListener = listener;
    }

    /**
     * Events go to the interaction listener set by the time they happen; shown is reported on the
     * main thread after this returns.
     */
    public void showAd(Activity activity) {
        final MMFullScreenInterstitialAd ad = this;
        MMStandIn.show(MMStandIn.fullScreen(activity), ViewGroup.LayoutParams.MATCH_PARENT, new Runnable() {
            @Override
            public void run() {
                if (mListener != null) mListener.onAdClicked(ad);
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (mListener != null) mListener.onAdClosed(ad);
            }
        });
        MMStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) mListener.onAdShown(ad);
            }
        });
    }
}
