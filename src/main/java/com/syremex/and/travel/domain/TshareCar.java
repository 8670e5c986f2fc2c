/*
 * Serializable car record holding its group, picture, brand, model, plate, tags, remaining range
 * and battery percent, with accessors generated by Lombok.
 */
package com.syremex.and.travel.domain;

import java.io.Serializable;

import lombok.Data;

@Data
public class TshareCar implements Serializable {
    private TshareCarGroup carGroup;
    private String carPic;
    private String carBrand;
    private String carModel;
    private String carPlateNumber;
    private String[] tagList;
    // 可续航里程(公里)，未知时为null
    private Double available;
    // 电量百分比
    private double battery;
}
