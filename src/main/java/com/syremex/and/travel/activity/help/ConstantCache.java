package com.syremex.and.travel.activity.help;

import com.baidu.mapapi.model.LatLng;

/**
 * Values shared between screens while the app runs.
 */
public class ConstantCache {
    // 最近一次定位
    public static LatLng latLng;
    // 人脸核验用的照片路径
    public static String faceCheckImagePath;
    public static boolean isFaceCheckOk;
}
