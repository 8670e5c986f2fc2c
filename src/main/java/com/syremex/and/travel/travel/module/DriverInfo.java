/*
 * Driver details in an order-accepted push; it holds only the username.
 */
package com.syremex.and.travel.travel.module;

import java.io.Serializable;

import lombok.Data;

@Data
public class DriverInfo implements Serializable {
    private String username;
}
