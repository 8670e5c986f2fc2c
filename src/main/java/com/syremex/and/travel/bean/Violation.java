/*
 * Holds three nested parts of one violation, an IllegalInfo, a ViolationCar and a ViolationOrder,
 * with Lombok-generated accessors.
 */
package com.syremex.and.travel.bean;

import java.io.Serializable;

import lombok.Data;

@Data
public class Violation implements Serializable {
    private IllegalInfo tshareUserViolation;
    private ViolationCar carInfo;
    private ViolationOrder orderInfo;

}
