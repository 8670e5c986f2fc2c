package com.syremex.and.travel.bean;

import lombok.Data;

/**
 * One face found by face detection: its id and its box in the image.
 */
@Data
public class FaceInfo {
    private String faceId;
    private int x;
    private int y;
    private int width;
    private int height;
}
