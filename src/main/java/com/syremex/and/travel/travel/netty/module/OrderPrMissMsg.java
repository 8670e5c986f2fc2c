/*
 * Message of type ORDER_PR_MISS naming the affected order; it has a getter only.
 */
package com.syremex.and.travel.travel.netty.module;

public class OrderPrMissMsg extends BaseMsg {
    private String orderId;

    public OrderPrMissMsg() {
        setType(MsgType.ORDER_PR_MISS);
    }

    public String getOrderId() {
        return orderId;
    }
}
