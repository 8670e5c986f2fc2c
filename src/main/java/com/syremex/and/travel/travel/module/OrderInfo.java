/*
 * Holds one trip order as a mutable, Serializable bean. It carries places as text and as
 * coordinate arrays, status and type codes, several times, estimates, rating data and flags.
 * Almost every member is a plain getter or setter. The exceptions are id and order_id, whose
 * getters fill each other in when one is null, and toString, which builds a debug string from the
 * raw fields.
 */
package com.syremex.and.travel.travel.module;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * Uses default Java serialization. Whether a serialized copy works also depends on which concrete
 * List was handed to setEvaluationTagList.
 */
public class OrderInfo implements Serializable {

    /**
     * id and order_id carry the same identifier under two names. Whichever one was set is copied
     * into the other the first time that other one's getter finds it null.
     */
    private String id;
    private String driver_id;
    private String order_id;
    private String start_poinit;//	string	上车点
    private String end_point; //	string	终点位置
    /**
     * Every numeric field defaults to 0 when the source never sets it, so a 0 status, time or
     * rating cannot be told apart from a missing value.
     */
    private int order_status;//	number	订单状态
    private long timestamp;
    private long start_time;//	number	开始计价时间
    private long end_time;//	number	完成时间
    /**
     * The coordinate arrays are stored and returned as the same array object, with no length or
     * order check. A caller that changes a returned array changes this order.
     */
    private double[] start_poinit_location;
    private double[] end_point_location; //	终点位置
    /**
     * The _real pair is kept apart from the planned start and end arrays; setting one pair never
     * touches the other.
     */
    private double[] start_poinit_location_real;
    private double[] end_point_location_real;// 完成计价时坐标

    /**
     * exp_amount is a double while exp_time and exp_mileage are ints, so any fractional time or
     * mileage is cut off before it can be stored here.
     */
    private double exp_amount; //	number	预计金额
    private int exp_time;// 预计时间
    private int exp_mileage;// 预计里程
    private int evaluation;// 评价星级
    private long appointment_time; //	number	预约时间戳
    private int order_type; //	number	订单类型
    private long show_time;
    private int order_type2; //	number	系统订单类型
    private String cal_reason_note;
    private long virtualNumberTime;
    private int substitutionFlag; //	number	是否是替补单
    private int gotoPickUp; //	number	强制上车点标识
    private int complaintStatus; // 投诉状态

    /**
     * Kept by reference and may be null; the getter hands back the same list the setter received.
     */
    private List<String> evaluationTagList;//点评标签
    
    public List<String> getEvaluationTagList() {
        return evaluationTagList;
    }

    public void setEvaluationTagList(List<String> list) {
        this.evaluationTagList = list;
    }
    
    public String getCal_reason_note() {
        return cal_reason_note;
    }

    public void setCal_reason_note(String cal_reason_note) {
        this.cal_reason_note = cal_reason_note;
    }

    public long getVirtualNumberTime() {
        return virtualNumberTime;
    }

    public void setVirtualNumberTime(long virtualNumberTime) {
        this.virtualNumberTime = virtualNumberTime;
    }

    public int getSubstitutionFlag() {
        return substitutionFlag;
    }

    public void setSubstitutionFlag(int substitutionFlag) {
        this.substitutionFlag = substitutionFlag;
    }

    public int getGotoPickUp() {
        return gotoPickUp;
    }

    public void setGotoPickUp(int gotoPickUp) {
        this.gotoPickUp = gotoPickUp;
    }
    
    public int getOrder_type2() {
        return order_type2;
    }

    public void setOrder_type2(int order_type2) {
        this.order_type2 = order_type2;
    }
    
