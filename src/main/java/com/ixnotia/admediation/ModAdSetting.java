/*
 * Reads and writes mediation switches through GlobalFlag: two on/off flags and a TradPlus weight.
 * Each value is stored under a string key and read back with a fallback supplier, so an unset key
 * yields false or 0. Setters and getters share only those keys, so they can be called in any
 * order.
 */
package com.ixnotia.admediation;

import com.melteno.ad.mediation.core.GlobalFlag;

import kotlin.jvm.functions.Function0;

public class ModAdSetting {

    private final static String USE_TRAD_PLUS = "USE_TRAD_PLUS";
    private final static String TRAD_PLUS_WEIGHT = "TRAD_PLUS_WEIGHT";

    public static boolean isUseGroMore() {
        return GlobalFlag.B.INSTANCE.get("USE_GRO_MORE", new Function0<Boolean>() {
            @Override
            public Boolean invoke() {
                return false;
            }
        });
    }

    public static void setIsUseGroMore(boolean isUse) {
        GlobalFlag.B.INSTANCE.put("USE_GRO_MORE", isUse);
    }

    public static void setIsUseTradPlus(boolean isUse){
        GlobalFlag.B.INSTANCE.put(USE_TRAD_PLUS, isUse);
    }

    public static boolean isUseTradPlus() {
        return GlobalFlag.B.INSTANCE.get(USE_TRAD_PLUS, new Function0<Boolean>() {
            @Override
            public Boolean invoke() {
                return false;
            }
        });
    }

    public static void setTradPlusWeight(float weight) {
        GlobalFlag.F.INSTANCE.put(TRAD_PLUS_WEIGHT, weight);
    }

    public static float getTradPlusWeight() {
        return GlobalFlag.F.INSTANCE.get(TRAD_PLUS_WEIGHT, new Function0<Float>() {
            @Override
            public Float invoke() {
                return 0F;
            }
        });
    }

    /**
     * The weight is cut down to an int before the test, so 0.9 gives 0 and false, and 1.5 gives 1
     * and true. Any weight below 1 turns TradPlus off.
     */
    public static boolean isTradPlusEnable(){
        int weight = (int) getTradPlusWeight();
        return weight >= 1;
    }
}
