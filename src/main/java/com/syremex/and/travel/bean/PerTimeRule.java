/*
 * Carries five nullable rule values; Lombok @Data generates accessors, equality and toString, and
 * unset Doubles read as null.
 */
package com.syremex.and.travel.bean;

import java.io.Serializable;

import lombok.Data;

@Data
public class PerTimeRule implements Serializable {
    private Double timeValue;
    private Double dayTopValue;
    private Double monthTopValue;
    private Double insuranceValue;
    private String note;
}
