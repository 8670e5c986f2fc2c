// Stand-in for the iFlytek SDK's FaceDetector, written from this app's calls.
// There is no face engine here: every frame is reported with no face in it, as {"ret":0,"face":[]}.
package com.iflytek.cloud;

import android.content.Context;

public class FaceDetector {

    public static FaceDetector createDetector(Context context, String params) {
        return new FaceDetector();
    }

    public String trackNV21(byte[] nv21, int width, int height, int isAlign, int direction) {
        return "{\"ret\":0,\"face\":[]}";
    }

    public void destroy() {
    }
}
