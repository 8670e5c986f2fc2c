/*
 * Pairs a selection flag with a type string through plain accessors.
 */
package com.syremex.and.travel.bean;

public class SelectBean {
    private boolean isSelected;
    private String selectType;

    /**
     * Leaves the flag false and the type null.
     */
    public SelectBean() {
    }

    public SelectBean(boolean isSelected, String selectType) {
        this.isSelected = isSelected;
        this.selectType = selectType;
    }

    /**
     * Bean tools see this getter together with setSelected as a property named selected.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getSelectType() {
        return selectType;
    }

    public void setSelectType(String selectType) {
        this.selectType = selectType;
    }
}
