package com.syremex.and.travel.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class DoubleUtils {

    /**
     * An amount with two decimals, for example 12.5 gives "12.50".
     */
    public static String toDouble(double d) {
        return new BigDecimal(Double.toString(d)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
