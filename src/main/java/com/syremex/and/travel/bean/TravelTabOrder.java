/*
 * Mutable data holder for a travel order record, with accessors, equals, hashCode and toString
 * generated by Lombok from the fields below; it has no logic of its own, so the field names and
 * types alone decide how the record is read and written.
 */
package com.syremex.and.travel.bean;

import lombok.Data;
import lombok.ToString;

/**
 * Lombok's generated equals and hashCode cover every field, and the double arrays are compared
 * element by element rather than by reference.
 */
@Data
@ToString
public class TravelTabOrder {
    private String id;
    private String passenger_id;//乘客ID
    private String order_identification;//订单号
    private String driver_id;//司机ID
    private String substitutionUsername;//给谁叫的车
    private String substitutionRealname;
    private int substitutionFlag;
    private String carGroupId;//车队ID
    private String car_authid;//车Auth
    private String start_poinit;//上车地点
    private String end_point;//目的地点
    private String nationName;
    /**
     * The generated getters and setters pass these array references through without copying, so a
     * caller's later changes to an array show in the object.
     */
    private double[] start_poinit_location;
    private double[] end_point_location;
    private double[] start_poinit_location_real;
    private double[] end_point_location_real;
    private long start_time;
    private long end_time;
    private double total_distance;
    private int order_type;
    private int order_type2;
    //航班
    private String flightNo;
    private String airFrom;
    private String airTo;
    private long planeStartTime;
    private long planeEndTime;
    private long delayTime;
    private String station;

    private long driverArriveTime;
    private double[] driverArriveLocation; //司机位置
    private long driverWaitTime;
    private int order_status;//订单状态
    //预估费用
    private double exp_mileage;//预估里程
    private long exp_time;//预估时长
    private double exp_amount;//预估费用
    //预约用车
    private int appointment_time;//预约时间
    private long timestamp;
    private long cal_time;
    private String cal_reason;
    private int send_status;
    private int cal_reason_note;

    private String evaluation;
    private String pay_id;
    private String invoice_id;
    private int invoice_apply_flg;
}
