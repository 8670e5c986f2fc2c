/*
 * Serializable order holding its start time and amount, with Lombok accessors.
 */
package com.syremex.and.travel.domain;

import java.io.Serializable;

import lombok.Data;

@Data
public class TshareOrder implements Serializable {
    private long startTime;
    private double orderAmount;
}
