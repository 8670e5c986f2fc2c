/*
 * Serializable car type with id, name, estimated total, picture and a list-selection flag; Lombok
 * @Data generates the other accessors.
 */
package com.syremex.and.travel.bean;

import java.io.Serializable;

import lombok.Data;

@Data
public class CarType implements Serializable {
    // 车型(计价规则)id
    private String id;
    private String name;
    // 预估总价
    private double totalCost;
    // 图片路径
    private String pic;
    // 列表中是否选中
    private boolean is_selected;

    /**
     * Hand-written accessors for the flag; Lombok does not generate a method that already exists.
     */
    public boolean isIs_selected() {
        return is_selected;
    }

    public void setIs_selected(boolean is_selected) {
        this.is_selected = is_selected;
    }
}
