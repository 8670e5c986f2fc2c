package com.syremex.and.travel.travel.netty.module;

public class ReplyMsg extends BaseMsg {
    /* Typed as the client body so that Gson can read one back. */
    private ReplyClientBody body;

    public ReplyMsg() {
        setType(MsgType.REPLY);
    }

    public ReplyBody getBody() {
        return body;
    }

    public void setBody(ReplyClientBody body) {
        this.body = body;
    }
}
