// Stand-in for the Xiaomi ad mediation SDK (not the real SDK): start-up reports success on the
// main thread, as the SDK does once its mediation config is in.
package com.xiaomi.ad.mediation.mimonew;

import android.content.Context;
import android.util.Log;

import com.xiaomi.ad.mediation.MMStandIn;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;

public class MiMoNewSdk {
    public static void init(Context context, String appId, String packageName, MIMOAdSdkConfig config,
                            final IMediationConfigInitListener listener) {
        if (config.debug) {
            Log.d("MiMoNewSdk", "init " + appId + " for " + packageName);
        }
        MMStandIn.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess();
            }
        });
    }

    /**
     * The stand-in serves the same plain ads either way.
     */
    public static void setPersonalizedAdEnabled(boolean enabled) {
    }
}
