/*
 * Message of type ORDER_START naming the order that began and its driver. Both ids have getters
 * only.
 */
package com.syremex.and.travel.travel.netty.module;

public class OrderStartMsg extends BaseMsg {
    private String orderId;
    private String driverId;

    public OrderStartMsg() {
        setType(MsgType.ORDER_START);
    }

    public String getOrderId() {
        return orderId;
    }

    public String getDriverId() {
        return driverId;
    }
}
