/*
 * Groups a car group's pay rules (two pay rules plus per-day, per-month and per-time rules) into
 * one serializable record, with Lombok @Data generating accessors, equals and hashCode.
 */
package com.syremex.and.travel.domain;

import com.syremex.and.travel.bean.PayRule1;
import com.syremex.and.travel.bean.PayRule2;
import com.syremex.and.travel.bean.PerDayRule;
import com.syremex.and.travel.bean.PerMonthRule;
import com.syremex.and.travel.bean.PerTimeRule;

import java.io.Serializable;

import lombok.Data;

@Data
public class TsharePayRule implements Serializable {
    private String id;
    private String carGroupId;
    private PayRule1 payRule1;
    private PayRule2 payRule2;
    private PerDayRule perDayRule;
    private PerMonthRule perMonthRule;
    private PerTimeRule perTimeRule;
    private String note;
    /**
     * Primitive, so it reads 0 until set.
     */
    private long createTime;
}
