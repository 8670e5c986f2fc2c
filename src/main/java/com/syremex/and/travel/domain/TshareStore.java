/*
 * Serializable store record holding location, seat limits, car lists and money settings, with
 * Lombok @Data generating accessors, equals and hashCode.
 */
package com.syremex.and.travel.domain;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class TshareStore implements Serializable {
    private String id;
    private String cityName;
    private String storeName;
    private String address;
    private List<Double> location;
    private Double maxDistance;
    /**
     * Primitive int, so unset reads 0, unlike the nullable usableSeat.
     */
    private int maxSeat;
    private String status;
    private String groupId;
    private Double backMoney;
    private String note;
    private List<String> carList;
    private List<String> usableCarList;
    private Integer usableSeat;
    private String backNeedCharging;
}
