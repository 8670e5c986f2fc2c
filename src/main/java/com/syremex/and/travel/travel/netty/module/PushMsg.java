/*
 * Notification of type PUSH carrying a title and content text. Both have getters only.
 */
package com.syremex.and.travel.travel.netty.module;

public class PushMsg extends BaseMsg {
    private String title;
    private String content;

    public PushMsg() {
        setType(MsgType.PUSH);
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
