package com.syremex.and.travel.util;

import java.math.BigDecimal;

public class DoubleUtil {

    /**
     * a - b without binary rounding error.
     */
    public static double sub(double a, double b) {
        return new BigDecimal(Double.toString(a)).subtract(new BigDecimal(Double.toString(b))).doubleValue();
    }
}
