/*
 * Pairs a command string with a value string, with Lombok accessors.
 */
package com.syremex.and.travel.bean;

import lombok.Data;

@Data
public class CarCommond {

    private String commond;
    private String value;

}
