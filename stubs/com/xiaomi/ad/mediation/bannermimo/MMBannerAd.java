// Stand-in for the Xiaomi ad mediation SDK (not the real SDK): one loaded banner. show puts it in
// the config's banner container, viewHeight pixels high, and reports it shown; a tap is a click,
// its close button dismisses it.
package com.xiaomi.ad.mediation.bannermimo;

import android.view.View;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMStandIn;

public class MMBannerAd {

    public interface AdBannerActionListener {
        void onAdShow();

        void onAdClicked();

        void onAdDismissed();

        void onAdRenderFail(int code, String msg);
    }

    private final MMAdConfig mConfig;
    private final String mUnitId;
    private View mView;

    MMBannerAd(MMAdConfig config, String unitId) {
        mConfig = config;
        mUnitId = unitId;
    }

    public void show(final AdBannerActionListener listener) {
        if (mConfig.bannerContainer == null) {
            listener.onAdRenderFail(-1, "no banner container for " + mUnitId);
            return;
        }
        mView = MMStandIn.show(mConfig.bannerContainer, mConfig.viewHeight, new Runnable() {
            @Override
            public void run() {
                listener.onAdClicked();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onAdDismissed();
            }
        });
        MMStandIn.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
            }
        });
    }

    /**
     * Takes the banner off the screen.
     */
    public void destroy() {
        MMStandIn.remove(mView);
        mView = null;
    }
}
