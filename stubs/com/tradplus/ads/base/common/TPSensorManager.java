// Stand-in for the TradPlus SDK (not the real SDK): the shake-sensor switch, which the stand-in's
// plain ads do not use.
package com.tradplus.ads.base.common;

public class TPSensorManager {
    private static final TPSensorManager sInstance = new TPSensorManager();

    public static TPSensorManager getInstance() {
        return sInstance;
    }

    public void setOpenSensor(boolean open) {
    }
}
