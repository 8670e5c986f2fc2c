/*
 * Message whose constructor tags it with the DISCONNECT type.
 */
package com.syremex.and.travel.travel.netty.module;

public class DisconnectMsg extends BaseMsg{
    public DisconnectMsg(){
        setType(MsgType.DISCONNECT);
    }
}
