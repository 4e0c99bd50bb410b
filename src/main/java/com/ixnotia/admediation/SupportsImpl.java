/*
 * Supplies the ad-SDK implementation that Supports uses. initAd starts the Xiaomi mediation SDK
 * and then TradPlus from the same JSON config. getParseAdDelegateList hands back the four
 * ad-format parsers that Supports registers. A static atomic flag makes the Xiaomi start-up run at
 * most once per process.
 */
package com.ixnotia.admediation;

import android.content.Context;
import android.util.Log;

import com.melteno.ad.mediation.mi.AdSupports;
import com.ixnotia.admediation.common.DGAdUtils;
import com.ixnotia.admediation.parse.BannerParseAdConfig;
import com.ixnotia.admediation.parse.InterstitialParseAdConfig;
import com.ixnotia.admediation.parse.NativeParseAdConfig;
import com.ixnotia.admediation.parse.ParseAdDelegate;
import com.ixnotia.admediation.parse.RewardVideoParseAdConfig;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

@AdSupports
public class SupportsImpl implements Supports.Implement {

    public static String TAG = "Supports";
    /**
     * Shared by all instances. The first initXiaomi call sets it before the SDK reports back, and
     * nothing resets it.
     */
    public static AtomicBoolean isInitedXiaomi = new AtomicBoolean(false);
    public static AtomicBoolean isInitedGroMore = new AtomicBoolean(false);

    private void initGroMoreSDK(Context context, String appId) {
        isInitedGroMore.getAndSet(true);
    }

    private void initXiaomi(Context context, String appId) {
        // getAndSet returns the previous value, so only the caller that turns false into true runs
        // the init. Later calls do nothing, including calls after onFailed.
        if (!isInitedXiaomi.getAndSet(true)) {
            MiMoNewSdk.init(context, appId, DGAdUtils.getPackageName(),
                    new MIMOAdSdkConfig.Builder()
                    .setDebug(DGAdSetting.isDebug())
                    .build(), new IMediationConfigInitListener() {
                @Override
                public void onSuccess() {
                    Log.e(TAG, "mediation config init success----");
                    // Only success sets the shared Supports flag; a failure leaves it false and is
                    // just logged with its code.
                    Supports.isInitSuccess = true;
                }

                @Override
                public void onFailed(int errorCode) {
                    Log.e(TAG, "mediation config init failed" + errorCode);
                }
            });
            MiMoNewSdk.setPersonalizedAdEnabled(true);
        }
    }

    @Override
    public void initAd(Context context, JSONObject config) {
        // A missing app_key is passed on as an empty string rather than stopping start-up.
        initXiaomi(context, config.optString("app_key", ""));
        TradPlusSupportImpl.init(context, config);
    }

    @Override
    public List<ParseAdDelegate> getParseAdDelegateList() {
        // A fresh list is built on every call, in banner, interstitial, native, reward-video
        // order, which is the order Supports registers them in.
        List<ParseAdDelegate> result = new ArrayList<>();
        result.add(new BannerParseAdConfig());
        result.add(new InterstitialParseAdConfig());
        result.add(new NativeParseAdConfig());
        result.add(new RewardVideoParseAdConfig());
        return result;
    }

}
