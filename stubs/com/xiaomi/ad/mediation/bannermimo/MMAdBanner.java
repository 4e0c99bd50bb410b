// Stand-in for the Xiaomi ad mediation SDK (not the real SDK): loads banner ads.
package com.xiaomi.ad.mediation.bannermimo;

import android.app.Activity;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMStandIn;

import java.util.Collections;
import java.util.List;

public class MMAdBanner {

    public interface BannerAdListener {
        void onBannerAdLoaded(List<MMBannerAd> ads);

        void onBannerAdLoadError(MMAdError error);
    }

    private final String mUnitId;

    public MMAdBanner(Activity activity, String unitId) {
        mUnitId = unitId;
    }

    /**
     * The stand-in has nothing to prepare.
     */
    public void onCreate() {
    }

    /**
     * Answers on the main thread with one banner for the config's container, or a no-fill error.
     */
    public void load(final MMAdConfig config, final BannerAdListener listener) {
        MMStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (MMStandIn.failLoads) {
                    listener.onBannerAdLoadError(MMStandIn.noFill());
                } else {
                    listener.onBannerAdLoaded(Collections.singletonList(new MMBannerAd(config, mUnitId)));
                }
            }
        });
    }
}
