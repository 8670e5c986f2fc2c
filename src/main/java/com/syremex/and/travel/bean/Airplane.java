/*
 * Holds one flight's departure and arrival places, their names and codes, the flight number, and
 * two long time values, with Lombok-generated accessors, equals, hashCode and toString.
 */
package com.syremex.and.travel.bean;

import java.io.Serializable;

import lombok.Data;

@Data
public class Airplane implements Serializable{




    /**
     * airFrom airTo
     * airFromName airToName
     * airFromCode airToCode
     * flightNo
     * planeEndTime planeStartTime
     */

    private String airFrom;
    private String airTo;
    private String airFromName;
    private String airToName;
    private String airFromCode;
    private String airToCode;
    private String flightNo;
    private long planeEndTime;
    private long planeStartTime;

}
