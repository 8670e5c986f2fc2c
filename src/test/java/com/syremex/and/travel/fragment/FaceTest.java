/*
 * Runs the face screens under Robolectric with a shadowed camera and surface view. Pictures are
 * grey 640x480 bitmaps: one flat, and two with a block of another grey in different places. They
 * reach the screens as JPEG files, as camera preview frames, or as a picture served by a content
 * provider. `takePhoto` answers a capture intent as a camera app would, writing the file the
 * intent names and returning OK. Each test signs in a user and, where a comparison is needed,
 * stores the reference picture's path in `ConstantCache`. It then drives a screen and waits for
 * its toast and closing. Certifying tests then check that the back end marked the user with an
 * uploaded picture.
 */
package com.syremex.and.travel.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.GridView;
import android.widget.TextView;

import com.syremex.and.travel.AppTest;
import com.syremex.and.travel.R;
import com.syremex.and.travel.activity.help.ConstantCache;
import com.syremex.and.travel.face.QcloudFrActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;

/** The face screens with the face stand-ins, which find a face in a picture with content and none in a flat one. */
@Config(shadows = {FaceTest.FrontCamera.class, FaceTest.ShownSurface.class})
public class FaceTest extends AppTest {

    // FLAT is one grey throughout. FACE has a darker block in the middle, and OTHER a brighter
    // block at the lower left, so the two differ in both place and tone.
    private static final Bitmap FLAT = picture(200, 200, null);
    private static final Bitmap FACE = picture(200, 90, new Rect(180, 130, 460, 350));
    private static final Bitmap OTHER = picture(60, 220, new Rect(20, 300, 200, 470));

    /** A 640x480 picture of one grey, with a block of another grey at the given place. */
    private static Bitmap picture(int background, int content, Rect at) {
        int[] pixels = new int[640 * 480];
        for (int i = 0; i < pixels.length; i++) {
            // Pixel i lies at column i % 640 and row i / 640. For example, i = 640 * 200 + 300 is
            // (300, 200), inside FACE's block, so it takes the content grey.
            int grey = at != null && at.contains(i % 640, i / 640) ? content : background;
            pixels[i] = Color.rgb(grey, grey, grey);
        }
        return Bitmap.createBitmap(pixels, 640, 480, Bitmap.Config.ARGB_8888);
    }

    private static byte[] jpeg(Bitmap picture) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 90; both the saved files and the camera's photo use this encoding.
        picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private static String save(Bitmap picture, String name) throws Exception {
        // Files go under external storage, and the returned path is what the screens are handed.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        Files.write(file.toPath(), jpeg(picture));
        return file.getPath();
    }

    /** Plays the front camera: its preview frames (NV21, the picture's grey as luminance) and its photo show the scene. */
    @Implements(Camera.class)
    public static class FrontCamera extends ShadowCamera {
        /**
         * The camera whose preview started last, so a test can feed it frames.
         */
        static FrontCamera live;
        /**
         * The picture of the last frame shown, which is also what `takePicture` returns as the
         * photo.
         */
        static Bitmap scene;
        @RealObject Camera camera;

        @Implementation
        protected void startPreview() {
            super.startPreview();
            live = this;
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Only the JPEG callback is called, at once, with the current scene; the shutter and
            // raw callbacks are ignored.
            jpeg.onPictureTaken(jpeg(scene), camera);
        }

        void show(Bitmap picture) {
            scene = picture;
            // An NV21 frame is a full luminance plane followed by a half-size interleaved chroma
            // plane: 640 * 480 * 3 / 2 = 460800 bytes. Filling it with 128 gives neutral chroma.
            // The first 307200 bytes then take each pixel's red, which equals its grey.
            byte[] frame = new byte[640 * 480 * 3 / 2];
            Arrays.fill(frame, (byte) 128);
            for (int i = 0; i < 640 * 480; i++) frame[i] = (byte) Color.red(picture.getPixel(i % 640, i / 640));
            // The frame goes to the preview callback the screen registered.
            invokePreviewCallback(frame);
        }
    }

    /** The phone's picture library, holding one picture. */
    public static class Library extends ContentProvider {
        /**
         * Path of the file every query answers with; `saveToLibrary` sets it.
         */
        static String picture;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Each row holds one value, so the projection asked for must name exactly one column.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{picture});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** Surfaces give a canvas to draw on, as a device's do once shown. */
    @Implements(SurfaceView.class)
    public static class ShownSurface extends ShadowSurfaceView {
        /**
         * `lockCanvas` returns a new canvas each call, so a screen that draws on the preview
         * surface gets something to draw on.
         */
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            @Override
            public Canvas lockCanvas() {
                return new Canvas();
            }
        };

