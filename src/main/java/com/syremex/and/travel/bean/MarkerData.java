/*
 * Describes one map marker: an int type, the plate text and a validity code, all given at
 * construction and replaceable through setters.
 */
package com.syremex.and.travel.bean;

public class MarkerData {
    private int type;
    private String icon_text_1;// 车牌文字
    private int icon_text_2;// 是否有效 0有效 1未匹配车主 2未匹配车辆

    /**
     * Stores the arguments unchanged; icon_text_2 is not checked, so a code outside 0 to 2 is kept
     * as passed.
     */
    public MarkerData(int type, String icon_text_1, int icon_text_2) {
        this.type = type;
        this.icon_text_1 = icon_text_1;
        this.icon_text_2 = icon_text_2;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getIcon_text_1() {
        return icon_text_1;
    }

    public void setIcon_text_1(String icon_text_1) {
        this.icon_text_1 = icon_text_1;
    }

    public int getIcon_text_2() {
        return icon_text_2;
    }

    /**
     * Accepts any int, so a caller must keep the code within the values the field's comment lists.
     */
    public void setIcon_text_2(int icon_text_2) {
        this.icon_text_2 = icon_text_2;
    }
}
