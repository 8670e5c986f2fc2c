package com.syremex.and.travel.travel.netty.module;

import java.io.Serializable;

/**
 * Every push message: its type, the client it comes from and that client's token. A new message
 * takes the client id and token kept in Constants.
 */
public class BaseMsg implements Serializable {
    private static final long serialVersionUID = 1L;
    private MsgType type;
    private String clientId;
    private String accessToken;
    /* 客户端类型 */
    private int cdType;

    public BaseMsg() {
        clientId = Constants.getClientId();
        accessToken = Constants.getAccessToken();
    }

    public MsgType getType() {
        return type;
    }

    public void setType(MsgType type) {
        this.type = type;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setCdType(int cdType) {
        this.cdType = cdType;
    }
}
