package com.syremex.and.travel.travel.netty.module;

public class LoginMsg extends BaseMsg {
    private String userName;
    private String password;

    public LoginMsg() {
        setType(MsgType.LOGIN);
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
