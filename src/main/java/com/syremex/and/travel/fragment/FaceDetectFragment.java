/*
 * When the user picks a photo, this gallery screen checks it for a face and then records it as the
 * user's real-person photo. An AsyncTask first shows a waiting dialog. Off the main thread it runs
 * cloud face detection on a reduced copy of the image. Back on the UI thread, if the response has
 * errorcode 0 and at least one face parses, the same reduced file is uploaded as multipart. The
 * file URL the server returns is then posted together with the current uid. On each failure path
 * the user sees a toast and the host activity finishes.
 */
package com.syremex.and.travel.fragment;

import android.os.AsyncTask;
import android.util.Log;

import com.android.volley.VolleyError;
import com.syremex.and.travel.activity.help.Urls;
import com.syremex.and.travel.application.LocationApplication;
import com.syremex.and.travel.bean.FaceInfo;
import com.syremex.and.travel.util.FileUtils;
import com.syremex.and.travel.util.JsonPraser;
import com.syremex.and.travel.util.MultipartRequestUpload;
import com.syremex.and.travel.util.QcloudFrSDKUtils;
import com.syremex.and.travel.util.ToastHelper;
import com.syremex.and.travel.util.VolleyListenerInterface;
import com.syremex.and.travel.util.VolleyRequestUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaceDetectFragment extends BaseGalleryFragment {

    @Override
    protected void initViews() {
        super.initViews();
        // 设置底部栏
        setFooterBar(101);
    }

    @Override
    protected void photoSelected(String fileName, boolean isFromCamera) {
        // Each selection gets a new task, since an AsyncTask instance can be executed only once.
        DetectFaceTask tasks = new DetectFaceTask(fileName, isFromCamera);
        tasks.execute();
    }



    // 人脸检测任务
    private class DetectFaceTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Written on the background thread and read in onPostExecute; it stays null if detection
         * threw, which is treated as "no face".
         */
        private JSONObject mRepose;
        /**
         * Replaced in doInBackground by the reduced copy's path, so detection and upload both use
         * the smaller file.
         */
        private String mImagePath = "";
        private boolean mIsCamera;
        /**
         * Set only by a successful upload response and then read by savedAuthInfo.
         */
        private String mFileUrl;
        public DetectFaceTask(String imagePath, boolean isCamera) {
            mImagePath = imagePath;
            mIsCamera = isCamera;
        }

        @Override
        protected void onPostExecute(Boolean ret) {
            super.onPostExecute(ret) ;
            // The fragment may be detached by the time detection finishes; getActivity() is then
            // null and every branch below would throw.
            if (getActivity() == null) {
                return;
            }
            if (mRepose == null) {
                ToastHelper.showToast("检测不到人脸或者你选择的图片不清晰，请重选一张！");
                getActivity().finish();
            } else {
                try {
                    if (mRepose.getInt("errorcode") == 0) {
                        // These reads keep no value; a missing key throws JSONException and lands
                        // in the catch below, so the response counts as failed.
                        mRepose.getString("session_id");
                        mRepose.getInt("image_height");
                        mRepose.getInt("image_width");
                        JSONArray faceInfoArray = mRepose.getJSONArray("face");
                        List<FaceInfo> faceInfoList = new ArrayList<FaceInfo>();
                        // Faces the parser rejects (null) are skipped; only whether at least one
                        // face remains decides what happens next.
                        for (int i = 0; i < faceInfoArray.length(); i++) {
                            JSONObject faceItem = faceInfoArray.getJSONObject(i);
                            FaceInfo face = JsonPraser.praseFaceInfo(faceItem);
                            if (face != null) {
                                faceInfoList.add(JsonPraser.praseFaceInfo(faceItem));
                            }
                        }
                        if (faceInfoList.size() > 0) {
                            // The waiting dialog stays up here; the upload callbacks dismiss it.
                            fileUpload();
                        } else if (mIsCamera) {
                            ToastHelper.showToast("检测不到人脸或者你选择的图片不清晰，请重选一张！");
                            getActivity().finish();
                        } else {
                            ToastHelper.showToast("检测不到人脸或者你选择的图片不清晰，请重选一张！");
                            getActivity().finish();
                        }
                    } else if (mIsCamera) {
                            ToastHelper.showToast("检测不到人脸或者你选择的图片不清晰，请重选一张！");
                            getActivity().finish();
                    } else {
                        ToastHelper.showToast("检测不到人脸或者你选择的图片不清晰，请重选一张！");
                        getActivity().finish();
                    }

                } catch (JSONException e) {
                    ToastHelper.showToast("检测不到人脸或者你选择的图片不清晰，请重选一张！");
                    getActivity().finish();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showWaitingDialog("照片分析中...");
        }


        @Override
        protected void onCancelled(Boolean ret) {
            dismissWaitingDialog();
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {
            // Both the resize and the SDK call do I/O, so they run here rather than on the UI
            // thread.
            mImagePath = FileUtils.getSmallerSizePath(mImagePath);
            try {
                mRepose = QcloudFrSDKUtils.getInstance().getSDK().DetectFace(mImagePath);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // onPostExecute ignores this value and decides from mRepose alone.
            return null;
        }

        /**
         * Sends the image under the multipart field "file" with no text fields. The upload
         * response uses the key "errorCode", unlike the detection response's "errorcode".
         */
        private void fileUpload(){
            try{
                File file =  new File(mImagePath);
                String uploadImgUrl = "https://api.example/appdev/rest/api/upload";
                String fileKey = "file";

                Map<String, String> textParams = new HashMap<String, String>();

                // If the file is missing or empty, no request is built and the method returns
                // without a toast or a finish.
                if (file.exists() && file.length() > 0) {
                    MultipartRequestUpload mpr =new MultipartRequestUpload(uploadImgUrl,fileKey,file,textParams,new VolleyListenerInterface(getActivity()) {
                        @Override
                        public void onMySuccess(JSONObject data) {
                            Log.d("onResponse", "http://api.example/shareCarPic" + ":" + data.toString());
                            try {

                                if (data.getInt("errorCode") == 0) {
                                    // get() throws JSONException when data or fileUrl is absent,
                                    // and the catch below reports that as a failed upload.
                                    if (data.getJSONObject("data").get("fileUrl") != null) {
                                        mFileUrl = data.getJSONObject("data").getString("fileUrl");
                                        savedAuthInfo();
                                    }
                                }else {
                                    ToastHelper.showToast("人像信息采集失败，请重试！");
                                }
                                // The activity finishes right after savedAuthInfo queues its
                                // request, so that request's toast can appear after the screen has
                                // closed.
                                getActivity().finish();
                                dismissWaitingDialog();
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastHelper.showToast("人像信息采集失败，请重试！");
                                getActivity().finish();
                                dismissWaitingDialog();
                            }
                        }

                        @Override
                        public void onMyError(VolleyError error) {
                            Log.e("onErrorResponse", error.toString());
                            ToastHelper.showToast("人像信息采集失败，请重试！");
                            getActivity().finish();
                            dismissWaitingDialog();
                        }
                    });
                    // The request is queued on the application-wide Volley queue, and start() is
                    // called after adding it.
                    LocationApplication.getRequestQueue().add(mpr);
                    LocationApplication.getRequestQueue().start();
                }
            }
            catch (Exception e){
                e.printStackTrace();
                ToastHelper.showToast("人像信息采集失败，请重试！");
                getActivity().finish();
                dismissWaitingDialog();
            }
        }

        /**
         * Posts uid, realCheckPic set to the uploaded file URL, and realCheck "1". Its callbacks
         * only log and toast; they neither navigate nor touch the dialog.
         */
        private void savedAuthInfo(){
            Map<String, String> request = new HashMap<String, String>();
            request.put("uid", LocationApplication.uid);
            request.put("realCheckPic",mFileUrl);
            request.put("realCheck", "1");

            VolleyRequestUtil.RequestPost(getActivity(), "https://api.example/appdev/rest/api" + Urls.REAL_FACE_UPLOAD, "", request, new VolleyListenerInterface(getActivity()) {
                @Override
                public void onMySuccess(JSONObject data) {
                    Log.d("onResponse", data.toString());
                    ToastHelper.showToast("人像信息采集成功！");
                }

                @Override
                public void onMyError(VolleyError error) {
                    Log.e("onErrorResponse", error.toString());
                    ToastHelper.showToast("人像信息采集失败，请重试！");
                }
            });
        }
    }
}
