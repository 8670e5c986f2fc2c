/*
 * Message of type ORDER_DISPATCH_MISS naming the affected order, exposed only through a getter.
 */
package com.syremex.and.travel.travel.netty.module;

public class OrderDisMissMsg extends BaseMsg {
    private String orderId;

    public OrderDisMissMsg() {
        setType(MsgType.ORDER_DISPATCH_MISS);
    }

    public String getOrderId() {
        return orderId;
    }
}
