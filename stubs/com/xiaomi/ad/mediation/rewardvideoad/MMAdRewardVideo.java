// Stand-in for the Xiaomi ad mediation SDK (not the real SDK): loads rewarded videos.
package com.xiaomi.ad.mediation.rewardvideoad;

import android.app.Activity;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMStandIn;

public class MMAdRewardVideo {

    public interface RewardVideoAdListener {
        void onRewardVideoAdLoaded(MMRewardVideoAd ad);

        void onRewardVideoAdLoadError(MMAdError error);
    }

    public MMAdRewardVideo(Activity activity, String unitId) {
    }

    /**
     * The stand-in has nothing to prepare.
     */
    public void onCreate() {
    }

    /**
     * Answers on the main thread with one video, or a no-fill error.
     */
    public void load(MMAdConfig config, final RewardVideoAdListener listener) {
        MMStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (MMStandIn.failLoads) {
                    listener.onRewardVideoAdLoadError(MMStandIn.noFill());
                } else {
                    listener.onRewardVideoAdLoaded(new MMRewardVideoAd());
                }
            }
        });
    }
}
