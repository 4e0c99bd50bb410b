/*
 * Shares one ad SDK setup among the banner, interstitial and rewarded adapters, which each call
 * initSdk before their first request and route SDK error codes through getError. The lazily
 * created singleton holds an atomic flag, so the SDK init runs once per process no matter which
 * adapter asks first. getError turns the SDK's integer error codes into the mediation layer's
 * error categories.
 */
package com.ixnotia.admediation;

import android.content.Context;

import com.ixnotia.admediation.common.DGAdUtils;
import com.ixnotia.admediation.type.DGAdErrorCode;
import com.xiaomi.ad.common.util.MLog;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

import java.util.concurrent.atomic.AtomicBoolean;

public class DGXiaomi {
    private static DGXiaomi mInstance;
    /**
     * Set by getAndSet in initSdk and never reset, so later calls do nothing, even with a
     * different app id.
     */
    private AtomicBoolean isInit = new AtomicBoolean(false);
    private String TAG = "DGXiaomiBanner111111";

    public synchronized static DGXiaomi getInstance() {
        if (mInstance == null) {
            mInstance = new DGXiaomi();
        }
        return mInstance;
    }

    public void initSdk(Context context, String appId) {
        // getAndSet tests and sets in one atomic step, so two threads racing here still run the
        // init only once.
        if (!isInit.getAndSet(true)) {
            MIMOAdSdkConfig mimoAdSdkConfig = new MIMOAdSdkConfig.Builder()
                    .setDebug(true)
                    .setStaging(false)
                    .build();
            MiMoNewSdk.init(context, appId, DGAdUtils.getPackageName(), mimoAdSdkConfig, new IMediationConfigInitListener() {

                @Override
                public void onSuccess() {
                    MLog.e(TAG, "mediation config init success");
                }

                @Override
                public void onFailed(int i) {
                    MLog.e(TAG, "mediation config init failed" + i);
                }
            });
        }
    }

    // Maps Xiaomi SDK error codes to mediation error codes
    public DGAdErrorCode getError(int errCode) {
        switch (errCode) {
            case -2100:
            case -2000:
            case -100:
            case 2001:
            case 2002:
            case 2013:
            case 2014:
            case 3001:
            case 1001:
            case 1002:
            case 1003:
            case 1004:
                return DGAdErrorCode.NO_FILL;
            case -400:
            case -300:
                return DGAdErrorCode.SERVER_ERROR;
            case -200:
            case 3002:
            case 1000:
                return DGAdErrorCode.NO_CONNECTION;
        }
        // Codes that fall in none of the groups above end up here as UNSPECIFIED.
        return DGAdErrorCode.UNSPECIFIED;
    }
}
