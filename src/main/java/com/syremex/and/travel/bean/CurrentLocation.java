/*
 * Static fields hold one process-wide last known position and its update time.
 */
package com.syremex.and.travel.bean;

public class CurrentLocation {
    // 经度
    public static double longitude;
    // 纬度
    public static double latitude;
    // 点位更新时间
    public static long locTime;
}
