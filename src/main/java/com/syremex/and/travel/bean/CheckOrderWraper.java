/*
 * Wraps an order-check response: top-level status fields plus nested order details.
 */
package com.syremex.and.travel.bean;

import lombok.Data;

@Data
public class CheckOrderWraper {

    public DataBean data;
    public int errorCode;
    public String message;
    public String mobileToken;
    public int statusCode;
    public boolean success;

    /**
     * DataBean is a non-static inner class, so creating one with new needs an enclosing
     * CheckOrderWraper instance.
     */
    @Data
    public class DataBean {

        public String checkMessage;
        public int check1;
        public int check2;
        public String orderId;
        public String orderType;
        public String payId;

    }
}
