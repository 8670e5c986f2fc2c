/*
 * Lets the user edit their profile: the nickname, and an avatar picked from the gallery or taken
 * with the camera. The avatar path is iv_photo tap, then a popup, then Crop.pickImage or
 * getImageFromCamera. Then onActivityResult, beginCrop, and on the crop result handleCrop,
 * saveImg, fileUpload and setIvAvatarSaved. Saving posts uid, headerUrl and the nickname; on
 * success it writes them to LocationApplication's static user fields and closes. The steps share
 * popupWindow, set to null after a dismiss through its own buttons, mTempDir from onCreate,
 * mCurrentPhotoPath set before the camera starts, and headerUrl.
 */
package com.syremex.and.travel.activity.person;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.syremex.and.travel.R;
import com.syremex.and.travel.activity.base.BaseActivity;
import com.syremex.and.travel.activity.help.Urls;
import com.syremex.and.travel.application.LocationApplication;
import com.syremex.and.travel.util.FileCache;
import com.syremex.and.travel.util.ImageLoader;
import com.syremex.and.travel.util.MultipartRequestUpload;
import com.syremex.and.travel.util.VolleyListenerInterface;
import com.syremex.and.travel.util.VolleyRequestUtil;
import com.syremex.and.travel.view.AlertDialog;
import com.syremex.and.travel.view.LineEditText;
import com.syremex.and.travel.view.MyCircleImageView;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PersonalInformationActivity extends BaseActivity implements
        OnClickListener {


    protected MyCircleImageView iv_photo;
    protected Button save_edit;

    private LineEditText text_nickname;

    private PopupWindow popupWindow;
    public static final int TAKE_PHOTO = 0;


    /**
     * These request codes let onActivityResult tell its callers apart; gallery picking and
     * cropping use Crop's own REQUEST_PICK and REQUEST_CROP codes.
     */
    private static final int REQUEST_CODE_SELECT_MODE = 1456;
    private static final int REQUEST_NICKNAME = 1459;
    private static final int REQUEST_CODE_CAPTURE_CAMEIA = 1458;

    private File tempFile;
    private File mTempDir;
    private String mCurrentPhotoPath;

    protected LinearLayout ll_nickname;
    private String headerUrl;
    protected ImageLoader imageLoader;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_information);
        this.setTitle(getString(R.string.title_personal_information));
        setNavBtn(R.mipmap.iv_back, "");

        initView();

        // Folder under the external storage root, created when missing. getImageFromCamera,
        // beginCrop and saveImg all write their files here.
        mTempDir = new File(Environment.getExternalStorageDirectory(),
                "CarShare_img");
        if (!mTempDir.exists()) {
            // 生成路径
            mTempDir.mkdirs();
        }

    }

    @Override
    protected void HandleTitleBarEvent(TitleBar component, View v) {
        if (component.equals(TitleBar.LEFT)) {
            finish();
        }

    }

    private void initView() {

        ll_nickname = (LinearLayout) this.findViewById(R.id.ll_nickname);
        save_edit = (Button) findViewById(R.id.save_edit);
        iv_photo = (MyCircleImageView) findViewById(R.id.iv_photo);
        text_nickname = (LineEditText) findViewById(R.id.text_nickname);

        // The field starts from the nickname kept in LocationApplication, so saving without
        // editing sends the current name back.
        text_nickname.setText(LocationApplication.nickname);


        ll_nickname.setOnClickListener(this);
        save_edit.setOnClickListener(this);
        iv_photo.setOnClickListener(this);

        // Also sets headerUrl, so a save made without a new avatar resends the current one.
        setIvAvatar();

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.iv_photo:
                // The popup is built once and reused; the popup's own buttons set the field to
                // null, so the next tap rebuilds it. A dismiss by outside touch keeps the
                // instance, which is then shown again here.
                if (popupWindow == null) {
                    popWindowTouxiang(PersonalInformationActivity.this, v);
                } else {
                    popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                }

                break;


            case R.id.ll_nickname:
                startActivityForResult(new Intent(this, EditNickNameActivity.class), REQUEST_NICKNAME);
                break;

            case R.id.save_edit:

                saveUser();

                break;

            default:
                break;
        }

    }

    /**
     * Builds the profile update request. An empty nickname only shows a toast and sends nothing.
     */
    private void saveUser() {

        String nickName = text_nickname.getText().toString();

        if ("".equals(nickName)) {
            ShowToast("用户昵称不能为空");
        } else {

            Map<String, String> params = new HashMap<String, String>();
            params.put("uid", LocationApplication.uid);
            // headerUrl is either the value loaded in setIvAvatar or the one copied after an
            // upload in setIvAvatarSaved.
            params.put("userHeader", headerUrl);
            params.put("nikename", nickName);
            VolleyRequestUtil.RequestPost(this, "http://app.example/appdev/rest/api"
                            + Urls.EDIT_USERINFO,
                    "", params, new VolleyListenerInterface(this) {
                        @Override
                        public void onMySuccess(JSONObject result) {
                            Log.d("onResponse", result.toString());

                            try {
                                // The server message is shown before the error check, so the user
                                // sees it for both success and failure.
                                ShowToast(result.getString("message"));

                                // optInt defaults to 0, so a response with no errorCode is treated
                                // as success.
                                if (result.optInt("errorCode", 0) != 0) {
                                    return;
                                }

                                // The static fields are updated first and then persisted together
                                // through setUserInfo, with username and uid unchanged.
                                LocationApplication.nickname = text_nickname
                                        .getText().toString();
                                LocationApplication.userHeader = headerUrl;

                                LocationApplication.setUserInfo(
                                        LocationApplication.username,
                                        LocationApplication.uid,
                                        LocationApplication.nickname,
                                        LocationApplication.userHeader);

                                finish();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onMyError(VolleyError error) {
                            Log.e("onErrorResponse", error.toString());

                        }
                    });

        }
    }


    /**
     * Creates a full-screen, focusable popup whose background comes from a color resource and
     * which can be dismissed by touching outside it. Each option dismisses it and clears the field
     * before doing its work.
     */
    public void popWindowTouxiang(final Activity activity, final View parent) {
        Drawable d = getResources().getDrawable(R.color.bg_tans); // 弹窗背景

        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 获取自定义布局文件pop_edit_head.xml的视图
        View menuView = this.getLayoutInflater().inflate(
                R.layout.pop_edit_head, null);

        // 创建PopupWindow实例，宽度和高度均为MATCH_PARENT
        popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(d);
        popupWindow.setOutsideTouchable(true); // 允许点击弹窗外部区域
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        popupWindow.update();
        // Dismissing the popup by any route resets the window alpha to 1, so the screen is fully
        // opaque again.
        popupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {

                // 弹窗关闭时恢复窗口不透明度
                backgroundAlpha(activity, 1f);
            }
        });

        View dis = menuView.findViewById(R.id.ll_diss);
        Button cancel = (Button) menuView.findViewById(R.id.btn_cancel);
        dis.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // The isShowing check keeps a second tap from dismissing twice, and clearing the
                // field makes the next avatar tap create a new popup.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }

        });
        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }

        });

        ImageView ivSelPic = (ImageView) menuView.findViewById(R.id.iv_select);
        ivSelPic.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Opens the gallery; the chosen image comes back to onActivityResult with
                // Crop.REQUEST_PICK and goes on to beginCrop.
                Crop.pickImage(PersonalInformationActivity.this);


                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }

            }
        });

        ImageView ivTakePhoto = (ImageView) menuView.findViewById(R.id.iv_take);
        ivTakePhoto.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    Intent intent_take_photo = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    tempFile = initData();
                    intent_take_photo.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(tempFile));
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    }
                    // Launches the camera through getImageFromCamera. Any exception here shows the
                    // camera error dialog, which closes the screen.
                    getImageFromCamera();

                } catch (RuntimeException e) {
                    displayFrameworkBugMessageAndExit();
                } catch (Exception e) {
                    e.printStackTrace();
                    displayFrameworkBugMessageAndExit();
                }
            }
        });

    }

    /**
     * Sets the window's alpha attribute, where 0 is transparent and 1 is opaque, and applies it to
     * the given activity's window.
     */
    public void backgroundAlpha(Activity activity, float bgAlpha) {

        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        activity.getWindow().setAttributes(lp);
    }

    private void displayFrameworkBugMessageAndExit() {

        // Single-button dialog; pressing the button finishes this activity.
        new AlertDialog(this).builder()
                .setTitle(getString(R.string.title_camera_framework_bug))
                .setMsg(getString(R.string.msg_camera_framework_bug))
                .setPositiveButton(getString(R.string.btn_know_text), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).show();

    }

    /**
     * Returns a path in the FileCache folder named after the current time in milliseconds; the
     * file itself is not created here.
     */
    private File initData() {
        FileCache fc = new FileCache(this);

        File tempFile = new File(fc.getCacheFileDir(),
                (System.currentTimeMillis() + ".jpg"));
        return tempFile;
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {

        try {

            super.onActivityResult(requestCode, resultCode, result);

            // Prints the returned data URI, or "null" when no result intent came back.
            System.out.println(" onActivityResult result.getData() "
                    + (result == null ? "null" : result.getData()));

			/* 取得图片 */
            Gson gson = new Gson();
            // Any exception below, such as a null result intent, is caught at the end of the
            // method and only printed.
            if (resultCode == RESULT_OK) {
                // A picked gallery image is cropped first and only uploaded once the crop result
                // arrives.
                if (requestCode == Crop.REQUEST_PICK) {

                    beginCrop(result.getData());

                } else if (requestCode == Crop.REQUEST_CROP) {

                    handleCrop(resultCode, result);
                } else if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA) {

                    // The camera branch reads the photo from the saved path, not from the result
                    // intent, and starts the crop from that file.
                    if (!(mCurrentPhotoPath == null)) {
                        beginCrop(Uri.fromFile(new File(mCurrentPhotoPath)));
                    }

                } else if (requestCode == REQUEST_CODE_SELECT_MODE) {
                    // Mode 1 starts the camera and any other mode opens the gallery; both come
                    // back here under their own request codes.
                    if (result.getExtras().getInt("mode") == 1) {
                        // 启动拍照
                        getImageFromCamera();

                    } else {
                        // 启动相册

                        Crop.pickImage(this);


                    }
                }

            }

            if (resultCode == REQUEST_NICKNAME) {

                text_nickname.setText(result.getExtras().getString("nickName"));

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the camera its output file through EXTRA_OUTPUT and records that path in
     * mCurrentPhotoPath for onActivityResult. Errors show the dialog that closes the screen.
     */
    protected void getImageFromCamera() {
        try {
            Intent getImageByCamera = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            // The name depends only on the username, so each new photo overwrites the previous one
            // in mTempDir.
            String fileName = "header_" + LocationApplication.username
                    + ".jpg";
            File cropFile = new File(mTempDir, fileName);

            Uri fileUri = Uri.fromFile(cropFile);
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            mCurrentPhotoPath = fileUri.getPath();
            startActivityForResult(getImageByCamera, REQUEST_CODE_CAPTURE_CAMEIA);
        } catch (Exception e) {
            e.printStackTrace();
            displayFrameworkBugMessageAndExit();
        }

    }

    private void handleCrop(int resultCode, Intent result) {
        try {
            // On success the cropped file is decoded and re-encoded by saveImg; an empty returned
            // path means saving failed and nothing is uploaded.
            if (resultCode == RESULT_OK) {
                System.out.println(" handleCrop: Crop.getOutput(result) " + Crop.getOutput(result));

                File cropFile = new File(Crop.getOutput(result).getPath());

                Uri fileUri = Uri.fromFile(cropFile);
                InputStream input = getContentResolver().openInputStream(fileUri);
                BitmapFactory.Options option = new BitmapFactory.Options();

                // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, halving memory: a
                // 1000x1000 crop takes about 2 MB instead of 4 MB.
                option.inPreferredConfig = Bitmap.Config.RGB_565;
                option.inPurgeable = true;
                option.inInputShareable = true;
                Bitmap frontImage = BitmapFactory.decodeStream(input, null, option);
                input.close();

                // If decoding yields null, compress inside saveImg throws a NullPointerException
                // that the catch below absorbs, so no upload happens.
                String absolutePath = saveImg(frontImage);

                if (!("".equals(absolutePath))) {

                    // The upload uses the crop output file; the copy from saveImg only serves to
                    // check that the image could be written.
                    fileUpload(Crop.getOutput(result).getPath());

                }


            } else if (resultCode == Crop.RESULT_ERROR) {
                // Shows the crop library's error message when cropping fails.
                ShowToast(Crop.getError(result).getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a square (1:1) crop of the source into a new time-stamped file in mTempDir.
     * Crop.start delivers the result to onActivityResult under Crop.REQUEST_CROP.
     */
    private void beginCrop(Uri source) {
        try {
            String fileName = "header_" + System.currentTimeMillis() + ".png";
            File cropFile = new File(mTempDir, fileName);

            Uri outputUri = Uri.fromFile(cropFile);
            Crop.of(source, outputUri).asSquare().start(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads the file as the multipart part "file", with no other fields, and only when the file
     * exists and is not empty. Otherwise nothing is sent and no message is shown.
     */
    private void fileUpload(final String path) {

        try {
            File img = new File(path);

            Map<String, String> params = new HashMap<String, String>();

            if (img.exists() && img.length() > 0) {
                MultipartRequestUpload request = new MultipartRequestUpload("http://app.example/appdev/rest/api/upload",

                        "file", img, params, new VolleyListenerInterface(
                        PersonalInformationActivity.this) {
                    @Override
                    public void onMySuccess(JSONObject result) {
                        Log.d("onResponse", "http://app.example/shareCarPic:" + result.toString());

                        try {

                            // getInt throws when errorCode is missing; the catch below absorbs it,
                            // so neither the avatar nor any toast changes.
                            if (result.getInt("errorCode") == 0) {
                                if (!(result.getJSONObject("data").get("fileUrl") == null)) {


                                    // Stores the server's fileUrl as the user header, keeping
                                    // username, uid and nickname as they are.
                                    LocationApplication.setUserInfo(
                                            LocationApplication.username,
                                            LocationApplication.uid,
                                            LocationApplication.nickname,
                                            result.getJSONObject("data").get("fileUrl").toString());


                                    // Shows the uploaded local file at once instead of downloading
                                    // it again from the returned address.
                                    setIvAvatarSaved(path);

                                }

                            } else {
                                PersonalInformationActivity.this.ShowToast(result.getString("message"));
                            }


                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        Log.e("onErrorResponse", error.toString());
                        // Upload failures show a fixed toast, unlike the profile save, which only
                        // logs its errors.
                        PersonalInformationActivity.this.ShowToast("上传失败");
                    }
                });

                // The request goes on the shared application queue, and start() is called on that
                // queue afterwards.
                LocationApplication.getRequestQueue().add(request);
                LocationApplication.getRequestQueue().start();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setIvAvatar() {
        try {
            ImageLoader loader = new ImageLoader(this);
            // The image address is a fixed base with the stored header value appended directly,
            // with no separator added.
            loader.displayImage("http://app.example/shareCarPic"
                    + LocationApplication.userHeader, iv_photo);

            headerUrl = LocationApplication.userHeader;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the local file with the same memory-saving options as handleCrop and shows it in the
     * avatar view.
     */
    private void setIvAvatarSaved(String path) {
        try {

            Uri fileUri = Uri.fromFile(new File(
                    path));
            InputStream input = getContentResolver().openInputStream(fileUri);
            BitmapFactory.Options option = new BitmapFactory.Options();

            option.inPreferredConfig = Bitmap.Config.RGB_565;
            option.inPurgeable = true;
            option.inInputShareable = true;
            Bitmap frontImage = BitmapFactory.decodeStream(input, null, option);
            input.close();

            iv_photo.setImageBitmap(frontImage);
            // Copies the current static header into headerUrl so that the next saveUser sends it.
            headerUrl = LocationApplication.userHeader;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 保存图片
     *
     * @param mBitmap
     */
    private String saveImg(Bitmap mBitmap) {
        // The name ends in .jpg, but the data below is written as PNG; the quality value 100 has
        // no effect for PNG.
        String fileName = "header_" + System.currentTimeMillis() + ".jpg";
        File cropFile = new File(mTempDir, fileName);
        FileOutputStream fOut;
        String path = "";
        try {
            if (!cropFile.exists()) {
                cropFile.createNewFile();
            }

            fOut = new FileOutputStream(cropFile);
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
            path = cropFile.getAbsolutePath().toString();

        } catch (FileNotFoundException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();

        }

        // Returns the absolute path on success and an empty string when opening or writing the
        // file fails.
        return path;
    }

}
