/*
 * Message of type DRIVER_MISS naming an order and a driver. Both ids have getters and no setters.
 */
package com.syremex.and.travel.travel.netty.module;

public class DriverMissMsg extends BaseMsg {
    private String orderId;
    private String driverId;

    public DriverMissMsg() {
        setType(MsgType.DRIVER_MISS);
    }

    public String getOrderId() {
        return orderId;
    }

    public String getDriverId() {
        return driverId;
    }
}
