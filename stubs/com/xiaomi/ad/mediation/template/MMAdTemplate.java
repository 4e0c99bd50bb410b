// Stand-in for the Xiaomi ad mediation SDK (not the real SDK): loads template (native) ads.
package com.xiaomi.ad.mediation.template;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMStandIn;

import java.util.Collections;
import java.util.List;

public class MMAdTemplate {

    public interface TemplateAdListener {
        void onTemplateAdLoaded(List<MMTemplateAd> ads);

        void onTemplateAdLoadError(MMAdError error);
    }

    public MMAdTemplate(Context context, String unitId) {
    }

    /**
     * The stand-in has nothing to prepare.
     */
    public void onCreate() {
    }

    /**
     * Answers on the main thread with one ad for the config's template container, or a no-fill
     * error.
     */
    public void load(final MMAdConfig config, final TemplateAdListener listener) {
        MMStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (MMStandIn.failLoads) {
                    listener.onTemplateAdLoadError(MMStandIn.noFill());
                } else {
                    listener.onTemplateAdLoaded(Collections.singletonList(new MMTemplateAd(config)));
                }
            }
        });
    }
}
