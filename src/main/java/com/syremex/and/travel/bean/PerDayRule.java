/*
 * Carries a per-day rule; Lombok @Data generates its accessors, equality and toString.
 */
package com.syremex.and.travel.bean;

import java.io.Serializable;

import lombok.Data;

@Data
public class PerDayRule implements Serializable {
    private Double dayValue;
    private Double insuranceValue;
    private String note;
}
