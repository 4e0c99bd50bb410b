// Stand-in for the Xiaomi ad mediation SDK (not the real SDK): one loaded rewarded video. showAd
// covers the activity with it and reports it shown; once it has played PLAY_MILLIS it reports the
// video complete and the reward. A tap is a click; its close button closes it, as skipped when it
// had not finished.
package com.xiaomi.ad.mediation.rewardvideoad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMStandIn;

public class MMRewardVideoAd {
    public static final long PLAY_MILLIS = 15000;

    public interface RewardVideoAdInteractionListener {
        void onAdShown(MMRewardVideoAd ad);

        void onAdClicked(MMRewardVideoAd ad);

        void onAdError(MMRewardVideoAd ad, MMAdError error);

        void onAdVideoComplete(MMRewardVideoAd ad);

        void onAdVideoSkipped(MMRewardVideoAd ad);

        void onAdClosed(MMRewardVideoAd ad);

        void onAdReward(MMRewardVideoAd ad, MMAdReward reward);
    }

    private RewardVideoAdInteractionListener mListener;
    private boolean mComplete = false;
    private View mView;

    MMRewardVideoAd() {
    }

    public void setInteractionListener(RewardVideoAdInteractionListener listener) {
        mListener = listener;
    }

    /**
     * Events go to the interaction listener set by the time they happen.
     */
    public void showAd(Activity activity) {
        final MMRewardVideoAd ad = this;
        mView = MMStandIn.show(MMStandIn.fullScreen(activity), ViewGroup.LayoutParams.MATCH_PARENT, new Runnable() {
            @Override
            public void run() {
                if (mListener != null) mListener.onAdClicked(ad);
            }
        }, new Runnable() {
            @Override
            public void run() {
                mView = null;
                if (mListener == null) return;
                if (!mComplete) mListener.onAdVideoSkipped(ad);
                mListener.onAdClosed(ad);
            }
        });
        MMStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) mListener.onAdShown(ad);
            }
        });
        MMStandIn.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mView == null || mListener == null) return;
                mComplete = true;
                mListener.onAdVideoComplete(ad);
                mListener.onAdReward(ad, new MMAdReward());
            }
        }, PLAY_MILLIS);
    }
}
