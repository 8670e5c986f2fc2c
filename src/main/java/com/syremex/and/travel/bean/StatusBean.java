/*
 * Holds four independent long counters that start at zero and are set and read only through their
 * accessors; toString joins all four into one line.
 */
package com.syremex.and.travel.bean;

/**
 * 订单状态数量
 */
public class StatusBean {

    /**
     * Each counter is a primitive long, so an unset count reads as 0, never null.
     */
    private long status1;
    private long status5;
    private long status10;
    private long status15;

    public long getStatus1() {
        return status1;
    }

    public void setStatus1(long status1) {
        this.status1 = status1;
    }

    public long getStatus5() {
        return status5;
    }

    public void setStatus5(long status5) {
        this.status5 = status5;
    }

    public long getStatus10() {
        return status10;
    }

    public void setStatus10(long status10) {
        this.status10 = status10;
    }

    public long getStatus15() {
        return status15;
    }

    public void setStatus15(long status15) {
        this.status15 = status15;
    }

    @Override
    public String toString() {
        // A fresh bean yields StatusBean{status1=0, status5=0, status10=0, status15=0}.
        return "StatusBean{" +
                "status1=" + status1 +
                ", status5=" + status5 +
                ", status10=" + status10 +
                ", status15=" + status15 +
                '}';
    }
}
