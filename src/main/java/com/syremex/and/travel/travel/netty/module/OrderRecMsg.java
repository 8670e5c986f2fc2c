/*
 * Message of type ORDER_RECIVE with the accepted order's id and the accepting driver's DriverInfo.
 * Both have getters only.
 */
package com.syremex.and.travel.travel.netty.module;

import com.syremex.and.travel.travel.module.DriverInfo;

public class OrderRecMsg extends BaseMsg {
    private String orderId;
    /* 接单司机 */
    private DriverInfo drvierInfo;

    public OrderRecMsg() {
        setType(MsgType.ORDER_RECIVE);
    }

    public String getOrderId() {
        return orderId;
    }

    public DriverInfo getDrvierInfo() {
        return drvierInfo;
    }
}
