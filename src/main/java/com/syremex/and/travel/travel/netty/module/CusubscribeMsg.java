/*
 * Message whose constructor tags it CU_SUBSCRIBE; it carries a list of user id strings that are
 * set and read through plain accessors.
 */
package com.syremex.and.travel.travel.netty.module;

import java.util.List;

public class CusubscribeMsg extends BaseMsg {
    /* 网约车用户 业务id 列表 */
    private List<String> connectUser;

    public List<String> getConnectUser() {
        return connectUser;
    }

    public void setConnectUser(List<String> connectUser) {
        this.connectUser = connectUser;
    }

    public CusubscribeMsg() {
        setType(MsgType.CU_SUBSCRIBE);
    }
}
