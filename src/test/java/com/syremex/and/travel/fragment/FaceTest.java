package com.syremex.and.travel.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.syremex.and.travel.AppTest;
import com.syremex.and.travel.R;
import com.syremex.and.travel.face.CameraInterface;
import com.syremex.and.travel.face.CameraSurfaceView;
import com.syremex.and.travel.face.QcloudFrActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;

/** Face capture with the face-recognition stand-ins, which never find or confirm a face. */
public class FaceTest extends AppTest {

    private static byte[] picture() {
        Bitmap bitmap = Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(230, 190, 160));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Each test has its own storage, so the provider may not keep the roots of an earlier one. */
    @Before
    public void freshFileProviderRoots() {
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    /** Plays the camera app: it writes the picture to the file that the capture intent's output names ("external" root) and answers OK. */
    private static void takePhoto(Activity host) throws Exception {
        Intent capture = shadowOf(host).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File file = new File(Environment.getExternalStorageDirectory(), output.getPath().replaceFirst("^/external/", ""));
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(picture());
        }
        shadowOf(host).receiveResult(capture, Activity.RESULT_OK, null);
    }

    private static ActivityController<FragmentActivity> host(Fragment fragment) {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return controller;
    }

    @Test
    public void verifyScreenAsksForAnotherPhotoWhenNoFaceIsFound() throws Exception {
        Activity activity = Robolectric.setupActivity(QcloudFrActivity.class);
        GridView grid = activity.findViewById(R.id.gallery_grid);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        takePhoto(activity);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog retake = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(retake.isShowing());
        assertEquals(activity.getString(R.string.gallery_no_face), shadowOf(retake).getTitle().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void detectScreenReportsNoFaceAndCloses() throws Exception {
        Activity host = host(new FaceDetectFragment()).get();
        View footer = host.findViewById(R.id.gallery_footer);
        assertEquals(View.VISIBLE, footer.getVisibility());
        footer.performClick();
        takePhoto(host);
        waitFor(host::isFinishing);
        assertEquals("检测不到人脸或者你选择的图片不清晰，请重选一张！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void liveCheckKeepsWatchingFramesWithoutAFaceAndStopsWithTheScreen() throws Exception {
        ActivityController<FragmentActivity> controller = host(new FaceFragment());
        Activity host = controller.get();
        CameraSurfaceView preview = host.findViewById(R.id.surface_fragment_face_preview);
        ShadowSurfaceView.FakeSurfaceHolder surface = ((ShadowSurfaceView) org.robolectric.shadow.api.Shadow.extract(preview)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : surface.getCallbacks()) {
            callback.surfaceCreated(surface);
            callback.surfaceChanged(surface, 0, 480, 640);
        }
        Camera camera = ReflectionHelpers.getField(CameraInterface.getInstance(), "mCamera");
        assertTrue(shadowOf(camera).isPreviewing());

        byte[] frame = new byte[CameraInterface.PREVIEW_WIDTH * CameraInterface.PREVIEW_HEIGHT * 3 / 2];
        byte[] photo = picture();
        System.arraycopy(photo, 0, frame, 0, Math.min(photo.length, frame.length));
        shadowOf(camera).invokePreviewCallback(frame.clone());
        byte[] analysed = (byte[]) CameraInterface.getInstance().getPreviewDate().get(0);
        waitFor(() -> java.util.Arrays.equals(frame, analysed));

        TextView notice = host.findViewById(R.id.tv_fragment_face_notice);
        assertEquals("", notice.getText().toString());
        assertFalse(host.isFinishing());
        assertNull(shadowOf(host).getResultIntent());

        Thread tracker = ReflectionHelpers.getField(controller.get().getSupportFragmentManager().getFragments().get(0), "mThread");
        controller.pause();
        tracker.join(5000);
        assertFalse(tracker.isAlive());
        assertTrue(shadowOf(camera).isReleased());
        controller.stop().destroy();
    }
}
