/*
 * Serializable car details shown alongside a violation; Lombok @Data supplies getters, setters,
 * equals and toString.
 */
package com.syremex.and.travel.bean;

import java.io.Serializable;

import lombok.Data;

@Data
public class ViolationCar implements Serializable {
    /**
     * Lombok compares this array by content in equals and hashCode.
     */
    private String[] tagList;
    private String carBrand;
    private String carPlateNumber;
    private String carPic;
    private String carModel;
    private String carGroupName;
}
