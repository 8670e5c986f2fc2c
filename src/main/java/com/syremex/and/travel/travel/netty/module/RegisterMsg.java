/*
 * Message whose constructor sets cdType to 1 and the REGISTER type.
 */
package com.syremex.and.travel.travel.netty.module;

public class RegisterMsg extends BaseMsg {
    public RegisterMsg() {
        setCdType(1);
        setType(MsgType.REGISTER);
    }
}
