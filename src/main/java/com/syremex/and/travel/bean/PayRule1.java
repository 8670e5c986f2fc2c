/*
 * Serializable set of pricing parameters: five boxed Double values, an int hourStep and a note
 * string. The Double fields stay null until set while hourStep defaults to 0, so code that unboxes
 * a missing Double into a double gets a NullPointerException. @Data adds a no-argument constructor
 * and equals, hashCode and toString.
 */
package com.syremex.and.travel.bean;

import java.io.Serializable;

import lombok.Data;

@Data
public class PayRule1 implements Serializable {

    private Double startValue;
    private Double moneyStep;
    /**
     * Primitive, so it cannot tell an unset value from 0.
     */
    private int hourStep;
    private Double minValue;
    private Double insuranceValue;
    /**
     * A second insurance value kept beside insuranceValue; this class does not relate the two.
     */
    private Double insuranceValue2;
    private String note;

    public Double getStartValue() {
        return startValue;
    }

    public void setStartValue(Double startValue) {
        this.startValue = startValue;
    }

    public Double getMoneyStep() {
        return moneyStep;
    }

    public void setMoneyStep(Double moneyStep) {
        this.moneyStep = moneyStep;
    }

    public int getHourStep() {
        return hourStep;
    }

    public void setHourStep(int hourStep) {
        this.hourStep = hourStep;
    }

    public Double getMinValue() {
        return minValue;
    }

    public void setMinValue(Double minValue) {
        this.minValue = minValue;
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
