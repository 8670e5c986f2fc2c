/*
 * Serializable order details paired with a violation, namely start point, end point and an address
 * field.
 */
package com.syremex.and.travel.bean;

import java.io.Serializable;

import lombok.Data;

@Data
public class ViolationOrder implements Serializable {
    private String startPointName;
    private String endPointName;
    private String needSendAddress;
}