        @Override
        @Implementation
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    /** Each test has its own storage, so the provider may not keep the roots of an earlier one; no face check has passed yet. */
    @Before
    public void freshState() {
        // Replacing the cache with an empty map makes `FileProvider` read its roots again for this
        // test's storage.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        ConstantCache.isFaceCheckOk = false;
    }

    /** Plays the camera app: it writes the picture to the file that the capture intent's output names ("external" root) and answers OK. */
    private static void takePhoto(Activity host, Bitmap picture) throws Exception {
        Intent capture = shadowOf(host).getNextStartedActivity();
        // The capture must carry `ACTION_IMAGE_CAPTURE` and an output URI.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The URI's path begins with /external/. Stripping that leaves the name to write under
        // external storage, so /external/x.jpg becomes x.jpg.
        save(picture, output.getPath().replaceFirst("^/external/", ""));
        // RESULT_OK arrives with no data, so the screen has to read the photo from the file it
        // named.
        shadowOf(host).receiveResult(capture, Activity.RESULT_OK, null);
    }

    private static ActivityController<FragmentActivity> host(Fragment fragment) {
        // A plain activity set up fully; `commitNow` adds the fragment at once, so its views exist
        // when this returns.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return controller;
    }

    private static Activity openVerifyScreen() {
        return Robolectric.buildActivity(QcloudFrActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QcloudFrActivity.class)).setup().get();
    }

    private static Activity verifyScreen(Bitmap photo) throws Exception {
        Activity activity = openVerifyScreen();
        shoot(activity, photo);
        return activity;
    }

    /** Taps the verify screen's camera cell and takes the photo. */
    private static void shoot(Activity activity, Bitmap photo) throws Exception {
        GridView grid = activity.findViewById(R.id.gallery_grid);
        // Cell 0 is the camera cell; clicking it with a newly made view starts the capture that
        // `takePhoto` answers.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        takePhoto(activity, photo);
    }

    /** Waits for the no-face dialog that asks for a retake, newer than the one given. */
    private static AlertDialog retake(Activity activity, AlertDialog before) {
        // The dialog must be newer than the one given and not the progress dialog shown during
        // analysis. Passing null waits for the first such dialog.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog retake = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.gallery_no_face), shadowOf(retake).getTitle().toString());
        assertFalse(activity.isFinishing());
        return retake;
    }

    /** The back end holds realCheck 1 for the user, with the address of a picture uploaded to it. */
    private static void assertCertified(String uid) throws Exception {
        // The wait covers the back end recording the check after the screen has already closed.
        waitFor(() -> Integer.valueOf(1).equals(server.user(uid).get("realCheck")));
        assertTrue(server.uploads().containsKey(String.valueOf(server.user(uid).get("realCheckPic"))));
    }

    @Test
    public void verifyScreenConfirmsAPhotoOnlyWhenItHoldsAFaceLikeTheOneToCheck() throws Exception {
        String uid = signIn("13900000191");
        ConstantCache.faceCheckImagePath = save(FACE, "face.jpg");
        // OTHER holds content that does not match FACE, so the screen closes with the mismatch
        // toast and the flag stays false.
        Activity other = verifyScreen(OTHER);
        waitFor(other::isFinishing);
        assertEquals("身份证与采集的人像信息不符，请重试！", ShadowToast.getTextOfLatestToast());
        assertFalse(ConstantCache.isFaceCheckOk);

        // two flat photos are each sent back for a retake, and the screen still takes the third
        Activity same = verifyScreen(FLAT);
        AlertDialog first = retake(same, null);
        shoot(same, FLAT);
        retake(same, first);
        shoot(same, FACE);
        // The third photo, FACE, matches the picture to compare against, so the screen closes with
        // the success toast.
        waitFor(() -> same.isFinishing() && "人像信息认证成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ConstantCache.isFaceCheckOk);
        assertCertified(uid);
    }

    /** Saves the picture as a photo of a phone's size (past 1.7 MB) under the library's one path, changed at the time given. */
    private static void saveToLibrary(Bitmap picture, long changed) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "pick.jpg");
        // The JPEG is padded with zero bytes to 1,900,000 bytes, which gives the file the size of
        // a phone's photo.
        Files.write(file.toPath(), Arrays.copyOf(jpeg(picture), 1900000));
        // The modified time has to be set for the test to mean anything, since both saves use the
        // same path.
        assertTrue(file.setLastModified(changed));
        Library.picture = file.getPath();
    }

    /** Opens the verify screen and picks the library's picture. */
    private static Activity pickOnVerifyScreen() {
        Activity activity = openVerifyScreen();
        GridView grid = activity.findViewById(R.id.gallery_grid);
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        return activity;
    }

    @Test
    public void verifyScreenTakesAPictureSavedAgainUnderAnEarlierPathAsANewOne() throws Exception {
        String uid = signIn("13900000194");
        ConstantCache.faceCheckImagePath = save(FACE, "face.jpg");
        // Registers Library under "media", the authority MediaStore's URIs use, so the picker's
        // query reaches it.
        Robolectric.setupContentProvider(Library.class, "media");
        long now = System.currentTimeMillis();
        // Saved a minute before now, the first pick is OTHER and must fail.
        saveToLibrary(OTHER, now - 60000);
        Activity other = pickOnVerifyScreen();
        waitFor(() -> other.isFinishing() && "身份证与采集的人像信息不符，请重试！".equals(ShadowToast.getTextOfLatestToast()));

        // The same path saved again, a minute after now and holding FACE, must be analysed anew
        // rather than reusing the earlier result.
        saveToLibrary(FACE, now + 60000);
        Activity face = pickOnVerifyScreen();
        waitFor(() -> face.isFinishing() && "人像信息认证成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertCertified(uid);
    }

    @Test
    public void detectScreenClosesOnAFlatPictureAndUploadsOneWithAFace() throws Exception {
        String uid = signIn("13900000192");
        // FLAT and then FACE, each paired with the toast it should give; each round builds a new
        // host.
        Bitmap[] photos = {FLAT, FACE};
        String[] told = {"检测不到人脸或者你选择的图片不清晰，请重选一张！", "人像信息采集成功！"};
        for (int i = 0; i < photos.length; i++) {
            Activity host = host(new FaceDetectFragment()).get();
            // The footer starts the capture intent that `takePhoto` then answers.
            host.findViewById(R.id.gallery_footer).performClick();
            takePhoto(host, photos[i]);
            String expected = told[i];
            waitFor(() -> host.isFinishing() && expected.equals(ShadowToast.getTextOfLatestToast()));
        }
        // The FACE round leaves the user certified.
        assertCertified(uid);
    }

    @Test
    public void liveCheckWatchesAFlatViewThenPhotographsTheFaceAndCertifiesIt() throws Exception {
        String uid = signIn("13900000193");
        ConstantCache.faceCheckImagePath = save(FACE, "face.jpg");
        ActivityController<FragmentActivity> controller = host(new FaceFragment());
        Activity host = controller.get();
        SurfaceHolder preview = ((SurfaceView) host.findViewById(R.id.surface_fragment_face_preview)).getHolder();
        // The shadowed holder never calls back by itself. The fragment's callbacks are given
        // `surfaceCreated` and a 480x640 `surfaceChanged` by hand, so its preview starts and
        // `FrontCamera.live` is set.
        for (SurfaceHolder.Callback callback : ((ShadowSurfaceView.FakeSurfaceHolder) preview).getCallbacks()) {
            callback.surfaceCreated(preview);
            callback.surfaceChanged(preview, 0, 480, 640);
        }
        TextView notice = host.findViewById(R.id.tv_fragment_face_notice);
        FrontCamera.live.show(FLAT);
        // Two seconds of flat frames must leave the notice empty and the screen open.
        long watched = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > watched);
        assertEquals("", notice.getText().toString());
        assertFalse(host.isFinishing());

        // A frame with a face makes the fragment photograph it and show the analysing notice. It
        // then certifies the user and finishes with faceFlag 1 in its result.
        FrontCamera.live.show(FACE);
        waitFor(host::isFinishing);
        assertEquals("拍照完成，正在分析。。。", notice.getText().toString());
        assertEquals("人像信息认证成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(host).getResultIntent().getIntExtra("faceFlag", 0));
        assertTrue(ConstantCache.isFaceCheckOk);
        assertCertified(uid);
        // Pausing, stopping and destroying the host must release the camera.
        controller.pause().stop().destroy();
        assertTrue(FrontCamera.live.isReleased());
    }
}
