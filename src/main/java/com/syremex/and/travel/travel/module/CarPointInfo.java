package com.syremex.and.travel.travel.module;

import com.baidu.mapapi.map.Overlay;

import lombok.Data;

/**
 * A car near the passenger and the marker drawn for it.
 */
@Data
public class CarPointInfo {
    private double latitude;
    private double longitude;
    private float direction;
    private String nikename;
    private String username;
    private Overlay overlay;
}
