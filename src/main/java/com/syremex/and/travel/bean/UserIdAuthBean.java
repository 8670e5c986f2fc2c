/*
 * Holds a user's identity verification record: two int status codes plus strings for the identity
 * number, pictures, validity dates and birthday. Every accessor only assigns or returns its own
 * field, so no value is validated, formatted or derived from another.
 */
package com.syremex.and.travel.bean;

import java.io.Serializable;

public class UserIdAuthBean implements Serializable {

    /**
     * 真实姓名
     */
    private String realname;

    /**
     * 0-认证中
     * 1-已通过
     * 2-未通过
     * 3-未填写
     */
    private int auth;

    /**
     * 0-未提交
     * 1-已提交
     */
    private int realCheck;

    /**
     * 身份证号
     */
    private String idCard;

    /**
     * 身份证正面
     */
    private String idPic1;

    /**
     * 身份证反面
     */
    private String idPic2;

    /**
     * 身份证类型
     */
    private String authStr;

    /**
     * 手持照片
     */
    private String realCheckPic;

    /**
     * Validity start and end dates are raw strings with no format or order check; both stay null
     * until set.
     */
    private String idNoStartDate;

    private String idNoEndDate;

    /**
     * 不通过原因
     */
    private String notpassReason;
    /**
     * 身份证生日
     */
    private String birthday;

    public String getIdNoStartDate() {
        return idNoStartDate;
    }

    public void setIdNoStartDate(String idNoStartDate) {
        this.idNoStartDate = idNoStartDate;
    }

    public String getIdNoEndDate() {
        return idNoEndDate;
    }

    public void setIdNoEndDate(String idNoEndDate) {
        this.idNoEndDate = idNoEndDate;
    }

    /**
     * A new instance has auth 0, the first code in its field comment rather than 3, so the
     * unfilled state must be set explicitly.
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
     * authStr is stored apart from auth and does not follow changes to it.
     */
    public void setAuthStr(String authStr) {
        this.authStr = authStr;
    }

    public String getBirthday() {
        return birthday;
    }

    /**
     * birthday is not derived from idCard; the two can disagree when set separately.
     */
    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getIdPic1() {
        return idPic1;
    }

    public void setIdPic1(String idPic1) {
        this.idPic1 = idPic1;
    }

    public String getIdPic2() {
        return idPic2;
    }

    public void setIdPic2(String idPic2) {
        this.idPic2 = idPic2;
    }

    /**
     * realCheck is an independent int that starts at 0; setting it touches neither realCheckPic
     * nor auth.
     */
    public int getRealCheck() {
        return realCheck;
    }

    public void setRealCheck(int realCheck) {
        this.realCheck = realCheck;
    }

    public String getRealCheckPic() {
        return realCheckPic;
    }

    public void setRealCheckPic(String realCheckPic) {
        this.realCheckPic = realCheckPic;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getNotpassReason() {
        return notpassReason;
    }

    /**
     * setAuth leaves notpassReason untouched, so an earlier reason remains after the status
     * changes.
     */
    public void setNotpassReason(String notpassReason) {
        this.notpassReason = notpassReason;
    }
}
