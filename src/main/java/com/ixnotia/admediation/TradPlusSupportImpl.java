/*
 * Configures and starts the TradPlus SDK once per process from a JSON config. Privacy switches are
 * set first. The sensor and reload-close settings are applied only when their keys exist. The SDK
 * is then started with the tp_app_key value.
 */
package com.ixnotia.admediation;

import android.content.Context;

import com.tradplus.ads.base.common.TPSensorManager;
import com.tradplus.ads.base.network.TPSettingManager;
import com.tradplus.ads.open.TradPlusSdk;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TradPlusSupportImpl {

    private static final String APP_KEY = "tp_app_key";
    /**
     * Set only after initSdk returns, so a call that throws leaves it false and a later call
     * repeats the whole setup.
     */
    private static boolean isInitialized = false;

    public static void init(final Context context, JSONObject config) {
        if (isInitialized) {
            return;
        }
        String appId = config.optString(APP_KEY, "");
        TradPlusSdk.setAuthUID(context, true);
        TradPlusSdk.setCCPADoNotSell(context, true);
        TradPlusSdk.setCOPPAIsAgeRestrictedUser(context, false);
        // optBoolean yields false for a value that is neither a boolean nor the string "true".
        if (config.has("open_sensor")) {
            TPSensorManager.getInstance().setOpenSensor(config.optBoolean("open_sensor"));
        }
        if (config.has("limit_reload_close")){
            Map<String, Object> settingDataMap = new HashMap<>();
            settingDataMap.put("limit_reload_close",config.optBoolean("limit_reload_close"));
            TPSettingManager.getInstance().setSettingDataParam(settingDataMap);
        }
        TradPlusSdk.setTradPlusInitListener(new TradPlusSdk.TradPlusInitListener() {
            @Override
            public void onInitSuccess() {
            }
        });
        TradPlusSdk.initSdk(context, appId);
        isInitialized = true;
    }
}
