package com.syremex.and.travel.util;

import com.syremex.and.travel.bean.FaceInfo;

import org.json.JSONObject;

public class JsonPraser {

    /**
     * One face of a face detection answer, or null when the item names no face.
     */
    public static FaceInfo praseFaceInfo(JSONObject item) {
        if (item == null || !item.has("face_id")) {
            return null;
        }
        FaceInfo face = new FaceInfo();
        face.setFaceId(item.optString("face_id"));
        face.setX(item.optInt("x"));
        face.setY(item.optInt("y"));
        face.setWidth(item.optInt("width"));
        face.setHeight(item.optInt("height"));
        return face;
    }
}
