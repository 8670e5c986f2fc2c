/*
 * Runs a front-camera liveness check, then a remote face comparison. A background thread copies
 * each preview frame, tracks faces with the detector and draws the boxes on a transparent overlay.
 * From mouth and eyebrow landmark distances it waits for an open mouth and then repeated head
 * turns, posting progress codes to mHandler. The handler drives the prompts and a one-second Timer
 * countdown that ends in a picture; the listener set in onResume returns the bitmap, which is
 * saved and passed to NewPersonTask, then CompFaceVerifyTask and the upload. Lifecycle callbacks
 * stop the thread, timer and camera through shared volatile flags.
 */
package com.syremex.and.travel.fragment;

import Decoder.BASE64Encoder;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.iflytek.cloud.FaceDetector;
import com.iflytek.cloud.util.Accelerometer;
import com.syremex.and.travel.R;
import com.syremex.and.travel.activity.help.ConstantCache;
import com.syremex.and.travel.activity.help.Urls;
import com.syremex.and.travel.application.LocationApplication;
import com.syremex.and.travel.face.CameraInterface;
import com.syremex.and.travel.face.CameraSurfaceView;
import com.syremex.and.travel.face.FaceEyebrow;
import com.syremex.and.travel.face.FaceMouth;
import com.syremex.and.travel.face.FacePosition;
import com.syremex.and.travel.face.FaceRect;
import com.syremex.and.travel.face.FaceUtil;
import com.syremex.and.travel.face.ParseResult;
import com.syremex.and.travel.listener.TakePictureListener;
import com.syremex.and.travel.util.FileUtils;
import com.syremex.and.travel.util.HttpUtils;
import com.syremex.and.travel.util.ImageUtils;
import com.syremex.and.travel.util.LogUtils;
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
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The HttpUtils.HttpListener callbacks are left empty; all network work goes through the async
 * tasks and the Volley helpers below.
 */
public class FaceFragment extends Fragment implements HttpUtils.HttpListener {
    /**
     * Only compared with CAMERA_FACING_FRONT, to decide whether the accelerometer direction is
     * mirrored and how face boxes are drawn.
     */
    protected int mCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
    View mFaceView;
    private Accelerometer mAcceler;
    private Thread mThread;
    /**
     * Written on the main thread and read by the tracking loop on its own thread, hence volatile;
     * setting it true ends the loop after the current frame.
     */
    private volatile boolean mStopTrack;
    private CameraSurfaceView mPreviewSurface = null;
    private TextView tv_notice;
    /**
     * Frame size passed to trackNV21 and to the rotate and draw helpers; setSurfaceSize also uses
     * it as the aspect ratio.
     */
    private int PREVIEW_WIDTH = 640;
    private int PREVIEW_HEIGHT = 480;
    private FaceDetector mFaceDetector;
    private int isAlign = 1;
    private SurfaceView mFaceSurface;
    private Canvas mCanvas;
    /**
     * Set in onPause and when the picture is taken; it stops 0x402 from starting the countdown and
     * keeps a current TimerTask sleeping.
     */
    private volatile boolean isPause;
    /**
     * Gesture state shared by the tracking thread: isFace turns true once a face is drawn,
     * isOpenMouth makes the first open mouth post 0x401 once, and isShakeHead lets head turns be
     * counted after that; losing the face clears only isFace and isOpenMouth.
     */
    private boolean isFace = false;
    private boolean isOpenMouth = false;
    private boolean isShakeHead = false;
    private Boolean resultFlg = false;
    /**
     * Result code put into the activity result: 1 upload accepted, 4 upload rejected, 2 person
     * registration refused, 3 registration response not parsable.
     */
    private int faceFlag;
    /**
     * Static, so one timer is shared by every instance of this fragment; startTimer creates it and
     * stopTimer clears it.
     */
    private static Timer mTimer = null;
    private volatile TimerTask mTimerTask = null;
    /**
     * Set by startTimer when both the timer and the task were absent on entry; only then is the
     * task scheduled.
     */
    private boolean isTimerNull;
    BASE64Encoder mBASE64Encoder;
    private Bitmap pictureMap;

