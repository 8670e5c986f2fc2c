/*
 * Login message of type LOGIN. The user name and password can be set but have no getters.
 */
package com.syremex.and.travel.travel.netty.module;

public class LoginMsg extends BaseMsg {
    private String userName;
    private String password;

    public LoginMsg() {
        setType(MsgType.LOGIN);
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
