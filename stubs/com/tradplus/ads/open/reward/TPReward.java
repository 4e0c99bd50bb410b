// Stand-in for the TradPlus SDK (not the real SDK): a rewarded-video ad unit. loadAd fills it
// with one video (or fails); isReady is true from the fill until it is shown. A shown video covers
// the activity and reports its impression and start; once it has played PLAY_MILLIS it reports
// its end and the reward. A tap is a click, its close button closes it, and the unit then loads
// its next video by itself.
package com.tradplus.ads.open.reward;

import android.app.Activity;
import android.view.View;

import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.TPStandIn;

public class TPReward {
    public static final long PLAY_MILLIS = 15000;

    private final String mUnitId;
    private RewardAdListener mListener;
    private boolean mLoading = false;
    private boolean mReady = false;
    private View mView;

    public TPReward(Activity activity, String unitId) {
        mUnitId = unitId;
    }

    public void setAdListener(RewardAdListener listener) {
        mListener = listener;
    }

    public boolean isReady() {
        return mReady;
    }

    /**
     * Does nothing while a load runs or a video is ready.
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
     * Does nothing unless a video is ready.
     */
    public void showAd(Activity activity, String sceneId) {
        if (!mReady) {
            return;
        }
        mReady = false;
        final TPAdInfo info = new TPAdInfo(mUnitId);
        final View view = TPStandIn.show(activity, new Runnable() {
            @Override
            public void run() {
                if (mListener != null) mListener.onAdClicked(info);
            }
        }, new Runnable() {
            @Override
            public void run() {
                mView = null;
                if (mListener != null) mListener.onAdClosed(info);
                loadAd();
            }
        });
        mView = view;
        TPStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) return;
                mListener.onAdImpression(info);
                mListener.onAdVideoStart(info);
            }
        });
        TPStandIn.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mView != view || mListener == null) return;
                mListener.onAdVideoEnd(info);
                mListener.onAdReward(info);
            }
        }, PLAY_MILLIS);
    }
}
