package com.syremex.and.travel.travel.module;

import java.io.Serializable;
import java.util.Map;

import lombok.Data;

/**
 * An order's payment: the amount to pay, the discount and the fare details by name
 * (minute, timeCost, totalCost, ...).
 */
@Data
public class PayInfo implements Serializable {
    private double pay_amount;
    private double discount;
    private Map<String, Object> info;
}
