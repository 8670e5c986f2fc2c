/*
 * One hour entry under a DayBean: the hour's label and, in order, the minute entries offered
 * within that hour.
 */
package com.syremex.and.travel.util.LinkTimeUtils;

import java.util.List;

public class HourBean{
    String hourStr;
    List<MinBean>minBean;

    public List<MinBean> getMinBean() {
        return minBean;
    }

    public void setMinBean(List<MinBean> minBean) {
        this.minBean = minBean;
    }

    public String getHourStr() {
        return hourStr;
    }

    public void setHourStr(String hourStr) {
        this.hourStr = hourStr;
    }
}
