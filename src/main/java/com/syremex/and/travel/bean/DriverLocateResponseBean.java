/*
 * Carries one driver position update: map coordinate, heading angle, speed and a search flag, with
 * Lombok generating the accessors.
 */
package com.syremex.and.travel.bean;

import com.baidu.mapapi.model.LatLng;

import lombok.Data;

@Data
public class DriverLocateResponseBean {

    // 最新位置
    private LatLng latLng;
    // 车头朝向角度
    private float direction;
    // 车辆速度
    private double speed;
    // 是否已经搜索到
    private boolean isSearched;

    /**
     * Speed stays 0 and the flag starts false; Lombok names that flag's accessors isSearched and
     * setSearched.
     */
    public DriverLocateResponseBean(LatLng latLng, float direction) {
        this.latLng = latLng;
        this.direction = direction;
        isSearched = false;
    }
}
