/*
 * Serializable airport tab holding a location pair, with Lombok accessors.
 */
package com.syremex.and.travel.bean;

import java.io.Serializable;

import lombok.Data;

@Data
public class TabAirport implements Serializable {
    // [经度, 纬度]
    private double[] location;
}
