/*
 * Plain fee breakdown of six double amounts; unlike the other beans here it is not Serializable.
 * @Data supplies a no-argument constructor, so every amount starts at 0.0 until set, and equals
 * compares all six values.
 */
package com.syremex.and.travel.bean;

import lombok.Data;

@Data
public class PayInfo {

    private double startMoney;//起步费
    private double mileageMoney;//里程费
    private double minuteMoney;//时长费
    private double insuranceMoney;//保险费
    /**
     * Stored on its own; nothing here sums the other fees into it, so whoever fills the object
     * must set it to match.
     */
    private double total;//总费用
    private double placeMoney;//通用车站服务费

    public double getStartMoney() {
        return startMoney;
    }

    public void setStartMoney(double startMoney) {
        this.startMoney = startMoney;
    }

    public double getMileageMoney() {
        return mileageMoney;
    }

    public void setMileageMoney(double mileageMoney) {
        this.mileageMoney = mileageMoney;
    }

    public double getMinuteMoney() {
        return minuteMoney;
    }

    public void setMinuteMoney(double minuteMoney) {
        this.minuteMoney = minuteMoney;
    }

    public double getInsuranceMoney() {
        return insuranceMoney;
    }

    public void setInsuranceMoney(double insuranceMoney) {
        this.insuranceMoney = insuranceMoney;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public double getPlaceMoney() {
        return placeMoney;
    }

    public void setPlaceMoney(double placeMoney) {
        this.placeMoney = placeMoney;
    }
}
