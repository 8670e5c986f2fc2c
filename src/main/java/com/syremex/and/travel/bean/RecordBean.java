package com.syremex.and.travel.bean;

import lombok.Data;

/**
 * A trip recording on storage.
 */
@Data
public class RecordBean {
    private String recordName;
    private String recordPath;
    // 修改时间
    private String recordTime;
    // 时长，毫秒
    private long totalDuration;
}
