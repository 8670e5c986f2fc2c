/*
 * Serializable ad holding a picture path and its link, with accessors generated by Lombok @Data.
 */
package com.syremex.and.travel.bean;

import java.io.Serializable;

import lombok.Data;

@Data
public class Advertisement implements Serializable {
    // 图片路径，拼在图片服务器地址之后
    private String pic;
    // 点击后打开的链接
    private String url;
}
