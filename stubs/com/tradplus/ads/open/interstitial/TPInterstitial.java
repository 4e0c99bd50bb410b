// Stand-in for the TradPlus SDK (not the real SDK): an interstitial ad unit. loadAd fills it with
// one ad (or fails); isReady is true from the fill until the ad is shown. A shown ad covers the
// activity and reports its impression; a tap is a click, its close button closes it, and the unit
// then loads its next ad by itself.
package com.tradplus.ads.open.interstitial;

import android.app.Activity;

import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.TPStandIn;

public class TPInterstitial {
    private final String mUnitId;
    private InterstitialAdListener mListener;
    private boolean mLoading = false;
    private boolean mReady = false;

    public TPInterstitial(Activity activity, String unitId) {
        mUnitId = unitId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        mListener = listener;
    }

    public boolean isReady() {
        return mReady;
    }

    /**
     * Does nothing while a load runs or an ad is ready.
     */
    public void loadAd() {
        if (mLoading || mReady) {
            return;
        }
        mLoading = true;
        TPStandIn.post(new Runnable() {
            @Override
            public void run() {
                mLoading = false;
                if (TPStandIn.failLoads) {
                    if (mListener != null) mListener.onAdFailed(TPStandIn.noFill());
                } else {
                    mReady = true;
                    if (mListener != null) mListener.onAdLoaded(new TPAdInfo(mUnitId));
                }
            }
        });
    }

    /**
     * Does nothing unless an ad is ready.
     */
    public void showAd(Activity activity, String sceneId) {
        if (!mReady) {
            return;
        }
        mReady = false;
        final TPAdInfo info = new TPAdInfo(mUnitId);
        TPStandIn.show(activity, new Runnable() {
            @Override
            public void run() {
                if (mListener != null) mListener.onAdClicked(info);
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (mListener != null) mListener.onAdClosed(info);
                loadAd();
            }
        });
        TPStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) mListener.onAdImpression(info);
            }
        });
    }
}
