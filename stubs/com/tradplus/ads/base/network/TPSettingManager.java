// Stand-in for the TradPlus SDK (not the real SDK): extra settings, none of which change the
// stand-in's plain ads.
package com.tradplus.ads.base.network;

import java.util.Map;

public class TPSettingManager {
    private static final TPSettingManager sInstance = new TPSettingManager();

    public static TPSettingManager getInstance() {
        return sInstance;
    }

    public void setSettingDataParam(Map<String, Object> settings) {
    }
}
