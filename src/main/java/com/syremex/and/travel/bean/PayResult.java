package com.syremex.and.travel.bean;

import java.util.Map;

import lombok.Data;

/**
 * The answer of an Alipay payment, read from the map PayTask returns.
 */
@Data
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }
}
