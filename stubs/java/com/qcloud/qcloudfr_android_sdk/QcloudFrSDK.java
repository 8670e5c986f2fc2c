// Stand-in for the Tencent cloud face-recognition SDK, written from this app's calls. No face engine is rebuilt here:
// every answer follows the picture by one rule.
// - The picture is read as grey levels. Its content is the pixels whose grey differs by more than FLAT from the
//   top-left corner's. A picture without content (one flat colour) holds no face; any other holds one face, whose box
//   (x, y, width, height) is the bounding box of the content.
// - NewPerson keeps the picture's fingerprint, its 8x8 grey thumbnail, under the person id, in memory.
// - FaceVerify compares the picture's fingerprint with the one kept for the person id: the confidence is 100 less 2 for
//   each grey level of mean difference, and the pictures match from MATCH on, the confidence the app accepts.
// An unreadable picture, a picture without a face to keep or verify, and an unknown person are errors.
package com.qcloud.qcloudfr_android_sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class QcloudFrSDK {

    private static final int FLAT = 24;
    private static final double MATCH = 55;

    private final String appId;
    private final String sign;
    private final Map<String, int[]> persons = new ConcurrentHashMap<>();
    private int sessions;

    public QcloudFrSDK(String appId, String sign) {
        this.appId = appId;
        this.sign = sign;
    }

    public JSONObject DetectFace(String imagePath) throws IOException, JSONException {
        Picture picture = Picture.read(imagePath);
        if (picture == null) {
            return answer(-1, "image not readable: " + imagePath);
        }
        JSONArray faces = new JSONArray();
        if (picture.box != null) {
            int[] box = picture.box;
            faces.put(new JSONObject().put("face_id", Integer.toHexString(Arrays.hashCode(picture.fingerprint)))
                    .put("x", box[0]).put("y", box[1]).put("width", box[2] - box[0]).put("height", box[3] - box[1]));
        }
        return answer(0, "OK").put("session_id", appId + "-" + (++sessions)).put("face", faces)
                .put("image_width", picture.width).put("image_height", picture.height);
    }

    public JSONObject NewPerson(String imagePath, String personId, List<String> groupIds) throws IOException, JSONException {
        Picture picture = Picture.read(imagePath);
        if (picture == null || picture.box == null) {
            return answer(-1, picture == null ? "image not readable: " + imagePath : "no face in the image");
        }
        if (persons.putIfAbsent(personId, picture.fingerprint) != null) {
            return answer(-1302, "ERROR_PERSON_EXISTED");
        }
        return answer(0, "OK").put("person_id", personId);
    }

    public JSONObject FaceVerify(String imagePath, String personId) throws IOException, JSONException {
        int[] kept = persons.get(personId);
        Picture picture = Picture.read(imagePath);
        if (kept == null || picture == null || picture.box == null) {
            return answer(-1, kept == null ? "unknown person: " + personId
                    : picture == null ? "image not readable: " + imagePath : "no face in the image");
        }
        double difference = 0;
        for (int i = 0; i < kept.length; i++) {
            difference += Math.abs(kept[i] - picture.fingerprint[i]) / (double) kept.length;
        }
        double confidence = Math.max(0, 100 - 2 * difference);
        return answer(0, "OK").put("confidence", confidence).put("ismatch", confidence >= MATCH);
    }

    private static JSONObject answer(int errorcode, String errormsg) throws JSONException {
        return new JSONObject().put("errorcode", errorcode).put("errormsg", errormsg);
    }

    /** A picture's size, content box (left, top, right, bottom; null without content) and 8x8 grey fingerprint. */
    private static class Picture {
        int width;
        int height;
        int[] box;
        final int[] fingerprint = new int[64];

        static Picture read(String path) {
            Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
            if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
                return null;
            }
            Picture picture = new Picture();
            int w = picture.width = bitmap.getWidth(), h = picture.height = bitmap.getHeight();
            int[] pixels = new int[w * h], cells = new int[64];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            int corner = grey(pixels[0]);
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int grey = grey(pixels[y * w + x]), cell = y * 8 / h * 8 + x * 8 / w;
                    picture.fingerprint[cell] += grey;
                    cells[cell]++;
                    if (Math.abs(grey - corner) > FLAT) {
                        int[] b = picture.box == null ? picture.box = new int[]{x, y, x + 1, y + 1} : picture.box;
                        b[0] = Math.min(b[0], x);
                        b[1] = Math.min(b[1], y);
                        b[2] = Math.max(b[2], x + 1);
                        b[3] = Math.max(b[3], y + 1);
                    }
                }
            }
            for (int i = 0; i < 64; i++) {
                picture.fingerprint[i] /= Math.max(1, cells[i]);
            }
            return picture;
        }

        static int grey(int color) {
            return (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
        }
    }
}
