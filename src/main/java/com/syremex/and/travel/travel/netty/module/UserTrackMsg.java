/*
 * Message of type USER_TRACK giving a track's start and end times. The fields are boxed Longs and
 * may be null.
 */
package com.syremex.and.travel.travel.netty.module;

public class UserTrackMsg extends BaseMsg {
    /* 轨迹起止时间，毫秒 */
    private Long startTime;
    private Long time;

    public UserTrackMsg() {
        setType(MsgType.USER_TRACK);
    }

    public Long getStartTime() {
        return startTime;
    }

    public Long getTime() {
        return time;
    }
}
