/*
 * Holds app-wide static values: the TCP endpoint, broadcast action strings, driver and order state
 * codes, order type codes and a few runtime fields. Most fields are public and non-final, so any
 * class can reassign them.
 */
package com.syremex.and.travel.travel.config;

public class AppConstant {
    public static int TCP_port = 9999;
    public static String TCP_ip = "203.0.113.10";

    public static String MAIN_RECEIVER = "travel_and.receiver";
    public static String SERVICE_RECEIVER = "travel_and.service.receiver";
    public static String CARMOVE_RECEIVERINFO = "travel_and.service.receiver.carMove";

    public static String COMPLAIN_TEL = "000000000000";

    /* driverState */
    public static int DRIVER_CLOSING = 0;    //关闭
    /**
     * Driver state codes run from 0 to 3 in the order of a trip.
     */
    public static int DRIVER_ARRIVED = 1;    //接单
    public static int DRIVER_RUNNING = 2;    //出行中
    public static int DRIVER_END = 3;    //结束

    public static int MAX_DISTANCE = 10;
    public static int MAX_LOC_DISTANCE = 5;

    //----------------------------------------------------------------订单状态
    public static int WAIT_ORDER = 1;
    /**
     * Order states go up in steps of 5 from 5 to 45, after WAIT_ORDER at 1.
     */
    public static int WAIT_DRIVER = 5;
    public static int ARRIVED = 10;
    public static int ON_TRAVEL = 15;
    public static int TRAVEL_END = 20;
    public static int TRAVEL_EVALUATE = 25;
    public static int CANCEL_ORDER = 30;
    public static int ORDER_COMPLETE = 35;
    public static int ORDER_FAIL = 40;
    public static int DRIVER_TIMEOUT = 45;

    //----------------------------------------------------------------订单类型
    public static int ORDER_IMMEDIATE = 1;  //实时订单
    public static int ORDER_APPOOINT = 2;   //预约单

    public static final String LOG_TYPE = "4";
    public static final String WRITE_TYPE = "1";
    public static final String PHONE_TYPE = "2";

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * These three start as null, while IMEI and IMSI start as empty strings, so they need a null
     * check before use.
     */
    public static String CURRENT_CITY;
    public static String nickname;
    public static String userlogo;

    public static String IMEI = "";
    public static String IMSI = "";

    public static String permission = "com.rihui.ecar_travel.broadcast";

}
