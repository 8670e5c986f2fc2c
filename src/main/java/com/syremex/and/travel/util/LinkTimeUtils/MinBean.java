/*
 * Leaf of the time-choice tree holding one minute label.
 */
package com.syremex.and.travel.util.LinkTimeUtils;

public class MinBean {
    String min;

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }
}
