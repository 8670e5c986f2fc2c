/*
 * Base fragment giving subclasses shared UI helpers: a reusable spinner progress dialog, alert
 * dialogs for plain messages, a prompt to retake a photo when no face is found, and a prompt for
 * when the network is unavailable. It also wraps image compression. The progress dialog is created
 * on the first showWaitingDialog call and kept in mWaitDialog. Later calls only change its
 * message, and dismissWaitingDialog hides that same instance. The retake prompt calls the
 * overridable showCameraAction hook, which does nothing here.
 */
package com.syremex.and.travel.fragment.main;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.Fragment;

import com.syremex.and.travel.util.FileUtils;

import java.io.File;

public class BaseFragment extends Fragment {

    /**
     * Null until the first showWaitingDialog call, then reused for the fragment's life;
     * dismissWaitingDialog checks for null before touching it.
     */
    private ProgressDialog mWaitDialog;


    /**
     * Builds the dialog only once, then sets the text on every call and shows it only if hidden,
     * so calling twice updates the message without stacking dialogs. Any exception while building
     * or showing is printed and swallowed, so callers never see a failure.
     */
    protected void showWaitingDialog(String text) {
        try {
            if (mWaitDialog == null) {
                mWaitDialog = new ProgressDialog(getActivity());
                mWaitDialog
                        .setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mWaitDialog.setIndeterminate(false);
                // Not cancelable, so the user cannot back out of it; the caller must call
                // dismissWaitingDialog.
                mWaitDialog.setCancelable(false);
            }
            mWaitDialog.setMessage(text);
            if (!mWaitDialog.isShowing()) {
                mWaitDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void dismissWaitingDialog() {
        if (mWaitDialog != null && mWaitDialog.isShowing()) {
            mWaitDialog.dismiss();
        }
    }

    /**
     * 压缩上传图片
     *
     * @param orginImagePath
     * @param outFile
     */
    protected void compressImage(final String orginImagePath, final File outFile) {
        // 压缩图片
        final long beginTime = System.currentTimeMillis();
        // Reads the image at orginImagePath and writes the compressed result to the absolute path
        // of outFile.
        FileUtils.compressImage(orginImagePath, outFile.getAbsolutePath());
        final long endTime = System.currentTimeMillis();
    }

    /**
     * One-button alert whose button only closes it.
     */
    protected void showTextDialog(String title, String msg, String btnText) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(msg);
        builder.setTitle(title);
        builder.setPositiveButton(btnText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    protected void showReCameraDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("您拍摄的照片不清晰，或光线太暗\n换一张试试");
        builder.setTitle("检测不到人脸");
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Cancel closes the dialog and also finishes the hosting activity, leaving the
                // screen entirely.
                getActivity().finish();
            }
        });
        builder.setNegativeButton("重拍", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Closes the dialog before calling showCameraAction; what follows depends on a
                // subclass override, since the base method is empty.
                dialog.dismiss();
                // 跳到拍照界面
                showCameraAction();
            }
        });
        builder.create().show();
    }

    protected void showCameraAction(){

    }


    protected void showNetworkSettingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("网络连接出现问题，请检查您的网络设定后再重试");
        builder.setTitle("网络不可用");
        builder.setPositiveButton("设定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Opens the system wireless settings screen after the prompt is dismissed.
                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                startActivity(intent);
            }
        });
        builder.setNegativeButton("好", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }
}
