// Stand-in for the Tencent cloud face-recognition SDK, written from this app's calls.
// There is no face service here: every request answers with a non-zero errorcode, so no face is ever confirmed.
package com.qcloud.qcloudfr_android_sdk;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class QcloudFrSDK {

    private final String appId;
    private final String sign;

    public QcloudFrSDK(String appId, String sign) {
        this.appId = appId;
        this.sign = sign;
    }

    public JSONObject DetectFace(String imagePath) throws IOException, JSONException {
        return failure(imagePath);
    }

    public JSONObject NewPerson(String imagePath, String personId, List<String> groupIds) throws IOException, JSONException {
        return failure(imagePath);
    }

    public JSONObject FaceVerify(String imagePath, String personId) throws IOException, JSONException {
        return failure(imagePath);
    }

    private JSONObject failure(String imagePath) throws JSONException {
        JSONObject answer = new JSONObject();
        answer.put("errorcode", -1);
        answer.put("errormsg", imagePath != null && new File(imagePath).isFile()
                ? "no face recognition service here" : "image not found: " + imagePath);
        return answer;
    }
}
