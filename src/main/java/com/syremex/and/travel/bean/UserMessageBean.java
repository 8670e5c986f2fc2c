package com.syremex.and.travel.bean;

import lombok.Data;

/**
 * hasUrl, readFlg and validFlg are String flags rather than booleans, so compare them by value.
 */
@Data
public class UserMessageBean {
    private String id;//消息ID
    private int fromType;//消息所属类型
    private String resume;//消息摘要用于列表显示
    private String hasUrl;//是否包含超链接
    private String url;//包含的超链接
    private String content;//消息内容
    private String uId;//消息所属人
    private String readFlg;//消息是否已读
    private long createTime;// 消息创建时间
    private long readedTime;// 消息已读时间
    private long releaseTime;// 消息发布时间
    private String validFlg;// 消息是否有效
}
