/*
 * Serializable data holder for one marker entry: an int type, the m_id string, store and city
 * names, an address and a boxed backMoney amount. Because the class declares its own constructors,
 * Lombok's @Data adds no constructor, so every instance comes from one of the two shown. The
 * written-out accessors take precedence, and @Data only supplies equals, hashCode and toString.
 */
package com.syremex.and.travel.bean;

import java.io.Serializable;

import lombok.Data;

@Data
public class MarkerInfo implements Serializable {

    private int type;
    private String m_id;
    private String storeName;
    private String cityName;
    private String address;
    /**
     * Boxed, so it can hold null; unboxing a null into a double throws NullPointerException.
     */
    private Double backMoney;

    /**
     * Leaves storeName and cityName null, so code reading them from an instance built here must
     * handle null.
     */
    public MarkerInfo(int type, String m_id, String address, Double backMoney) {
        this.type = type;
        this.m_id = m_id;
        this.address = address;
        this.backMoney = backMoney;
    }

    public MarkerInfo(int type, String m_id, String storeName, String cityName, String address, Double backMoney) {
        this.type = type;
        this.m_id = m_id;
        this.storeName = storeName;
        this.cityName = cityName;
        this.address = address;
        this.backMoney = backMoney;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Double getBackMoney() {
        return backMoney;
    }

    public void setBackMoney(Double backMoney) {
        this.backMoney = backMoney;
    }

    public String getM_id() {
        return m_id;
    }

    public void setM_id(String m_id) {
        this.m_id = m_id;
    }
}
