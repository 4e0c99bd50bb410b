/*
 * Application subclass that sets up the game's ad, analytics, attribution and crash-report SDKs at
 * process start and receives ad and in-app purchase events as the UnitySta listener. onCreate
 * loads the native library, hands the application context to the helper classes and rolls the
 * GroMore ad choice. It starts the tracking SDKs through initSdk only when
 * XiaomiUnions.isConsent() is true. Ad callbacks keep the last and currently playing full-screen
 * ad in kvs, which the Bugly crash callbacks attach to each report. Adjust one-off events are
 * guarded by UserPrefs flags, so each is sent at most once while its stored flag stays set.
 */
package com.ixnotia.android.unity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.oaid.AdjustOaid;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.cocos2d.melteno.template.DDJni;
import com.cocos2d.melteno.template.UnityFirebase;
import com.cocos2d.melteno.template.Utils;
import com.degoo.diguogameshow.AppConfig;
import com.degoo.diguogameshow.MeltenoGameShow;
import com.degoo.diguogameshow.FGHelper;
import com.melteno.common.ndk.Security;
import com.melteno.debug.DebugConfig;
import com.melteno.sdk.TA;
import com.melteno.sdk.TrackingUtils;
import com.melteno.sdk.XiaomiUnions;
import com.melteno.yua.debug.DToast;
import com.engin.UnityMessenger;
import com.ixnotia.admediation.DGAdSetting;
import com.ixnotia.admediation.ModAdSetting;
import com.ixnotia.admediation.common.DGAdUtils;
import com.ixnotia.android.TestSplashActivity;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;
import com.tinypiece.android.common.support.ADSupport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.cconfig.RemoteConfigSettings;
import com.umeng.cconfig.UMRemoteConfig;
import com.umeng.commonsdk.UMConfigure;
import com.unity.melteno.UnityActivityLifecycleCallbacks;
import com.unity.melteno.UnityAdjust;
import com.unity.melteno.UnityGame;
import com.unity.melteno.UnitySta;
import com.unity.melteno.UserPrefs;
import com.unity.melteno.iap.IUnityPurchase;
import com.unity.melteno.iap.IUnitySkuDetails;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class GlobalApplication extends Application implements UnitySta.Listener {
    /**
     * Meta-data key whose value is the Adjust event token for the one-time install event sent by
     * sendInstallEvent.
     */
    public static final String k_event_adjust_install_xiaomi = "com.melteno.adjust.event.xiaomi";
    /**
     * Meta-data key whose value is the Adjust event token that sendStay sends on the first day
     * after activation.
     */
    public static final String k_event_adjust_stay1 = "com.melteno.adjust.event.adjust_stay1";
    private static final String UMENG_APPKEY = "UMENG_APPKEY";
    private static final String BUGLY_APPKEY = "BUGLY_APPID";
    /**
     * Sku of the purchase in progress; set by onIapStartPurchase and cleared when a success or
     * failure result for the same sku arrives.
     */
    static String sPurchasingSku;
    static String sPurchasingTransactionId;
    /**
     * Meta-data key names read through DGAdUtils; the secret id and the four SecretInfo values
     * form the Adjust app secret, which is applied only when all five are present.
     */
    protected static final String Adjust_App_Token = "Adjust_App_Token";
    protected static final String Adjust_App_SecretId = "Adjust_App_SecretId";
    protected static final String Adjust_App_SecretInfo1 = "Adjust_App_SecretInfo1";
    protected static final String Adjust_App_SecretInfo2 = "Adjust_App_SecretInfo2";
    protected static final String Adjust_App_SecretInfo3 = "Adjust_App_SecretInfo3";
    protected static final String Adjust_App_SecretInfo4 = "Adjust_App_SecretInfo4";

    /**
     * UserPrefs keys of the flags that mark the install and stay events as already sent.
     */
    private static String send_install = "SEND_INSTALL";
    private static String send_stay = "SEND_STAY";
    /**
     * Crash-report context. It holds the eight ad keys written by the ad callbacks and, during a
     * crash, the crash details. The crash callback reads this field, so puts made after initBugly
     * still reach later reports.
     */
    private LinkedHashMap<String, String> kvs = new LinkedHashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before any other setup; an UnsatisfiedLinkError here is not caught and ends
        // onCreate.
        System.loadLibrary("diguogameshow");
        // The debug plugin is looked up by reflection, so builds without it still start. Any
        // Throwable is swallowed, and DebugConfig.init is then skipped as well.
        try {
            Class cls = Class.forName("com.melteno.yua.debug.DebugPlugin");
            Method ms = null;
            ms = cls.getDeclaredMethod("init", Application.class);
            ms.invoke(null, this);
            DToast.show("DebugPlugin Init");

            DebugConfig.init();
        } catch (Throwable e) {
        }

        // Sends exceptions reported by the ad mediation layer to Bugly and lets that layer decrypt
        // strings through Security.decrypt.
        DGAdSetting.setExceptionHandler(new DGAdSetting.ExceptionHandler() {

            @Override
            public void onException(Throwable throwable) {
                try {
                    // Any failure while reporting is dropped, so this handler itself never throws
                    // back into the ad layer.
                    CrashReport.postCatchedException(throwable);
                } catch (Exception e) {
                }

            }

            @Override
            public String onDecryptString(String source) {
                return Security.decrypt(source);
            }
        });
        FGHelper.setContext(this);
        MeltenoGameShow.setContext(this);
        DGAdUtils.setContext(this);
        Utils.setContext(this);
        UnitySta.setListener(this);
        UnitySta.onAppOpen();
        UnityGame.setContext(this, UnityPlayerActivity.class.getName());
        XiaomiUnions.requestCityName();
        // Percentage from 0 to 100 taken from AppConfig's game function settings, default 0; the
        // float is truncated, so 12.9 becomes 12.
        int useGroMoreAdRate = (int) AppConfig.getGameFunctionSetting(this, "use_gromore_ad_rate", 0.0F);
        // A new roll on every onCreate, so the same user can land on a different ad path from one
        // launch to the next.
        boolean useGroMore = UserGroMoreUtils.randomIsUserGroMore(useGroMoreAdRate);
        if (DDJni.isTestOn("")) {
            Log.d("DGAd", "isUseGroMoreAd is " + useGroMore);
        }
        ModAdSetting.setIsUseGroMore(useGroMore);
        if (XiaomiUnions.isConsent()) {//if consent is given go ...
            // Any exception from the identifier SDK is dropped, and FGHelper then gets no OAID.
            try {
                /**
                 * 初始化OAID，并传递给FGHelper
                 */
                MdidSdkHelper.InitSdk(this, true, new IIdentifierListener() {
                    @Override
                    public void OnSupport(boolean b, IdSupplier idSupplier) {
                        FGHelper.setIDFA(idSupplier.getOAID());
                    }
                });

            } catch (Exception e) {

            }
        }
        TrackingUtils.setListener(new TrackingUtils.LoginSuccessBusinessListener() {
            @Override
            public void onLoginSuccessBusiness(JSONObject properties) {
                //reyun
                if (properties != null) {
                    String distinctId = properties.optString("reyun_id", "");
                    String oldId = UserPrefs.getStringForKey("reyun_id", "");
                    // The set-once property is sent only for a non-empty id that differs from the
                    // stored one, so repeated logins with the same id send nothing.
                    if (!TextUtils.isEmpty(distinctId) && !oldId.equals(distinctId)) {
                        TA._userSetOnce(properties);
                        UserPrefs.setStringForKey("reyun_id", distinctId);
                    }
                }
            }
        });
        // Without consent, no analytics, attribution or crash SDK is started here; initSdk is
        // public so it can be run once consent is given.
        if (XiaomiUnions.isConsent()) {
            initSdk(false);
        }


    }

    private static void onAdRevenue(ADSupport.AdInfo adInfo) {
    }

    //    当广告曝光时触发此回调
    @Override
    public void onAdImpression(ADSupport.AdInfo adInfo, String station) {
        // Rewarded ads are left to onAdRewarded, so their show is recorded when the reward is
        // granted rather than at impression.
        if (!adInfo.isRewardedAd()) {
            onAdRevenue(adInfo);
            TrackingUtils.getInstance().setAdShow(adInfo);
        }
        // These keys feed the crash report map. kvs exists from the start, so an ad shown before
        // consent (before initSdk runs initBugly) is recorded too.
        if (adInfo.isFullScreenAd()) {
            kvs.put("last_ad_type", adInfo.getAdType());
            kvs.put("last_ad_id", adInfo.getTransactionId());
            kvs.put("last_ad_network", adInfo.getPlatform());
            kvs.put("last_ad_network_placement", adInfo.getNetworkPlacementId());
            kvs.put("playing_ad_type", adInfo.getAdType());
            kvs.put("playing_ad_id", adInfo.getTransactionId());
            kvs.put("playing_ad_network", adInfo.getPlatform());
            kvs.put("playing_ad_network_placement", adInfo.getNetworkPlacementId());

        }
        // Only full-screen ads are reported to TA as ad revenue.
        if (adInfo.isFullScreenAd()) {
            TA.trackAdRevenue(adInfo);
        }

    }

    @Override
    public void onAdRewarded(ADSupport.AdInfo adInfo, String station) {
        onAdRevenue(adInfo);
        TrackingUtils.getInstance().setAdShow(adInfo);

    }

    //    广告被点击时触发此回调
    @Override
    public void onAdDidClick(ADSupport.AdInfo adInfo, String station) {
        TrackingUtils.getInstance().setAdClick(adInfo);

    }

    //    广告被关闭时触发此回调
    @Override
    public void onAdDidDismiss(ADSupport.AdInfo adInfo, String station) {
        // The keys are blanked rather than removed, so crash reports keep the same set of fields
        // with empty values after the ad closes.
        if (adInfo.isFullScreenAd()) {
            kvs.put("last_ad_type", "");
            kvs.put("last_ad_id", "");
            kvs.put("last_ad_network", "");
            kvs.put("last_ad_network_placement", "");
            kvs.put("playing_ad_type", "");
            kvs.put("playing_ad_id", "");
            kvs.put("playing_ad_network", "");
            kvs.put("playing_ad_network_placement", "");
        }
    }

    @Override
    public void onIapStartPurchase(String sku, IUnitySkuDetails skuDetails) {
        sPurchasingSku = sku;
        sPurchasingTransactionId = UUID.randomUUID().toString() + "-" + sku;
    }

    @Override
    public void onIapPurchased(IUnityPurchase purchase, IUnitySkuDetails skuDetails) {
        if (purchase != null && skuDetails != null) {
            // priceAmountMicros is in millionths of the currency unit, so 4990000 becomes 4.99.
            // Dividing by 10^6 always terminates, so divide without a MathContext cannot throw
            // here.
            BigDecimal price = new BigDecimal(skuDetails.getPriceAmountMicros()).divide(new BigDecimal(1000000));
            UnityAdjust.onEventIapRevenue(price.doubleValue(), skuDetails.getPriceCurrencyCode(), purchase.getOrderId());
            // Once cleared, is_first_pay stays false for all later purchases.
            if (UserPrefs.getBoolForKey("is_first_pay", true)) {
                UserPrefs.setBoolForKey("is_first_pay", false);
            }
            // The pending sku is cleared only when this result belongs to it, so a result for
            // another sku leaves a newer pending purchase in place.
            if (purchase.getSku().equals(sPurchasingSku)) {
                sPurchasingSku = null;
            }
        }
    }

    @Override
    public void onIabPurchaseFailed(String sku, IUnitySkuDetails skuDetails, String error) {
        // sku must be non-null, because equals is called on it.
        if (sku.equals(sPurchasingSku)) {
            sPurchasingSku = null;
        }
    }

    @Override
    public void onRevenuePaid(ADSupport.AdInfo adInfo) {
        onAdRevenue(adInfo);
    }

    /**
     * TA is started first because initAdjust reads TA.getDistinctId for a session parameter.
     * TrackingUtils, Adjust, Umeng remote config and analytics, Bugly and Firebase follow in that
     * order.
     */
    public void initSdk(boolean fromSetting) {
        TA.init(this);
        String city = UserPrefs.getStringForKey("city_name", "");
        if (!TextUtils.isEmpty(city)) {
            JSONObject jsonObject = new JSONObject();
            try {
                // Removes every 市 (city) character from the stored name before it is set as the
                // city super property.
                jsonObject.put("city", city.replace("市", ""));
                TA._setSuperProperties(jsonObject);
            } catch (JSONException e) {
            }
        }
        TrackingUtils.getInstance().init(this);
        initAdjust(fromSetting);
        // Remote Config
        RemoteConfigSettings.Builder configSettingsBuilder = new RemoteConfigSettings.Builder().setAutoUpdateModeEnabled(true);
        UMRemoteConfig.getInstance().setConfigSettings(configSettingsBuilder.build());
        String channel = "";
        String appKey = DGAdUtils.getMetaData(this, UMENG_APPKEY);

        // Umeng is pre-initialised and started only when the UMENG_APPKEY meta-data is set.
        if (!TextUtils.isEmpty(appKey)) {
            channel = "Umeng";
            UMConfigure.preInit(this, appKey, channel);
            UMConfigure.setLogEnabled(false);
            UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "");
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

        }

        initBugly();

        UnityFirebase.getInstance().initFirebase(this);

    }

    public void initBugly() {
        Beta.canShowUpgradeActs.add(UnityPlayerActivity.class);
        Beta.autoInit = false;
        Beta.autoCheckUpgrade = true;
        Beta.enableNotification = true; //是否显示消息通知
        // A new map replaces the old one, so any ad keys recorded before this call are reset to
        // empty values.
        kvs = new LinkedHashMap<>();
        kvs.put("last_ad_type", "");
        kvs.put("last_ad_id", "");
        kvs.put("last_ad_network", "");
        kvs.put("last_ad_network_placement", "");
        kvs.put("playing_ad_type", "");
        kvs.put("playing_ad_id", "");
        kvs.put("playing_ad_network", "");
        kvs.put("playing_ad_network_placement", "");

        String appId = DGAdUtils.getMetaData(this, BUGLY_APPKEY);
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            @Override
            public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                // Returns the live map, so the ad state at the moment of the crash is attached.
                return kvs;

            }

            @Override
            public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
                try {
                    // The crash details are added to the same map, and its toString is returned as
                    // UTF-8 bytes. If that fails, null is returned and no extra data is attached.
                    kvs.put("crashType", "" + crashType);
                    kvs.put("errorType", "" + errorType);
                    kvs.put("errorMessage", "" + errorMessage);
                    kvs.put("errorStack", "" + errorStack);
                    return kvs.toString().getBytes("UTF-8");
                } catch (Exception e) {
                    return null;
                }
            }
        });
        // Bugly's debug flag follows DDJni.isTestOn("bugly").
        Bugly.init(getApplicationContext(), appId, DDJni.isTestOn("bugly"), strategy);
        String ssaid = FGHelper.getSSAID(this);
        // The Bugly device id is overridden only when an SSAID is available.
        if (!TextUtils.isEmpty(ssaid)) {
            CrashReport.setDeviceId(this, ssaid);
        }
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            String versionName = info.versionName;
            CrashReport.setAppVersion(this, versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // 设置app包名
        if (!TextUtils.isEmpty(DGAdUtils.getPackageName())) {
            CrashReport.setAppPackage(this, DGAdUtils.getPackageName());
        }

    }


    public void initAdjust(boolean fromSetting) {
        String token = DGAdUtils.getMetaData(this, Adjust_App_Token);
        // Without a token, initAdjust returns early: no Adjust config, events or lifecycle
        // callbacks are set up.
        if (token == null || token.isEmpty()) return;
        AdjustConfig config = new AdjustConfig(this, token, AdjustConfig.ENVIRONMENT_PRODUCTION, true);
        config.setLogLevel(LogLevel.VERBOSE);
        config.setSendInBackground(true);
        long id = DGAdUtils.getMetaDataLong(this, Adjust_App_SecretId, -1L);
        // -1 marks a missing value. If the id or any one of the four parts is absent, no secret is
        // set.
        if (-1L != id) {
            long info1 = DGAdUtils.getMetaDataLong(this, Adjust_App_SecretInfo1, -1L);
            long info2 = DGAdUtils.getMetaDataLong(this, Adjust_App_SecretInfo2, -1L);
            long info3 = DGAdUtils.getMetaDataLong(this, Adjust_App_SecretInfo3, -1L);
            long info4 = DGAdUtils.getMetaDataLong(this, Adjust_App_SecretInfo4, -1L);
            if (-1L != info1 && -1L != info2 && -1L != info3 && -1L != info4) {
                config.setAppSecret(id, info1, info2, info3, info4);
            }
        }
        // Attribution is forwarded to Firebase, to MeltenoGameShow, and to Unity as
        // {"key":"attribution","data":…}.
        config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution adjustAttribution) {
                // Firebase
                UnityFirebase.setAttribution(adjustAttribution);
                // MeltenoGameShow
                MeltenoGameShow.pending("network", adjustAttribution.network);
                try {
                    JSONObject attribution = new JSONObject();
                    attribution.put("key", "attribution");
                    attribution.put("data", UnityAdjust.attrToJson(adjustAttribution));
                    UnityMessenger.onDataDidChange(attribution.toString());
                } catch (JSONException e) {
                }
                MeltenoGameShow.isInited();
            }
        });
        config.setUrlStrategy("url_strategy_cn");
        AdjustOaid.readOaid(this);
        // Adjust is started here, before sendStay and sendInstallEvent track their events through
        // it.
        UnityAdjust.onCreate(this, config);
        sendStay();
        String teId = TA.getDistinctId();
        if (!TextUtils.isEmpty(teId)) {
            UnityAdjust.addSessionCallbackParameter("ta_distinct_id", teId);
        }
        sendInstallEvent();


        // Registered only when a token exists. It forwards resume and pause to Adjust and rechecks
        // the stay event on every resume, so a user who comes back on day one is counted.
        registerActivityLifecycleCallbacks(new UnityActivityLifecycleCallbacks() {

            @Override
            public void onActivityResumed(Activity activity) {
                Adjust.onResume();
                sendStay();
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Only in test builds, and only when the user sent the app to the background.
                if (DDJni.isTestOn("") && UnityGame.isAppPausedByUser()) {
                    //主动走到后台
                    Intent intent = new Intent(activity, TestSplashActivity.class);
                    activity.startActivity(intent);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Adjust.onPause();
            }

        });

    }

    private void sendInstallEvent() {
        String eventToken = DGAdUtils.getMetaData(this, k_event_adjust_install_xiaomi);
        // Sent only when a token is configured and the flag is unset. The flag is stored before
        // tracking, so the event is never tracked a second time.
        if (!TextUtils.isEmpty(eventToken) && !UserPrefs.getBoolForKey(send_install, false)) {
            UserPrefs.setBoolForKey(send_install, true);
            AdjustEvent event = new AdjustEvent(eventToken);
            Adjust.trackEvent(event);
        }

    }

    public void sendStay() {
        String eventToken = DGAdUtils.getMetaData(this, k_event_adjust_stay1);
        if (!TextUtils.isEmpty(eventToken)) {
            boolean isSended = UserPrefs.getBoolForKey(send_stay, false);
            // The event fires only when Utils.getDurationDays returns exactly 1 and the flag is
            // unset. At 0 or 2 days nothing is sent, and once the flag is set later calls send
            // nothing.
            int days = Utils.getDurationDays(UnitySta.getAppActivateTime(), System.currentTimeMillis());
            if (days == 1 && !isSended) {
                UserPrefs.setBoolForKey(send_stay, true);
                AdjustEvent event = new AdjustEvent(eventToken);
                Adjust.trackEvent(event);
            }
        }

    }

}
