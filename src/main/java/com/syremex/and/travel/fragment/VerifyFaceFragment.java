/*
 * Runs a face check on a picture the user picks or shoots, as a chain of background tasks.
 * photoSelected records the path in mSelectedPath and starts DetectIfFaceTask. A picture with
 * exactly one face starts NewPersonTask, which registers the first selected picture as a person in
 * the group "sharecarGroup". CompFaceVerifyTask then compares the image at
 * ConstantCache.faceCheckImagePath against that person, and on a match uploads the first selected
 * picture and saves its returned URL as the user's check picture. Each task passes its SDK reply
 * to its own post step through its mRepose field, and most failures toast and finish the hosting
 * activity.
 */
package com.syremex.and.travel.fragment;

import android.os.AsyncTask;
import android.util.Log;

import com.android.volley.VolleyError;
import com.syremex.and.travel.activity.help.ConstantCache;
import com.syremex.and.travel.activity.help.Urls;
import com.syremex.and.travel.application.LocationApplication;
import com.syremex.and.travel.util.FileUtils;
import com.syremex.and.travel.util.LogUtils;
import com.syremex.and.travel.util.MultipartRequestUpload;
import com.syremex.and.travel.util.NetWorkUtils;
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

public class VerifyFaceFragment extends BaseGalleryFragment {
    private int mSelectWH = 80;
    /**
     * Paths of pictures in pick order. A path is added before its face check and removed again
     * when detection rejects it, so cantTakePhoto counts both pending and accepted pictures; the
     * later tasks always read index 0.
     */
    private List<String> mSelectedPath = new ArrayList<>();

    @Override
    protected void initViews() {
        // Only sets the inherited mIsShowCamera flag; no views are built here.
        mIsShowCamera = true;
    }

    @Override
    protected void photoSelected(String imagePath, boolean isFromCamera) {
        // The check comes before the add, so a picture picked while offline is never counted in
        // mSelectedPath.
        if(!NetWorkUtils.isNetworkConnected(getActivity())) {
            showNetworkSettingDialog();
            return;
        }

        mSelectedPath.add(imagePath);

        DetectIfFaceTask tasks = new DetectIfFaceTask(imagePath, isFromCamera);
        tasks.execute();
    }

    @Override
    protected boolean cantTakePhoto() {
        // With two paths held, for example two pictures that passed or still await detection, a
        // further shot is refused with a toast. A picture that detection rejects is removed first,
        // which frees its slot for another try.
        if(mSelectedPath != null && mSelectedPath.size() >= 2) {
            ToastHelper.showToast("你已经选择了2张照片！");
            return true;
        }
        return false;
    }

    /**
     * A picture's person id, from its path and its last change, so a new picture saved under the path of an earlier
     * one is a new person.
     */
    private static String personIdOf(String path) {
        // String.hashCode may be negative, so the id can start with a minus sign. A missing file
        // gives a lastModified of 0, so only the path then shapes the id.
        return String.valueOf((path + new File(path).lastModified()).hashCode());
    }

    /**
     * 对比
     */
    class CompFaceVerifyTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Written in doInBackground and read in onPostExecute; it stays null when the SDK call
         * throws, and the post step treats that the same as a mismatch.
         */
        private JSONObject mRepose;
        private String mPersonId = "";

