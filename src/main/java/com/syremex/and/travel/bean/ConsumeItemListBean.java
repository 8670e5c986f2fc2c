/*
 * Holds one consumption record: id, genre, title, payment type and way, time and amount, plus
 * display strings for time, genre and way.
 */
package com.syremex.and.travel.bean;

import lombok.Data;

@Data
public class ConsumeItemListBean {

    public String id;
    public String genreType;
    public String title;
    public String payType;
    public String payWay;
    public String consumeTime;
    public double consumeMoney;
    public String consumeTimeStr;
    public String genreTypeStr;
    public String payWayStr;

}
