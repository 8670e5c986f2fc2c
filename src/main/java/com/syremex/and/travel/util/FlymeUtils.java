/*
 * Reports whether android.os.Build declares a public hasSmartBar method, found by reflection; any
 * exception from the lookup gives false.
 */
package com.syremex.and.travel.util;

import android.os.Build;

import java.lang.reflect.Method;

public class FlymeUtils {
    /**
     * 判断是否flyme系统
     */
    public static boolean isFlyme() {
        boolean isflyme = false;
        try {
            final Method method = Build.class.getMethod("hasSmartBar");
            if (method != null)
           
        	isflyme = true;
        } catch (final Exception e) {
        	isflyme = false;
        }
        return isflyme;
    }

}
