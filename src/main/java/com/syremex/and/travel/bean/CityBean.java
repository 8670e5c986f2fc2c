/*
 * Describes one serializable city entry with its country, province, city, district, parent code,
 * initial and hot-city flag, and can copy itself through clone.
 */
package com.syremex.and.travel.bean;

import java.io.Serializable;

import lombok.Data;

@Data
public class CityBean implements Serializable {

    public String code;
    // 国家名称
    private String country;
    // 省份
    private String province;

    private String city;
    // 城镇
    private String district;
    // code
    private String parent;
    // 城市拼音, N,S,Z
    private String initial;
    // 是否为热门城市
    private int hotCity;

    private String id;








    public CityBean(String id, String code, String country, String province, String city, String district, String parent, String initial, int hotCity) {
        this.id = id;
        this.code = code;
        this.country = country;
        this.province = province;
        this.city = city;
        this.district = district;
        this.parent = parent;
        this.initial = initial;
        this.hotCity = hotCity;
    }


    /**
     * Sets only code, province, city and district; the other Strings stay null and hotCity stays
     * 0.
     */
    public CityBean(String code, String province, String city, String district) {
        this.code = code;
        this.province = province;
        this.city = city;
        this.district = district;
    }


    public CityBean() {
    }

    /**
     * Copies each field into a new instance instead of calling Object.clone, so no Cloneable is
     * needed; the String fields are shared.
     */
    @Override
    public CityBean clone() {
        CityBean city = new CityBean();
        city.id = this.id;
        city.code = this.code;
        city.country = this.country;
        city.province = this.province;
        city.city = this.city;
        city.district = this.district;
        city.parent = this.parent;
        city.initial = this.initial;
        city.hotCity = this.hotCity;
        return city;
    }
}
