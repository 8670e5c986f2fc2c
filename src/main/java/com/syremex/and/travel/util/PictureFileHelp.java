package com.syremex.and.travel.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Pictures taken or picked for the user's head image. Each picture is a file named after its
 * name under one folder. The camera answers with request code 1003, the gallery with 1001.
 */
public class PictureFileHelp {
    public static final int REQUEST_SELECT_PICTURE = 1001;
    public static final int REQUEST_TAKE_PHOTO = 1003;
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static File getFile(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), "muding_passenger/picture");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name + ".jpg");
    }

    /**
     * Opens the camera to write a photo into the named file.
     */
    public static void takePhoto(Activity activity, String name) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getUri(activity, name));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    public static void selectPicture(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_SELECT_PICTURE);
    }

    public static void requestPermissionSave(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, STORAGE, requestCode);
    }

    /**
     * True when the storage permissions are held.
     */
    public static boolean shouldGetPermission(Activity activity) {
        for (String permission : STORAGE) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * A fresh, empty file for the name, as a file Uri to write into.
     */
    public static Uri initFile(Activity activity, String name) {
        File file = getFile(name);
        if (file.exists()) {
            file.delete();
        }
        return Uri.fromFile(file);
    }

    /**
     * The named file's Uri that other apps may use: a FileProvider one from Android 7.
     */
    public static Uri getUri(Activity activity, String name) {
        File file = getFile(name);
        if (Build.VERSION.SDK_INT >= 24) {
            return FileProvider.getUriForFile(activity, activity.getPackageName() + ".FileProvider", file);
        }
        return Uri.fromFile(file);
    }

    public static String getPhotoUrl(String name) {
        return getFile(name).getAbsolutePath();
    }

    /**
     * The named picture, or null when there is none to read.
     */
    public static Bitmap getBitmap(String name) {
        File file = getFile(name);
        return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }
}
