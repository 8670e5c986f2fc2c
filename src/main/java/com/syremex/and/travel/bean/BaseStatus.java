/*
 * Status result: error code, message and success flag, with Lombok accessors.
 */
package com.syremex.and.travel.bean;

import lombok.Data;

@Data
public class BaseStatus {

    private int errorCode;
    private String message;
    private boolean success;


}