        public CompFaceVerifyTask(String personId) {
            mPersonId = personId;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // A detached fragment has no activity to toast into or finish, so the reply is
            // dropped.
            if (getActivity() == null) {
                return;
            }
            if(mRepose == null) {
                ToastHelper.showToast("身份证与采集的人像信息不符，请重试！");
                dismissWaitingDialog();
                getActivity().finish();
            } else {
                try {
                    // A missing errorcode, ismatch or confidence key throws JSONException and
                    // takes the failure branch below.
                    if(mRepose.getInt("errorcode") == 0) {
                        boolean ismatch = mRepose.getBoolean("ismatch");
                        double confidence = mRepose.getDouble("confidence");
                        LogUtils.i("confidence===" + confidence);
                        // Either test is enough: ismatch false with confidence 60 still uploads,
                        // while ismatch false with 54.9 fails and finishes the activity.
                        if (ismatch || confidence >= 55) {
                            fileUpload();
                        } else {
                            ToastHelper.showToast("身份证与采集的人像信息不符，请重试！");
                            dismissWaitingDialog();
                            getActivity().finish();
                        }
                    } else {
                        ToastHelper.showToast("身份证与采集的人像信息不符，请重试！");
                        dismissWaitingDialog();
                        getActivity().finish();
                    }
                } catch (JSONException e) {
                    ToastHelper.showToast("身份证与采集的人像信息不符，请重试！");
                    dismissWaitingDialog();
                    getActivity().finish();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onCancelled(Boolean aBoolean) {
            dismissWaitingDialog();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // The probe image comes from ConstantCache, not from mSelectedPath, so it must be set
            // before this task runs; only a shrunk copy is sent to the SDK.
            String mImagePath = ConstantCache.faceCheckImagePath;
            mImagePath = FileUtils.getSmallerSizePath(mImagePath);
            try {
                mRepose = QcloudFrSDKUtils.getInstance().getSDK().FaceVerify(mImagePath, mPersonId);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The return value is unused; the outcome travels only through mRepose.
            return null;
        }

        private void fileUpload() {
            try {
                // Always the first selected picture, shrunk before upload. When that file is
                // missing or empty, no request is made and neither callback runs.
                final String path = FileUtils.getSmallerSizePath(mSelectedPath.get(0));
                File img  = new File(path);
                Map<String, String> params = new HashMap<>();
                if (img.exists() && img.length() > 0){
                    MultipartRequestUpload request = new MultipartRequestUpload("https://app.rideshare.example/appdev/rest/api/upload",
                            "file", img, params, new VolleyListenerInterface(getActivity()) {
                        @Override
                        public void onMySuccess(JSONObject result) {
                            Log.d("onResponse", "http://app.rideshare.example/shareCarPic:" + result.toString());
                            try {
                                // The upload service reports its status as errorCode, unlike the
                                // SDK replies, which use errorcode.
                                int errorCode = result.getInt("errorCode");
                                if (errorCode == 0) {
                                    if (result.getJSONObject("data").get("fileUrl") != null) {
                                        savedAuthInfo(result.getJSONObject("data").getString("fileUrl"));
                                    }
                                } else {
                                    ToastHelper.showToast("人像信息认证失败，请重试！");
                                }
                                // This runs right after savedAuthInfo queues its request, without
                                // waiting for that request's reply.
                                dismissWaitingDialog();
                                getActivity().finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onMyError(VolleyError error) {
                            Log.e("onErrorResponse", error.toString());
                            ToastHelper.showToast("人像信息认证失败，请重试！");
                            dismissWaitingDialog();
                            getActivity().finish();
                        }
                    });
                    // Volley only processes a request once it is on a started queue, so the
                    // request is added and then the queue is started.
                    LocationApplication.getRequestQueue().add(request);
                    LocationApplication.getRequestQueue().start();
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastHelper.showToast("人像信息认证失败，请重试！");
                dismissWaitingDialog();
                getActivity().finish();
            }
        }

        private void savedAuthInfo(String path) {
            // A raw Map lets the Integer value of realCheck sit beside the String values.
            Map params = new HashMap<>();
            params.put("uid", LocationApplication.uid);
            params.put("realCheckPic", path);
            params.put("realCheck", 1);
            VolleyRequestUtil.RequestPost(getActivity(), "https://app.rideshare.example/appdev/rest/api" + Urls.REAL_FACE_UPLOAD, "", params, new VolleyListenerInterface(getActivity()) {
                @Override
                public void onMySuccess(JSONObject result) {
                    Log.d("onResponse", result.toString());
                    ToastHelper.showToast("人像信息认证成功！");
                    // The flag is set only when the save call succeeds, not when the upload
                    // succeeds.
                    ConstantCache.isFaceCheckOk = true;
                }

                @Override
                public void onMyError(VolleyError error) {
                    Log.e("onErrorResponse", error.toString());
                    ToastHelper.showToast("人像信息认证失败，请重试！");
                }
            });
        }
    }

    class DetectIfFaceTask extends AsyncTask<Void, Void, Boolean> {
        private JSONObject mRepose;
        /**
         * Decides the retry prompt: a shot from the camera gets the retake dialog, a gallery pick
         * gets a text dialog.
         */
        private boolean mIsCamera = false;
        private String mImagePath = "";

        public DetectIfFaceTask(String imagePath, boolean isCamera) {
            mImagePath = imagePath;
            mIsCamera = isCamera;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (getActivity() == null) {
                return;
            }
            // The waiting dialog opened in onPreExecute is closed before any branch, because
            // NewPersonTask opens its own dialog.
            dismissWaitingDialog();
            if(mRepose == null) {
                ToastHelper.showToast("检测不到人脸或者你选择的图片不清晰，请重选一张！");
                dismissWaitingDialog();
                getActivity().finish();
            } else {
                try {
                    if (mRepose.getInt("errorcode") == 0) {
                        JSONArray faceArray = mRepose.getJSONArray("face");

                        // Only a single face continues the chain. Two or more faces remove the
                        // path and ask for a single-person photo; zero faces falls through to the
                        // same handling as a non-zero errorcode.
                        if (faceArray != null && faceArray.length() == 1) {
                            NewPersonTask tasks = new NewPersonTask();
                            tasks.execute();
                        } else if(faceArray != null && faceArray.length() > 1) {
                            // List.remove(Object) drops only the first equal path, so a picture
                            // picked twice leaves one entry behind.
                            mSelectedPath.remove(mImagePath);
                            showTextDialog("检测到多张脸", "该照片中包含多张人脸，请重选一张单人照", "好");
                        } else {
                            mSelectedPath.remove(mImagePath);
                            if (mIsCamera) {
                                showReCameraDialog();
                            } else {
                                showTextDialog("检测不到人脸", "你选择的图片不清晰，请重选一张", "好");
                            }
                        }
                    } else {
                        mSelectedPath.remove(mImagePath);
                        if (mIsCamera) {
                            showReCameraDialog();
                        } else {
                            showTextDialog("检测不到人脸", "你选择的图片不清晰，请重选一张", "好");
                        }
                    }
                } catch (JSONException e) {
                    // A reply that lacks errorcode or face is reported as a detection error, and
                    // the path is removed like any other rejected picture.
                    mSelectedPath.remove(mImagePath);
                    showTextDialog("检测不到人脸", "发起人脸检测出错", "好");
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // Any exception from showing the dialog is ignored, so detection still starts
                // without it.
                showWaitingDialog("照片采集中...");
            } catch (Exception e) {

            }
        }

        @Override
        protected void onCancelled(Boolean aBoolean) {
            dismissWaitingDialog();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            String smallPath = FileUtils.getSmallerSizePath(mImagePath);
            try {
                mRepose = QcloudFrSDKUtils.getInstance().getSDK().DetectFace(smallPath);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * 创建新的人
     */
    class NewPersonTask extends AsyncTask<Void, Void, Boolean> {
        private JSONObject mRepose;
        private String mPersonId;

        @Override
        protected Boolean doInBackground(Void... params) {
            // This reads index 0, not the picture that was just detected. Once two pictures are
            // accepted, the second detection registers the first picture again.
            String mImagePath = mSelectedPath.get(0);
            mImagePath = FileUtils.getSmallerSizePath(mImagePath);
            try {
                // The id comes from the unshrunk original path, so the existing-person branch
                // below can rebuild the same value.
                String hashA = personIdOf(mSelectedPath.get(0));
                List<String> groupList = new ArrayList<String>();
                groupList.add("sharecarGroup");
                mRepose = QcloudFrSDKUtils.getInstance().getSDK().NewPerson(mImagePath, hashA, groupList);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            try {
                // A failure to show the dialog is ignored so that registration still proceeds.
                showWaitingDialog("照片分析中...");
            } catch (Exception e) {

            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // Without an activity there is nothing to finish or toast into, so the chain stops
            // silently here.
            if (getActivity() == null) {
                return;
            }
            if(mRepose == null) {
                ToastHelper.showToast("人像信息采集失败，请重试！");
                dismissWaitingDialog();
                getActivity().finish();
            } else {
                try {
                    if (mRepose.getInt("errorcode") == 0) {
                        // On a fresh registration, the server's person_id is used rather than the
                        // locally computed hash.
                        mPersonId = mRepose.getString("person_id");
                        LogUtils.d("time===返回的的pId：" + mPersonId);
                        CompFaceVerifyTask tasks = new CompFaceVerifyTask(mPersonId);
                        tasks.execute();
                    } else if (mRepose.getInt("errorcode") == -1302 || mRepose.getString("errormsg").equals("ERROR_PERSON_EXISTED")) {
                        // This rebuilds the id sent in doInBackground, which matches only while
                        // the first picture's path and lastModified are unchanged.
                        mPersonId = personIdOf(mSelectedPath.get(0));
                        CompFaceVerifyTask tasks = new CompFaceVerifyTask(mPersonId);
                        tasks.execute();
                    } else {
                        ToastHelper.showToast("人像信息采集失败，请重试！");
                        dismissWaitingDialog();
                        getActivity().finish();
                    }
                } catch (JSONException e) {
                    ToastHelper.showToast("人像信息采集失败，请重试！");
                    dismissWaitingDialog();
                    getActivity().finish();
                }
            }
        }
    }
}
