/*
 * Cancellation of type ORDER_CANCEL carrying the order, the driver it goes to, the reason, and the
 * passenger's phone, nickname and route with a time. All fields except orderId have setters only.
 * orderId has a getter and no setter, so this class gives no way to set it.
 */
package com.syremex.and.travel.travel.netty.module;

public class OrderCancelMsg extends BaseMsg {
    private String orderId;
    /* 取消发往的司机 */
    private String fromUser;
    private String reason;
    private String cu_phone;
    private String nickname;
    private String startAdd;
    private String endAdd;
    private long time;

    public OrderCancelMsg() {
        setType(MsgType.ORDER_CANCEL);
    }

    public String getOrderId() {
        return orderId;
    }

    public void setFromUser(String fromUser) {
        this.fromUser = fromUser;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setCu_phone(String cu_phone) {
        this.cu_phone = cu_phone;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setStartAdd(String startAdd) {
        this.startAdd = startAdd;
    }

    public void setEndAdd(String endAdd) {
        this.endAdd = endAdd;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
