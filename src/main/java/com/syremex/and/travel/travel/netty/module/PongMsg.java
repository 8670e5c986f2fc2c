/*
 * Message whose constructor tags it with the PONG type.
 */
package com.syremex.and.travel.travel.netty.module;

public class PongMsg extends BaseMsg {
    public PongMsg() {
        setType(MsgType.PONG);
    }
}
