// Stand-in for the Xiaomi ad mediation SDK (not the real SDK): a splash ad. load shows it at once
// in the config's splash container (over the whole activity without one) and reports it shown; a
// tap is a click, its close button skips it, and after DISPLAY_MILLIS it is dismissed.
package com.xiaomi.ad.mediation.splashad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMStandIn;

public class MMAdSplash {
    public static final long DISPLAY_MILLIS = 5000;

    public interface SplashAdInteractionListener {
        void onAdSkip();

        void onError(MMAdError error);

        void onAdShow();

        void onAdClicked();

        void onAdDismissed();
    }

    private final Activity mActivity;
    private View mView;

    public MMAdSplash(Activity activity, String unitId) {
        mActivity = activity;
    }

    /**
     * The stand-in has nothing to prepare.
     */
    public void onCreate() {
    }

    public void load(final MMAdConfig config, final SplashAdInteractionListener listener) {
        MMStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (MMStandIn.failLoads) {
                    listener.onError(MMStandIn.noFill());
                    return;
                }
                ViewGroup parent = config.splashContainer != null ? config.splashContainer : MMStandIn.fullScreen(mActivity);
                mView = MMStandIn.show(parent, ViewGroup.LayoutParams.MATCH_PARENT, new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdClicked();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        mView = null;
                        listener.onAdSkip();
                    }
                });
                listener.onAdShow();
                MMStandIn.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mView == null) return;
                        MMStandIn.remove(mView);
                        mView = null;
                        listener.onAdDismissed();
                    }
                }, DISPLAY_MILLIS);
            }
        });
    }
}
