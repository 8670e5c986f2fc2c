/*
 * Lists every image path from the media store, newest first, in a grid of 110dp cells and passes a
 * tapped path to the subclass's photoSelected. When mIsShowCamera is true, cell 0 is a take-photo
 * cell and each image index is one less than its grid position. Taking a photo saves a timestamped
 * file path and request code, then launches the camera app. onActivityResult hands that path on
 * only when both match and the file has content. Subclasses hook in through initViews,
 * cantTakePhoto and the dialog helpers.
 */
package com.syremex.and.travel.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syremex.and.travel.R;
import com.syremex.and.travel.util.AppUtils;
import com.syremex.and.travel.util.ToastHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选图页：相册照片网格（mIsShowCamera 时首格为拍照），选中或拍好的照片交给 photoSelected
 */
public abstract class BaseGalleryFragment extends Fragment {
    /**
     * Request code of the grid's camera cell; setFooterBar can supply another, and mTakeRequest
     * records whichever was used last.
     */
    private static final int REQUEST_CAMERA = 100;

    protected boolean mIsShowCamera = false;
    private GridView gallery_grid;
    private View gallery_footer;
    private ProgressDialog mWaitDialog;
    private final List<String> mImages = new ArrayList<>();
    private String mPhotoPath;
    /**
     * Starts at REQUEST_CAMERA so showReCameraDialog has a code even before any photo was taken.
     */
    private int mTakeRequest = REQUEST_CAMERA;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery, container, false);
        gallery_grid = (GridView) view.findViewById(R.id.gallery_grid);
        gallery_footer = view.findViewById(R.id.gallery_footer);
        // initViews runs after both views are found and before the adapter is set, so a subclass
        // can call setFooterBar or set mIsShowCamera there and have it in effect from the first
        // layout.
        initViews();
        loadImages();
        gallery_grid.setAdapter(new GalleryAdapter());
        gallery_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // cantTakePhoto gates picking a gallery image as well as the camera cell.
                if (cantTakePhoto()) {
                    return;
                }
                if (mIsShowCamera && position == 0) {
                    takePhoto(REQUEST_CAMERA);
                } else {
                    // Shifts past the camera cell: with mIsShowCamera, grid position 3 reads
                    // mImages index 2.
                    photoSelected(mImages.get(mIsShowCamera ? position - 1 : position), false);
                }
            }
        });
        return view;
    }

    protected void initViews() {
    }

    protected abstract void photoSelected(String imagePath, boolean isFromCamera);

    /**
     * Subclasses return true to block both taking and picking; the default allows both.
     */
    protected boolean cantTakePhoto() {
        return false;
    }

    /**
     * 显示底部拍照栏，拍照结果以 requestCode 返回
     */
    protected void setFooterBar(final int requestCode) {
        // Needs gallery_footer from onCreateView, so call it from initViews or later.
        gallery_footer.setVisibility(View.VISIBLE);
        gallery_footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!cantTakePhoto()) {
                    takePhoto(requestCode);
                }
            }
        });
    }

    private void loadImages() {
        mImages.clear();
        Cursor cursor = null;
        try {
            // Only the file path column is requested, so getString(0) below is that path;
            // DATE_ADDED descending puts the newest image first. An exception, such as one from
            // missing storage permission, keeps the rows read before it.
            cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                mImages.add(cursor.getString(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed in finally so the cursor is released on both normal and failed reads.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void takePhoto(int requestCode) {
        try {
            // A millisecond timestamp names the file, so each capture gets its own file under
            // faceTemp.
            File file = new File(Environment.getExternalStorageDirectory().getPath() + "/faceTemp/", System.currentTimeMillis() + ".jpg");
            file.getParentFile().mkdirs();
            Uri uri;
            if (Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".FileProvider", file);
            } else {
                uri = Uri.fromFile(file);
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // Path and request code are saved before launching so onActivityResult can match the
            // result to this capture.
            mPhotoPath = file.getPath();
            mTakeRequest = requestCode;
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
            ToastHelper.showToast(getString(R.string.gallery_camera_fail));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera app may report OK without writing, so an absent or zero-length file produces
        // no callback.
        if (requestCode == mTakeRequest && resultCode == Activity.RESULT_OK && mPhotoPath != null) {
            File file = new File(mPhotoPath);
            if (file.exists() && file.length() > 0) {
                photoSelected(mPhotoPath, true);
            }
        }
    }

    protected void showNetworkSettingDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.gallery_no_network)
                .setMessage(R.string.gallery_no_network_msg)
                .setPositiveButton(R.string.gallery_setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    protected void showWaitingDialog(String msg) {
        // Built once and reused; later calls only swap the message, and the isShowing check keeps
        // a second show from stacking.
        if (mWaitDialog == null) {
            mWaitDialog = new ProgressDialog(getActivity());
            mWaitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mWaitDialog.setCancelable(false);
        }
        mWaitDialog.setMessage(msg);
        if (!mWaitDialog.isShowing()) {
            mWaitDialog.show();
        }
    }

    protected void dismissWaitingDialog() {
        if (mWaitDialog != null && mWaitDialog.isShowing()) {
            mWaitDialog.dismiss();
        }
    }

    protected void showTextDialog(String title, String msg, String btn) {
        new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(btn, null)
                .show();
    }

    /**
     * Retakes with the last request code, so the new photo returns through the same result path as
     * the previous capture.
     */
    protected void showReCameraDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.gallery_no_face)
                .setMessage(R.string.gallery_retake_msg)
                .setPositiveButton(R.string.gallery_retake, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        takePhoto(mTakeRequest);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private class GalleryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One extra cell when the camera cell is shown.
            return mImages.size() + (mIsShowCamera ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types keep the list from passing the camera TextView as convertView to an
            // image cell, which the ImageView cast below relies on.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return mIsShowCamera && position == 0 ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int size = AppUtils.dip2px(getActivity(), 110);
            // The camera cell is built fresh on each call and ignores convertView.
            if (getItemViewType(position) == 0) {
                TextView camera = new TextView(getActivity());
                camera.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
                camera.setGravity(Gravity.CENTER);
                camera.setBackgroundResource(R.color.screens_camera_cell);
                camera.setTextColor(getResources().getColor(R.color.screens_camera_text));
                camera.setText(R.string.take_photo);
                return camera;
            }
            ImageView image = (ImageView) convertView;
            if (image == null) {
                image = new ImageView(getActivity());
                image.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            // Glide tied to the fragment follows its lifecycle, and loading into a recycled
            // ImageView replaces the earlier request for that view.
            Glide.with(BaseGalleryFragment.this).load(new File(mImages.get(mIsShowCamera ? position - 1 : position))).centerCrop().into(image);
            return image;
        }
    }
}
