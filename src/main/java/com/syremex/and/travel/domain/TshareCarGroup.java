/*
 * Serializable Lombok data holder; primitive createTime and updateTime read 0 when unset.
 */
package com.syremex.and.travel.domain;

import java.io.Serializable;

import lombok.Data;

@Data
public class TshareCarGroup implements Serializable {

    private String id;
    private String groupName;
    private String groupPic;
    private int payRuleFlag;
    private String note;
    private String delFlag;
    private long createTime;
    private long updateTime;
    /**
     * Generated equals compares this array by its elements, not by reference.
     */
    private String[] tagList;

}
