/*
 * Lombok data class for one wallet entry, shaped like the JSON sample below; the type and pay-way
 * codes stay strings.
 */
package com.syremex.and.travel.bean;

import lombok.Data;

/**
 * {
 * "id": "1",
 * "genreType": "00",
 * "useType": "00",
 * "title": "用车",
 * "consumeMoney": 18,
 * "consumeTime": 1520037823,
 * "payWay": "00",
 * }
 */
@Data
public class WalletConsumeItem {

    private String id;

    private String genreType;

    private String useType;

    private String title;

    /**
     * Boxed Double and Long stay null, not zero, when never set.
     */
    private Double consumeMoney;

    private Long consumeTime;

    private String payWay;
}
