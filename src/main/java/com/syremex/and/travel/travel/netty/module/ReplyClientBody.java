/*
 * Reply body holding one client info string. It is fixed at construction because there is no
 * setter.
 */
package com.syremex.and.travel.travel.netty.module;

public class ReplyClientBody extends ReplyBody {
    private String clientInfo;

    public ReplyClientBody(String clientInfo) {
        this.clientInfo = clientInfo;
    }

    public String getClientInfo() {
        return clientInfo;
    }
}
