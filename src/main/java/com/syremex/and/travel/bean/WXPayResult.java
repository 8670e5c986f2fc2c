/*
 * Wraps one integer error code, set in the constructor and only readable afterwards.
 */
package com.syremex.and.travel.bean;

public class WXPayResult {

    public WXPayResult(int code) {
        errCode = code;
    }

    int errCode = 0;

    public int getErrCode() {
        return errCode;
    }
}
