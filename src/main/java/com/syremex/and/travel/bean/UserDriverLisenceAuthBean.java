/*
 * Holds a user's driver licence verification data as strings plus one int status code. Every
 * accessor only assigns or returns its own field, so nothing here validates values or keeps them
 * consistent with each other.
 */
package com.syremex.and.travel.bean;

import java.io.Serializable;

public class UserDriverLisenceAuthBean implements Serializable {

    /**
     * 姓名
     */
    private String realname;
    /**
     * 开始时间
     */
    private String startTime;
    /**
     * 结束时间
     */
    private String endTime;
    /**
     * 0-认证中
     * 1-认证成功
     * 2-认证失败
     * 3-未认证
     */
    private int auth;
    /**
     * 执照号码
     */
    private String driverNo;
    /**
     * 驾驶证正面图片
     */
    private String driverPic1;
    /**
     * 驾驶证反面图片
     */
    private String driverPic2;
    /**
     * 驾照状态汉子描述
     */
    private String authStr;
    /**
     * 认证失败原因
     */
    private String notpassReason;
    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    /**
     * Start and end times are raw strings with no parsing or ordering check, so an end before the
     * start is stored as given.
     */
    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * A new instance has auth 0, the first code in the field's comment rather than 3, so that
     * state must be set explicitly.
     */
    public int getAuth() {
        return auth;
    }

    public void setAuth(int auth) {
        this.auth = auth;
    }

    public String getAuthStr() {
        return authStr;
    }

    /**
     * setAuth never updates authStr or notpassReason; callers keep the three in step.
     */
    public void setAuthStr(String authStr) {
        this.authStr = authStr;
    }

    public String getDriverNo() {
        return driverNo;
    }

    public void setDriverNo(String driverNo) {
        this.driverNo = driverNo;
    }

    /**
     * The two picture fields are independent strings; either may stay null.
     */
    public String getDriverPic1() {
        return driverPic1;
    }

    public void setDriverPic1(String driverPic1) {
        this.driverPic1 = driverPic1;
    }

    public String getDriverPic2() {
        return driverPic2;
    }

    public void setDriverPic2(String driverPic2) {
        this.driverPic2 = driverPic2;
    }

    public String getNotpassReason() {
        return notpassReason;
    }

    public void setNotpassReason(String notpassReason) {
        this.notpassReason = notpassReason;
    }
}
