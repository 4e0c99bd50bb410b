package com.melteno.common.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class Util {

    /**
     * Keeps the given number of decimals, rounding half up: reserve(3.14159, 2) gives 3.14.
     */
    public static double reserve(double value, int decimals) {
        return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
    }
}
