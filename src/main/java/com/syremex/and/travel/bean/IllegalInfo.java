/*
 * Holds one violation record keyed by id, order and user, with place, plate, time, amounts and
 * status strings; Lombok generates accessors, equality and toString.
 */
package com.syremex.and.travel.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * 违章详细信息
 */

@Data
public class IllegalInfo implements Serializable {

    private String id;
    private String orderId;
    private String uid;
    private String province;
    private String city;
    private String hphm;
    private long date;
    private String area;
    private String act;
    private String archiveno;
    private String fen;
    private String money;
    private String handled;
    private String code;
    private String hpzl;
    private String wzcity;
    private String status;

    /**
     * Sets only id, date, fen, money and area, leaving every other field null. As the sole
     * constructor it leaves the class with no no-argument constructor.
     */
    public IllegalInfo(String id, long date, String fen, String money, String area) {
        this.id = id;
        this.date = date;
        this.money = money;
        this.area = area;
        this.fen = fen;
    }
}
