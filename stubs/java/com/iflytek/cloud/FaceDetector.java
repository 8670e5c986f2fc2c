// Stand-in for the iFlytek SDK's FaceDetector, written from this app's calls. No face engine is rebuilt here:
// trackNV21 answers by one rule on the frame's luminance (Y) plane. Its content is the pixels whose luminance differs
// by more than FLAT from the top-left corner's. A frame without content (one flat colour) holds no face,
// {"ret":0,"face":[]}; any other holds one face whose position is the bounding box of the content, so content that
// moves between frames moves the box. The landmarks the app reads sit at fixed fractions of that box, the head's top
// toward larger x as the app reads the frame: the eyebrows' middles at 70% of its width, 30% and 70% of its height,
// the upper lip's top and the lower lip's bottom at 35% and 15% of its width, mid-height.
package com.iflytek.cloud;

import android.content.Context;

import java.util.Locale;

public class FaceDetector {

    private static final int FLAT = 24;

    public static FaceDetector createDetector(Context context, String params) {
        return new FaceDetector();
    }

    public String trackNV21(byte[] nv21, int width, int height, int isAlign, int direction) {
        int corner = nv21[0] & 0xff, left = width, top = height, right = 0, bottom = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (Math.abs((nv21[y * width + x] & 0xff) - corner) > FLAT) {
                    left = Math.min(left, x);
                    top = Math.min(top, y);
                    right = Math.max(right, x + 1);
                    bottom = Math.max(bottom, y + 1);
                }
            }
        }
        if (right == 0) {
            return "{\"ret\":0,\"face\":[]}";
        }
        int w = right - left, h = bottom - top;
        return String.format(Locale.ROOT, "{\"ret\":0,\"face\":[{\"position\":{\"left\":%d,\"top\":%d,\"right\":%d,\"bottom\":%d},"
                        + "\"landmark\":{%s,%s,%s,%s}}]}", left, top, right, bottom,
                point("left_eyebrow_middle", left + w * 7 / 10, top + h * 3 / 10),
                point("right_eyebrow_middle", left + w * 7 / 10, top + h * 7 / 10),
                point("mouth_upper_lip_top", left + w * 35 / 100, top + h / 2),
                point("mouth_lower_lip_bottom", left + w * 15 / 100, top + h / 2));
    }

    private static String point(String name, int x, int y) {
        return String.format(Locale.ROOT, "\"%s\":{\"x\":%d,\"y\":%d}", name, x, y);
    }

    public void destroy() {
    }
}
