/*
 * Pairs a paid amount with a recharged amount; Lombok @Data generates accessors.
 */
package com.syremex.and.travel.domain;

import lombok.Data;

@Data
public class TshareRechargeRule {
    private String id;
    private double payMoney;
    private double rechargeMoney;
    private String status;
}
