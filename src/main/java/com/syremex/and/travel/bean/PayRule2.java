/*
 * Serializable set of pricing parameters: seven boxed Double values and a note string. Every field
 * is an object reference, so each starts null until set. Lombok @Data adds a no-argument
 * constructor along with equals, hashCode and toString, while the written-out accessors replace
 * the ones it would otherwise generate.
 */
package com.syremex.and.travel.bean;

import java.io.Serializable;

import lombok.Data;

@Data
public class PayRule2 implements Serializable{
    /**
     * Getters return the boxed value as is, so arithmetic on an unset value throws
     * NullPointerException when unboxed.
     */
    private Double minuteValue;
    /**
     * dayValue and nightValue are separate fields; nothing in this class chooses between them.
     */
    private Double dayValue;
    private Double nightValue;
    private Double startValue;
    private Double mileageValue;
    private Double insuranceValue;
    /**
     * Kept apart from insuranceValue; neither getter falls back to the other when one is null.
     */
    private Double insuranceValue2;
    private String note;

    public Double getMinuteValue() {
        return minuteValue;
    }

    public void setMinuteValue(Double minuteValue) {
        this.minuteValue = minuteValue;
    }

    public Double getDayValue() {
        return dayValue;
    }

    public void setDayValue(Double dayValue) {
        this.dayValue = dayValue;
    }

    public Double getNightValue() {
        return nightValue;
    }

    public void setNightValue(Double nightValue) {
        this.nightValue = nightValue;
    }

    public Double getStartValue() {
        return startValue;
    }

    public void setStartValue(Double startValue) {
        this.startValue = startValue;
    }

    public Double getMileageValue() {
        return mileageValue;
    }

    public void setMileageValue(Double mileageValue) {
        this.mileageValue = mileageValue;
    }

    public Double getInsuranceValue() {
        return insuranceValue;
    }

    public void setInsuranceValue(Double insuranceValue) {
        this.insuranceValue = insuranceValue;
    }

    public Double getInsuranceValue2() {
        return insuranceValue2;
    }

    public void setInsuranceValue2(Double insuranceValue2) {
        this.insuranceValue2 = insuranceValue2;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
