/*
 * Message whose constructor tags it with the PING type.
 */
package com.syremex.and.travel.travel.netty.module;

public class PingMsg extends BaseMsg{
    public PingMsg() {
        this.setType(MsgType.PING);
    }

}