    /**
     * buffer receives a copy of nv21 on each loop pass so the detector works on a fixed frame;
     * both arrays come from CameraInterface.getPreviewDate.
     */
    private byte[] buffer;
    private byte[] nv21;
    private ProgressDialog mWaitDialog;

    /**
     * iFlag and oFlag make the 0x402 and 0x401 handler cases act only once per resume, and
     * onResume resets them; countHead counts qualifying head-turn frames.
     */
    int iFlag = 0;
    int oFlag = 0;
    int countHead = 0;
    int takePictureFlag = 0;

    /**
     * Seconds elapsed in the photo countdown; the TimerTask increments it and stopTimer resets it
     * to 0.
     */
    private int count;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only once and reused when the fragment's view is recreated.
        if (mFaceView == null) {
            mFaceView = inflater.inflate(R.layout.fragment_face, null);
            mPreviewSurface = (CameraSurfaceView) mFaceView.findViewById(R.id.surface_fragment_face_preview);
            mFaceSurface = (SurfaceView) mFaceView.findViewById(R.id.surface_fragment_face_face);
            // Keeps the drawing surface above the camera preview; the translucent format lets the
            // preview show through the cleared canvas.
            mFaceSurface.setZOrderOnTop(true);
            mFaceSurface.getHolder().setFormat(PixelFormat.TRANSLUCENT);
            setSurfaceSize();
            tv_notice = (TextView) mFaceView.findViewById(R.id.tv_fragment_face_notice);
            isPause = false;
        }
        // A reused view can still be attached to its previous container, and adding a view that
        // already has a parent throws, so it is detached first.
        ViewGroup parent = (ViewGroup) mFaceView.getParent();
        if (parent != null) {
            parent.removeView(mFaceView);
        }
        return mFaceView;
    }

    /**
     * Both surfaces take the full screen width and a height scaled by 640/480 for the frame shown
     * upright; a 1080-pixel-wide screen gives 640*1080/480 = 1440 pixels.
     */
    private void setSurfaceSize() {
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;
        int height = (int) ((float) (PREVIEW_WIDTH * width) / (float) PREVIEW_HEIGHT);
        android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mPreviewSurface.setLayoutParams(params);
        mFaceSurface.setLayoutParams(params);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The Accelerometer feeds the orientation that the tracking loop reads through
        // Accelerometer.getDirection().
        mAcceler = new Accelerometer(getActivity());
        // If the detector cannot be created the activity is closed at once; the tracking loop also
        // stops when mFaceDetector is null.
        try {
            mFaceDetector = FaceDetector.createDetector(getActivity(), null);
        } catch (Exception e) {
            LogUtils.e("Face===" + e.getLocalizedMessage());
            ToastHelper.showToast("人像识别失败，请重试");
            getActivity().finish();
        }
        mBASE64Encoder = new BASE64Encoder();

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the sensor and clears the stop and pause flags and the once-guards before a
        // fresh tracking thread starts.
        if (null != mAcceler) {
            mAcceler.start();
        }
        mStopTrack = false;
        isPause = false;
        iFlag = 0;
        oFlag = 0;
        // A new tracking thread is started on every resume; the previous one ends once onPause
        // sets mStopTrack.
        setFaceDetection();

        // Called when the camera returns a picture; the bitmap is passed to mHandler as 0x405, so
        // saving and comparison start on the handler's thread.
        CameraInterface.getInstance().setOnTakePictureListener(new
                                                                       TakePictureListener() {

                                                                           @Override
                                                                           public void onTakePictuerResult(Bitmap mBitmap) {
                                                                               getImage(mBitmap);
                                                                               //获取拍照完成的图片
                                                                               Message msg = new Message();
                                                                               msg.what = 0x405;
                                                                               msg.obj = mBitmap;
                                                                               mHandler.sendMessage(msg);
                                                                           }
                                                                       });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the camera and halts the sensor, countdown and tracking; a failure while
        // dismissing the dialog is ignored.
        CameraInterface.getInstance().doDestroyCamera();
        if (null != mAcceler) {
            mAcceler.stop();
        }
        try {
            dismissWaitingDialog();
        } catch (Exception e) {
        }
        // Marking the pause also stops a late 0x402 from restarting the countdown, since that case
        // checks isPause.
        isPause = true;
        stopTimer();
        mStopTrack = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The camera release repeats the one in onPause; errors destroying the detector are only
        // logged.
        CameraInterface.getInstance().doDestroyCamera();
        mStopTrack = true;
        try {
            mFaceDetector.destroy();
        } catch (Exception e) {
            LogUtils.e("Face Destroy===" + e.getMessage());
        }
    }

    /**
     * Compares the reference image at ConstantCache.faceCheckImagePath with the person created
     * from the new photo and, on a match, uploads the new photo found at realPath.
     */
    class CompFaceVerifyTask extends AsyncTask<Void, Void, Boolean> {
        private String mPersonId = "";
        private JSONObject mRepose;
        private String realPath = "";

        public CompFaceVerifyTask(String personId, String path) {
            mPersonId = personId;
            realPath = path;
        }

        /**
         * Runs on the main thread with mRepose filled by doInBackground; the Boolean result is
         * always null and not read. A null response, a non-zero errorcode, a low score or a JSON
         * error each show a failure toast and finish the activity without setting a result.
         */
        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (getActivity() == null) {
                return;
            }
            if (mRepose == null) {
                ToastHelper.showToast("人像信息比对失败，请重试！");
                dismissWaitingDialog();
                getActivity().finish();
            } else {
                try {
                    if (mRepose.getInt("errorcode") == 0) {
                        boolean ismatch = mRepose.getBoolean("ismatch");
                        double confidence = mRepose.getDouble("confidence");
                        LogUtils.i("confidence===" + confidence);
                        // Either the service's match flag or a confidence of at least 55 passes:
                        // ismatch false with confidence 61.2 still uploads, while 54.9 fails.
                        if (ismatch || confidence >= 55) {
                            fileUpload(realPath);
                        } else {
                            ToastHelper.showToast("人像信息比对失败，请重试！");
                            dismissWaitingDialog();
                            getActivity().finish();
                        }
                    } else {
                        ToastHelper.showToast("人像信息比对失败，请重试！");
                        dismissWaitingDialog();
                        getActivity().finish();
                    }
                } catch (JSONException e) {
                    ToastHelper.showToast("人像信息比对失败，请重试！");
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
            String mImagePath = ConstantCache.faceCheckImagePath;
            mImagePath = FileUtils.getSmallerSizePath(mImagePath);
            try {
                mRepose = QcloudFrSDKUtils.getInstance().getSDK().FaceVerify(mImagePath, mPersonId);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        //上传头像
        private void fileUpload(String realPath) {
            // Sends the reduced copy of the new photo as the multipart field "file"; if that file
            // is missing or empty, no request is made. Any exception while building the request is
            // reported as a failed authentication and closes the activity.
            try {
                final String path = FileUtils.getSmallerSizePath(realPath);
                File img = new File(path);
                LogUtils.i("face===进入fileUpload方法===path" + path);
                Map<String, String> params = new HashMap<String, String>();
                if (img.exists() && img.length() > 0) {
                    MultipartRequestUpload multipartRequestUpload = new MultipartRequestUpload("https://api.carshare.example/appdev/rest/api/upload", "file", img, params, new VolleyListenerInterface(getActivity()) {
                        @Override
                        public void onMyError(VolleyError error) {
                            LogUtils.e("onErrorResponse===" + error.toString());
                            ToastHelper.showToast("人像信息认证失败，请重试！");
                            dismissWaitingDialog();
                            getActivity().finish();
                        }

                        @Override
                        public void onMySuccess(JSONObject response) {
                            LogUtils.i("upload===http://api.carshare.example/shareCarPic===" + response.toString());
                            // Success needs errorCode 0 and a fileUrl in data; then the address is
                            // saved, the global flag is set and the result carries faceFlag 1. A
                            // non-zero errorCode returns faceFlag 4. Both paths close the
                            // activity, and a JSON error also ends in finish().
                            try {
                                if (response.getInt("errorCode") == 0) {
                                    if (response.getJSONObject("data").get("fileUrl") != null) {
                                        savedAuthInfo(response.getJSONObject("data").getString("fileUrl"));
                                        ToastHelper.showToast("人像信息认证成功！");
                                        ConstantCache.isFaceCheckOk = true;
                                        faceFlag = 1;
                                        Intent intent = new Intent();
                                        intent.putExtra("faceFlag", faceFlag);
                                        getActivity().setResult(Activity.RESULT_OK, intent);
                                    }
                                } else {
                                    ToastHelper.showToast("人像信息认证失败，请重试！");
                                    faceFlag = 4;
                                    Intent intent = new Intent();
                                    intent.putExtra("faceFlag", faceFlag);
                                    getActivity().setResult(Activity.RESULT_OK, intent);
                                }
                                dismissWaitingDialog();
                                getActivity().finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                                getActivity().finish();
                            }
                        }
                    });
                    // Queues the request on the application-wide RequestQueue and starts its
                    // dispatchers.
                    LocationApplication.getRequestQueue().add(multipartRequestUpload);
                    LocationApplication.getRequestQueue().start();
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastHelper.showToast("人像信息认证失败，请重试！");
                dismissWaitingDialog();
                getActivity().finish();
            }
        }

        //保存实名认证信息
        private void savedAuthInfo(String path) {
            // Posts the user id, the uploaded file address and realCheck "1"; both callbacks only
            // log, so the activity result does not depend on this call.
            Map<String, String> params = new HashMap<String, String>();
            params.put("uid", LocationApplication.uid);
            params.put("realCheckPic", path);
            params.put("realCheck", "1");
            VolleyListenerInterface mVolleyListenerInterface = new VolleyListenerInterface(getActivity()) {
                @Override
                public void onMyError(VolleyError error) {
                    LogUtils.e("onErrorResponse===" + error.toString());
                }

                @Override
                public void onMySuccess(JSONObject response) {
                    LogUtils.d("onResponse===" + response.toString());
                }
            };
            VolleyRequestUtil.RequestPost(getActivity(), "https://api.carshare.example/appdev/rest/api" + Urls.REAL_FACE_UPLOAD, "", params, mVolleyListenerInterface);
        }
    }

    /**
     * Registers the captured photo as a new person in group "sharecarGroup", with the hash code of
     * the temp file path as the requested id, then starts CompFaceVerifyTask for that person.
     */
    class NewPersonTask extends AsyncTask<Void, Void, Boolean> {
        private JSONObject mRepose;
        private String mPersonId;
        private String srcFile = "";

        public NewPersonTask(String filePath) {
            srcFile = filePath;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            String mImagePath = srcFile;
            mImagePath = FileUtils.getSmallerSizePath(mImagePath);

            try {
                // The id comes from the path string, not from the image; the path holds the
                // capture time in milliseconds, so each capture normally gets a new id, and the
                // same path always gives the same one.
                String hashA = String.valueOf(srcFile.hashCode());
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
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (getActivity() == null) {
                return;
            }
            if (mRepose == null) {
                ToastHelper.showToast("人像信息比对失败，请重试！");
                dismissWaitingDialog();
                getActivity().finish();
            } else {
                try {
                    //返回参数错误码，非0表示出错
                    if (mRepose.getInt("errorcode") == 0) {
                        // On success the id returned by the service is used for the comparison.
                        mPersonId = mRepose.getString("person_id");
                        LogUtils.v("time===返回的的pId：" + String.valueOf(mPersonId));
                        CompFaceVerifyTask compFaceVerifyTask = new CompFaceVerifyTask(mPersonId, srcFile);
                        compFaceVerifyTask.execute();
                    } else if (mRepose.getInt("errorcode") == -1302 || mRepose.getString("errormsg").equals("ERROR_PERSON_EXISTED")) {
                        //people had exist.change the image
                        mPersonId = String.valueOf(srcFile.hashCode());
                        // An existing person (code -1302 or message ERROR_PERSON_EXISTED) is
                        // handled like success: the same hash-based id is reused so the comparison
                        // still runs.
                        CompFaceVerifyTask compFaceVerifyTask = new CompFaceVerifyTask(mPersonId, srcFile);
                        compFaceVerifyTask.execute();
                    } else {
                        ToastHelper.showToast("人像信息比对失败，请重试！");
                        // Any other error code returns faceFlag 2 to the caller; a JSON parse
                        // failure below returns faceFlag 3.
                        faceFlag = 2;
                        Intent intent = new Intent();
                        intent.putExtra("faceFlag", faceFlag);
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        dismissWaitingDialog();
                        getActivity().finish();
                    }
                } catch (JSONException e) {
                    ToastHelper.showToast("人像信息比对失败，请重试！");
                    faceFlag = 3;
                    Intent intent = new Intent();
                    intent.putExtra("faceFlag", faceFlag);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    dismissWaitingDialog();
                    getActivity().finish();
                }
            }
        }
    }

    /**
     * Starts one tracking thread that loops until mStopTrack is set or the detector is null; each
     * pass handles the current preview frame.
     */
    private void setFaceDetection() {
        mThread = new Thread(new Runnable() {

            @Override
            public void run() {

                // The list's first element is used as the working buffer and the second as the
                // frame array, and this order is relied on here.
                List<Object> previewDate = CameraInterface.getInstance().getPreviewDate();
                buffer = (byte[]) previewDate.get(0);
                nv21 = (byte[]) previewDate.get(1);
                while (!mStopTrack) {
                    // nv21 is fetched only once before the loop, so while it is null the loop
                    // keeps spinning until mStopTrack is set.
                    if (nv21 == null) {
                        continue;
                    }
                    // Copies under nv21's monitor; nv21.length bytes are written, so buffer must
                    // be at least that long.
                    synchronized (nv21) {
                        System.arraycopy(nv21, 0, buffer, 0, nv21.length);
                    }
                    // For the front camera the direction is mirrored: 1 becomes 3 and 3 becomes 1,
                    // while 0 and 2 stay because (4 - 0) % 4 = 0.
                    int direction = Accelerometer.getDirection();
                    boolean frontCamera = (Camera.CameraInfo.CAMERA_FACING_FRONT == mCameraId);
                    if (frontCamera) {
                        // 前置摄像头画面为镜像，左右方向需互换
                        direction = (4 - direction) % 4;
                    }
                    if (mFaceDetector == null) {
                        break;
                    }
                    // Returns the detector's text result, which ParseResult turns into FaceRect
                    // entries; drawRect both paints them and checks the gestures.
                    String result = mFaceDetector.trackNV21(buffer, PREVIEW_WIDTH, PREVIEW_HEIGHT, isAlign, direction);

                    FaceRect[] faces = ParseResult.parseResult(result);

                    drawRect(frontCamera, faces);
                }
            }

            // Holds the overlay canvas for one frame, clears it, applies the preview's matrix and
            // draws any faces; when faces exist it also runs the gesture checks. Any exception
            // shows a failure toast and finishes the activity.
            private void drawRect(boolean frontCamera, FaceRect[] faces) {
                try {
                    mCanvas = mFaceSurface.getHolder().lockCanvas();
                    // A null canvas means the surface is not ready, and the frame is skipped
                    // without unlocking.
                    if (mCanvas == null) {
                        return;
                    }
                    // Landmarks are read from shared singletons, not from faces; if any of the
                    // four is null the gesture checks are skipped for this frame.
                    Point mouth_lower_lip_bottom = FaceMouth.getInstance().getMouth_lower_lip_bottom();
                    Point mouth_upper_lip_top = FaceMouth.getInstance().getMouth_upper_lip_top();

                    Point left_eyebrow_middle = FaceEyebrow.getInstance().getLeft_eyebrow_middle();
                    Point right_eyebrow_middle = FaceEyebrow.getInstance().getRight_eyebrow_middle();
                    mCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                    mCanvas.setMatrix(mPreviewSurface.getMatrixInstance());
                    if (null != faces && faces.length > 0) {
                        if (null != faces && frontCamera == (Camera.CameraInfo.CAMERA_FACING_FRONT == mCameraId)) {
                            for (FaceRect face : faces) {
                                // Boxes and points are rotated 90 degrees within the 640x480
                                // frame, in place, before drawing.
                                face.bound = FaceUtil.RotateDeg90(face.bound, PREVIEW_WIDTH, PREVIEW_HEIGHT);
                                if (face.point != null) {
                                    for (int i = 0; i < face.point.length; i++) {
                                        face.point[i] = FaceUtil.RotateDeg90(face.point[i], PREVIEW_WIDTH, PREVIEW_HEIGHT);
                                    }
                                }
                                FaceUtil.drawFaceRect(mCanvas, face, PREVIEW_WIDTH, PREVIEW_HEIGHT, frontCamera, false);
                            }

                            isFace = true;
                        }

                        // 先检测张嘴，再检测摇头，之后倒计时拍照
                        if (mouth_lower_lip_bottom == null || mouth_upper_lip_top == null || left_eyebrow_middle == null || right_eyebrow_middle == null) {

                        } else {
                            int mouth_top_x = mouth_upper_lip_top.x;
                            int mouth_bottom_x = mouth_lower_lip_bottom.x;
                            int left_eyebrow_middle_y = left_eyebrow_middle.y;
                            int right_eyebrow_middle_y = right_eyebrow_middle.y;

                            // eyebrow_mlr_y is the vertical gap between the eyebrow middles,
                            // mouth_bt_x is FacePosition bottom minus top and picks a size band,
                            // and face_rect_y is upper-lip-top x minus lower-lip-bottom x.
                            int eyebrow_mlr_y = right_eyebrow_middle_y - left_eyebrow_middle_y;
                            int mouth_bt_x = FacePosition.getInstance().getBottom() - FacePosition.getInstance().getTop();
                            int face_rect_y = mouth_top_x - mouth_bottom_x;
                            if (isFace) {
                                // Each band has its own thresholds: a lip difference of 40, 45 or
                                // 50 counts as an open mouth, and an eyebrow gap from 0 up to 79,
                                // 89 or 95 counts as a head-turn frame. For example, bottom minus
                                // top of 190 falls in the second band, where a lip difference of
                                // 47 posts 0x401 once.
                                if (mouth_bt_x >= 160 && mouth_bt_x < 180) {
                                    // 开始检测张嘴
                                    if (face_rect_y >= 40) {
                                        // isShakeHead is set only with the first open mouth, so
                                        // head turns are counted only after the mouth check; the
                                        // delay lets the prompt change after a short pause.
                                        if (!isOpenMouth) {
                                            isOpenMouth = true;
                                            isShakeHead = true;
                                            mHandler.sendEmptyMessageDelayed(0x401, 1000);
                                        }
                                    }
                                    if (eyebrow_mlr_y < 79 && eyebrow_mlr_y >= 0) {
                                        if (isShakeHead) {
                                            isOpenMouth = true;
                                            countHead++;
                                            // 0x402 is posted on every even count, so several
                                            // messages may be queued; the iFlag guard in the
                                            // handler lets only the first one start the countdown.
                                            if (countHead % 2 == 0) {
                                                mHandler.sendEmptyMessageDelayed(0x402, 3000);
                                            }
                                        }
                                    }
                                } else if (mouth_bt_x >= 180 && mouth_bt_x < 200) {
                                    // 开始检测张嘴
                                    if (face_rect_y >= 45) {
                                        if (!isOpenMouth) {
                                            isShakeHead = true;
                                            isOpenMouth = true;
                                            mHandler.sendEmptyMessageDelayed(0x401, 1000);
                                        }
                                    }
                                    if (eyebrow_mlr_y < 89 && eyebrow_mlr_y >= 0) {
                                        if (isShakeHead) {
                                            isOpenMouth = true;
                                            countHead++;
                                            if (countHead % 2 == 0) {
                                                mHandler.sendEmptyMessageDelayed(0x402, 1000);
                                            }
                                        }
                                    }
                                } else if (mouth_bt_x >= 200 && mouth_bt_x < 340) {
                                    // 开始检测张嘴
                                    if (face_rect_y >= 50) {
                                        if (!isOpenMouth) {
                                            isShakeHead = true;
                                            isOpenMouth = true;
                                            mHandler.sendEmptyMessageDelayed(0x401, 500);
                                        }
                                    }
                                    if (eyebrow_mlr_y < 95 && eyebrow_mlr_y >= 0) {
                                        if (isShakeHead) {
                                            isOpenMouth = true;
                                            countHead++;
                                            if (countHead % 2 == 0) {
                                                mHandler.sendEmptyMessageDelayed(0x402, 1000);
                                            }
                                        }
                                    }
                                } else {
                                    // Below 160 or from 340 up the face is out of the checked
                                    // range and the user is asked to move; 0x403 and 0x404 show
                                    // the same prompt.
                                    if (mouth_bt_x < 160) {
                                        mHandler.sendEmptyMessage(0x403);
                                    } else if (mouth_bt_x >= 340) {
                                        if (mouth_bt_x < 0) {
                                        } else {
                                            mHandler.sendEmptyMessage(0x404);
                                        }
                                    }
                                }
                            }
                        }

                        // The canvas is posted in both branches so the overlay shows this frame.
                        mFaceSurface.getHolder().unlockCanvasAndPost(mCanvas);
                    } else {
                        // With no face, the mouth and face flags are cleared so the mouth must be
                        // opened again, but isShakeHead and countHead keep their values.
                        mFaceSurface.getHolder().unlockCanvasAndPost(mCanvas);
                        //重置状态标记
                        isOpenMouth = false;
                        isFace = false;
                    }
                } catch (Exception e) {
                    ToastHelper.showToast("人像识别失败，请重试");
                    getActivity().finish();
                }
            }
        });
        mThread.start();
    }


    /**
     * The picture arrives later through the TakePictureListener registered in onResume.
     */
    private void takePicture() {
        CameraInterface.getInstance().doTakePicture();
    }

    /**
     * Shows the completion toast only for flag 22; any other flag does nothing.
     */
    public void upLoadFace(String file_image_String, int flag) {
        if (flag == 22) {
            ToastHelper.showToast("检测到左右摇头,完成人脸识别");
        }
    }

    /**
     * Converts the bitmap to bytes with ImageUtils and returns them as Base64 text from
     * BASE64Encoder.encodeBuffer.
     */
    private String getImage(Bitmap bitmap) {
        byte[] file_image_bytes = com.syremex.and.travel.util.ImageUtils.bitmapToByte(bitmap);
        String bitMapStr = mBASE64Encoder.encodeBuffer(file_image_bytes);
        return bitMapStr;
    }

    /**
     * Created when the fragment is constructed, so messages run on that thread's looper; the
     * tracking thread, the timer and the picture listener all report here, and every text update
     * happens in this handler.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The turn-head prompt is set only once per resume because of oFlag.
                case 0x401:
                    if (oFlag == 0) {
                        oFlag++;
                        tv_notice.setText("请向左向右转头...");
                    }
                    break;
                case 0x402:
                    // Stops tracking, resets the countdown and starts the timer unless paused;
                    // iFlag keeps repeated 0x402 messages from restarting it.
                    if (iFlag == 0) {
                        iFlag++;
                        mStopTrack = true;
                        count = 0;
                        if (!isPause) {
                            startTimer();
                        }
                    }
                    break;
                case 0x403:
                    tv_notice.setText("请调整位置");
                    break;
                case 0x404:
                    tv_notice.setText("请调整位置");
                    break;
                // 2048 is the value of 0x800 sent by refreshRemainTime. Count 0, 1 and 2 show 3, 2
                // and 1 seconds; at count 3 the picture is taken and the timer is stopped, with
                // isPause set first.
                case 2048:
                    if (3 - count > 0) {
                        tv_notice.setText((3 - count) + "秒钟后开始拍照");
                    } else {
                        tv_notice.setText("拍照完成，正在分析。。。");
                        isPause = true;
                        takePicture();
                        stopTimer();
                    }
                    break;

                case 0x405:/* 拍照完成，进行人脸比对 */
                    showWaitingDialog("人像信息采集完成正在分析比对，请稍后");
                    pictureMap = (Bitmap) msg.obj;
                    // Each capture gets a new cache file named by the current time in
                    // milliseconds; NewPersonTask reads it and later a reduced copy is uploaded.
                    String tempFilePath = getActivity().getCacheDir().getPath() + "/" + (System.currentTimeMillis() + ".jpg");
                    //保存到临时地址
                    FileUtils.saveMyBitmap(tempFilePath, pictureMap);
                    NewPersonTask task = new NewPersonTask(tempFilePath);
                    task.execute();
                    break;
            }
        }
    };


    /**
     * Required by HttpUtils.HttpListener; nothing is done before a request.
     */
    @Override
    public void onPreGet() {

    }

    /**
     * The switch has no cases, so every message is ignored.
     */
    @Override
    public void onPostGet(Message msg) {
        switch (msg.what) {
        }
    }

    /**
     * Posts the countdown tick (0x800, handled as 2048) for count 0 through 3; later ticks post
     * nothing.
     */
    private void refreshRemainTime() {
        if (count <= 3) {
            mHandler.sendEmptyMessage(0x800);
        }
    }

    /**
     * Creates the static timer and the task when absent and schedules the task at once with a
     * one-second period. It schedules only if both were absent on entry, since a task cannot be
     * scheduled twice.
     */
    private void startTimer() {
        try {
            if (null == mTimer && null == mTimerTask) {
                isTimerNull = true;
            } else {
                isTimerNull = false;
            }

            if (null == mTimer) {
                mTimer = new Timer();
            }
            if (null == mTimerTask) {
                mTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        LogUtils.i("startTimer===count: " + String.valueOf(count));
                        // Each run posts the tick and sleeps at least one second, going on while
                        // paused and still the current task, then advances count; with the
                        // one-second fixed-delay schedule the ticks come about a second apart.
                        refreshRemainTime();
                        do {
                            try {
                                LogUtils.i("startTimer===sleep(1000)...");
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } while (isPause && mTimerTask == this);
                        count++;
                    }
                };
            }
            if (isTimerNull && mTimer != null && mTimerTask != null) {
                mTimer.schedule(mTimerTask, 0, 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels and clears both the shared timer and the task and resets count, so the next
     * startTimer begins a fresh three-second countdown; exceptions are only printed.
     */
    private void stopTimer() {
        try {
            if (mTimer != null) {
                mTimer.purge();
                mTimer.cancel();
                mTimer = null;
            }
            if (mTimerTask != null) {
                mTimerTask.cancel();
                mTimerTask = null;
            }
            count = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the spinner dialog lazily as not cancelable and only updates its message if it is
     * already showing; failures are ignored.
     */
    protected void showWaitingDialog(String msg) {
        try {
            if (mWaitDialog == null) {
                mWaitDialog = new ProgressDialog(getActivity());
                mWaitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mWaitDialog.setIndeterminate(false);
                mWaitDialog.setCancelable(false);
            }
            mWaitDialog.setMessage(msg);
            if (!mWaitDialog.isShowing()) {
                mWaitDialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing when the dialog was never created or is already hidden.
     */
    protected void dismissWaitingDialog() {
        if (mWaitDialog != null) {
            if (mWaitDialog.isShowing()) {
                mWaitDialog.dismiss();
            }
        }
    }

}
