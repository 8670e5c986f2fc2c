/*
 * Message of type ORDER_END carrying the order id and the trip's start and end times, each with a
 * getter only.
 */
package com.syremex.and.travel.travel.netty.module;

public class OrderEndMsg extends BaseMsg {
    private String orderId;
    /* 行程开始与结束时间，毫秒 */
    private long startTime;
    private long time;

    public OrderEndMsg() {
        setType(MsgType.ORDER_END);
    }

    public String getOrderId() {
        return orderId;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getTime() {
        return time;
    }
}