    /**
     * Falls back to id when order_id is null and writes that value into order_id. For example,
     * with id "A" and order_id null this returns "A" and leaves order_id as "A". A later
     * setId("B") then no longer changes what this returns. If both are null it returns null.
     */
    public String getOrder_id() {
        if (order_id == null) {
            order_id = id;
        }
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getStart_poinit() {
        return start_poinit;
    }

    public void setStart_poinit(String start_poinit) {
        this.start_poinit = start_poinit;
    }

    public String getEnd_point() {
        return end_point;
    }

    public void setEnd_point(String end_point) {
        this.end_point = end_point;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getOrder_status() {
        return order_status;
    }

    public void setOrder_status(int order_status) {
        this.order_status = order_status;
    }

    public String getDriver_id() {
        return driver_id;
    }

    /**
     * The parameter is named user_id but it is stored in driver_id.
     */
    public void setDriver_id(String user_id) {
        this.driver_id = user_id;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public double[] getStart_poinit_location() {
        return start_poinit_location;
    }

    public void setStart_poinit_location(double[] start_poinit_location) {
        this.start_poinit_location = start_poinit_location;
    }

    public double[] getEnd_point_location() {
        return end_point_location;
    }

    public void setEnd_point_location(double[] end_point_location) {
        this.end_point_location = end_point_location;
    }

    public double getExp_amount() {
        return exp_amount;
    }

    public void setExp_amount(double exp_amount) {
        this.exp_amount = exp_amount;
    }

    public int getExp_time() {
        return exp_time;
    }

    public void setExp_time(int exp_time) {
        this.exp_time = exp_time;
    }

    public int getExp_mileage() {
        return exp_mileage;
    }

    public void setExp_mileage(int exp_mileage) {
        this.exp_mileage = exp_mileage;
    }

    /**
     * Mirror of getOrder_id: a null id is filled from order_id and kept. With only order_id "X"
     * set, getId() returns "X" and getOrder_id() returns "X" too.
     */
    public String getId() {
        if (id == null) {
            id = order_id;
        }
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getEvaluation() {
        return evaluation;
    }

    public void setEvaluation(int evaluation) {
        this.evaluation = evaluation;
    }

    public long getAppointment_time() {
        return appointment_time;
    }

    public void setAppointment_time(long appointment_time) {
        this.appointment_time = appointment_time;
    }

    public int getOrder_type() {
        return order_type;
    }

    public void setOrder_type(int order_type) {
        this.order_type = order_type;
    }

    public double[] getStart_poinit_location_real() {
        return start_poinit_location_real;
    }

    public void setStart_poinit_location_real(double[] start_poinit_location_real) {
        this.start_poinit_location_real = start_poinit_location_real;
    }

    public double[] getEnd_point_location_real() {
        return end_point_location_real;
    }

    public void setEnd_point_location_real(double[] end_point_location_real) {
        this.end_point_location_real = end_point_location_real;
    }

    public long getShow_time() {
        return show_time;
    }

    public void setShow_time(long show_time) {
        this.show_time = show_time;
    }

    /**
     * Reads the fields directly, not through the getters, so a missing id prints as null even when
     * getId() would return order_id. Array fields are printed element by element. Fields declared
     * after order_type2 are not included.
     */
    @Override
    public String toString() {
        return "OrderInfo{" +
                "id='" + id + '\'' +
                ", driver_id='" + driver_id + '\'' +
                ", order_id='" + order_id + '\'' +
                ", start_poinit='" + start_poinit + '\'' +
                ", end_point='" + end_point + '\'' +
                ", order_status=" + order_status +
                ", timestamp=" + timestamp +
                ", start_time=" + start_time +
                ", end_time=" + end_time +
                ", start_poinit_location=" + Arrays.toString(start_poinit_location) +
                ", end_point_location=" + Arrays.toString(end_point_location) +
                ", start_poinit_location_real=" + Arrays.toString(start_poinit_location_real) +
                ", end_point_location_real=" + Arrays.toString(end_point_location_real) +
                ", exp_amount=" + exp_amount +
                ", exp_time=" + exp_time +
                ", exp_mileage=" + exp_mileage +
                ", evaluation=" + evaluation +
                ", appointment_time=" + appointment_time +
                ", order_type=" + order_type +
                ", show_time=" + show_time +
                ", order_type2=" + order_type2 +
                '}';
    }

    /**
     * complaintStatus, like the other flags declared after order_type2, does not appear in
     * toString.
     */
    public int getComplaintStatus() {
        return complaintStatus;
    }

    public void setComplaintStatus(int complaintStatus) {
        this.complaintStatus = complaintStatus;
    }
}
