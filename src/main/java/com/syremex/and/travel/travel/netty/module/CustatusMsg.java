/*
 * Message of type CU_STATUS reporting an order's status and payment status. The constructor sets
 * the type after BaseMsg has filled in the shared client id and token.
 */
package com.syremex.and.travel.travel.netty.module;

public class CustatusMsg extends BaseMsg {
    private String orderId;
    /* 订单状态 */
    private int status;
    /* 支付状态 */
    private int payStatus;

    public CustatusMsg() {
        setType(MsgType.CU_STATUS);
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    @Override
    public String toString() {
        // Shows only the order fields. The inherited type, client id and token are left out.
        return "CustatusMsg{orderId=" + orderId + ", status=" + status + ", payStatus=" + payStatus + "}";
    }
}
