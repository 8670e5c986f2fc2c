package com.syremex.and.travel.bean;

import lombok.Data;

/**
 * One line of an order's fare: its label and amount.
 */
@Data
public class OrderPayItemList {
    private String name;
    private String value;
}
