/*
 * Position report of type LOCATION: a car's coordinates, time, heading and speed, plus the driver
 * and order they belong to. The sender fills it through setters. Speed and driver have no getters,
 * so a reader of this class sees only the coordinates, time, heading and order.
 */
package com.syremex.and.travel.travel.netty.module;

public class LocationMsg extends BaseMsg {
    private double latitude;
    private double longitude;
    private long timestamp;
    /* 车头方向 */
    private float direction;
    private float speed;
    /* 司机 id */
    private String connectUser;
    private String orderId;

    /**
     * BaseMsg's constructor has already copied the client id and token from Constants. Those must
     * be set before a report is built, or it carries nulls.
     */
    public LocationMsg() {
        setType(MsgType.LOCATION);
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public float getDirection() {
        return direction;
    }

    public void setDirection(float direction) {
        this.direction = direction;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setConnectUser(String connectUser) {
        this.connectUser = connectUser;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
