/*
 * Carries a per-month rule; Lombok @Data generates its accessors, equality and toString.
 */
package com.syremex.and.travel.bean;

import java.io.Serializable;

import lombok.Data;

@Data
public class PerMonthRule implements Serializable {
    private Double monthValue;
    private Double insuranceValue;
    private String note;
}
