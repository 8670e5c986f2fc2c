package com.syremex.and.travel.travel.netty.module;

import java.util.Date;

/**
 * What a channel knows of its client: id, token, client type and when it connected.
 */
public class NettyChannel {
    private String clientId;
    private String accessToken;
    private int cdType;
    private Date createDate;

    public NettyChannel(String clientId, String accessToken, int cdType) {
        this.clientId = clientId;
        this.accessToken = accessToken;
        this.cdType = cdType;
        this.createDate = new Date();
    }

    public String getClientId() {
        return clientId;
    }

    public Date getCreateDate() {
        return createDate;
    }
}
