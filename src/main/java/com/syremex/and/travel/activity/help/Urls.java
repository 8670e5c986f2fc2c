package com.syremex.and.travel.activity.help;

/**
 * Paths of the back end. The api ones follow ".../appdev/rest/api", the page ones the host's
 * port 9310.
 */
public class Urls {
    public static final String GET_USER_INFO = "/user/getUserInfo";
    public static final String EDIT_USERINFO = "/user/editUserInfo";
    public static final String GET_MYCOUPON = "/user/getMyCoupon";
    public static final String GET_MYWALLET = "/user/getMyWallet";
    public static final String QUERY_ORDERINFO = "/rent/queryOrderInfo";
    public static final String REAL_FACE_UPLOAD = "/user/realFaceUpload";

    public static final String RENT_CAR_RULES = "/share/rentCarRules.html";
    public static final String URL_AGREEMENT_PASSENGER = "/share/agreement.html";
    public static final String PRIVACY_POLICY = "/share/privacy.html";
}
