/*
 * One day in the time-choice tree: the day's label and, in order, the hour entries offered for
 * that day.
 */
package com.syremex.and.travel.util.LinkTimeUtils;

import java.util.List;

public class DayBean {
    String dayStr;
    List<HourBean> houBean;

    public List<HourBean> getHouBean() {
        return houBean;
    }

    public void setHouBean(List<HourBean> houBean) {
        this.houBean = houBean;
    }

    public String getDayStr() {
        return dayStr;
    }

    public void setDayStr(String dayStr) {
        this.dayStr = dayStr;
    }
}
