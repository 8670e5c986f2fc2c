package com.syremex.and.travel.travel.module;

import java.io.Serializable;

import lombok.Data;

@Data
public class CouponsInfo implements Serializable {
    private String id;
    // 面额
    private String data;
    // 可用的订单类型 1预约 2租车 3拼车
    private String couponUseOrderType;
    // 是否网约车券
    private boolean network;
    // 有效期起止，毫秒时间戳
    private String start;
    private String end;
    // 1订单优惠券 2新人券 3平台发放
    private int couponType;
    // 满减门槛或折扣
    private double rule1;
    // 1满减 其他折扣
    private int type;
}
