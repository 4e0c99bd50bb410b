// Stand-in for the Xiaomi ad mediation SDK (not the real SDK): one loaded template ad. showAd
// fills the config's template container with it, at the requested image size, and reports it
// rendered and shown; a tap is a click, its close button dismisses it.
package com.xiaomi.ad.mediation.template;

import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMStandIn;

public class MMTemplateAd {

    public interface TemplateAdInteractionListener {
        void onAdLoaded();

        void onAdRenderFailed();

        void onError(MMAdError error);

        void onAdShow();

        void onAdClicked();

        void onAdDismissed();
    }

    private final MMAdConfig mConfig;

    MMTemplateAd(MMAdConfig config) {
        mConfig = config;
    }

    public void showAd(final TemplateAdInteractionListener listener) {
        if (mConfig.templateContainer == null) {
            listener.onAdRenderFailed();
            return;
        }
        View ad = MMStandIn.show(mConfig.templateContainer, ViewGroup.LayoutParams.MATCH_PARENT, new Runnable() {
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
        // The template is rendered at the size it was requested for.
        ad.setMinimumWidth(mConfig.imageWidth);
        ad.setMinimumHeight(mConfig.imageHeight);
        MMStandIn.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoaded();
                listener.onAdShow();
            }
        });
    }
}
