/*
 * Robolectric tests of the main map screen. They cover the update offer, its download and failed
 * package check, the ads dialog, the block put up by an unfinished order, the device position
 * reaching the cache, the map and the start field, and the header buttons. freshStart resets the
 * static state shared between tests before each one. dialogWith scans every dialog shown so far,
 * so a test can still inspect a dialog after it has been dismissed. Tests that change the server's
 * version or a system property restore them in finally blocks.
 */
package com.syremex.and.travel.activity.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.bumptech.glide.Glide;
import com.syremex.and.travel.AppTest;
import com.syremex.and.travel.R;
import com.syremex.and.travel.activity.help.ConstantCache;
import com.syremex.and.travel.activity.person.CommonWebActivity;
import com.syremex.and.travel.activity.person.UserCenterActivity;
import com.syremex.and.travel.application.LocationApplication;
import com.syremex.and.travel.fragment.main.AboutCarFragment;
import com.syremex.and.travel.travel.activity.SelectPositionActivity;
import com.syremex.and.travel.travel.activity.TravelActivity;
import com.syremex.and.travel.view.UpdateDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Map;

public class MainActivityTest extends AppTest {

    /**
     * A fresh process: the map page is a static singleton, and so is Glide, whose loads still waiting for the main
     * looper when the last test ended would never finish. The user has allowed locating.
     */
    @Before
    public void freshStart() {
        // Nulling the static field makes the next launch build the fragment anew, instead of
        // reusing the one tied to an earlier test's activity.
        ReflectionHelpers.setStaticField(AboutCarFragment.class, "orderCarFragment", null);
        ((Map<?, ?>) ReflectionHelpers.getField(ReflectionHelpers.getField(Glide.get(RuntimeEnvironment.getApplication()), "engine"), "jobs")).clear();
        // Fine location is granted up front, so the screen does not ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The latest shown dialog holding the view, showing or not. */
    private static Dialog dialogWith(int viewId) {
        Dialog found = null;
        // found is overwritten on every match, so the dialog shown last that holds the view wins.
        // If none holds it, the result is null.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) if (dialog.findViewById(viewId) != null) found = dialog;
        return found;
    }

    private static String text(Dialog dialog, int viewId) {
        // The view must exist in the dialog and be a TextView, or this throws.
        return ((TextView) dialog.findViewById(viewId)).getText().toString();
    }

    private static void press(View view) {
        // The view is marked pressed before the click, as a real tap would leave it.
        view.setPressed(true);
        view.performClick();
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAfterTheGrantAndNotInstalledWhenItFailsTheCheck() {
        // The server is set to offer version 2, named 1.1.0, with this message.
        server.setVersion(2, "1.1.0", "新增预约用车", false);
        // The finally block puts version 1 back, so theSameVersionIsNotOffered and later tests see
        // no update.
        try {
            // Storage is reported as mounted, so the download can be written to external storage.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            MainActivity activity = launch();
            waitFor(() -> dialogWith(R.id.dialogUpdate_tv_version) != null);
            Dialog update = dialogWith(R.id.dialogUpdate_tv_version);
            assertTrue(update instanceof UpdateDialog);
            assertEquals("1.1.0", text(update, R.id.dialogUpdate_tv_version));
            assertEquals("新增预约用车", text(update, R.id.dialogUpdate_tv_msg));

            // Accepting the update dismisses its dialog and leads to a permission request made
            // with LOAD_CODE.
            update.findViewById(R.id.dialogUpdate_btn_ok).performClick();
            assertFalse(update.isShowing());
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            assertEquals(MainActivity.LOAD_CODE, request.requestCode);
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            // Robolectric does not deliver the permission result on its own. The test grants the
            // permissions and calls the callback with two zeros, which is PERMISSION_GRANTED once
            // for each of two requested permissions.
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0});

            // The served file fails the app's package check, which shows this toast instead of an
            // install.
            waitFor(() -> "安装包校验失败".equals(ShadowToast.getTextOfLatestToast()));
            File apk = new File(Environment.getExternalStorageDirectory(), "com.syremex.and.travel.apk");
            assertTrue(apk.length() > 0);
            Dialog progress = dialogWith(R.id.download_pb);
            assertFalse(progress.isShowing());
            // Progress is counted in bytes, so the bar ends at the file's length and the label
            // reads 100%.
            assertEquals(apk.length(), ((ProgressBar) progress.findViewById(R.id.download_pb)).getProgress());
            assertEquals("100%", text(progress, R.id.tv_cursize));
            // Every started intent is drained, and none may be ACTION_VIEW, so the downloaded file
            // was never handed off to be opened.
            for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
                assertFalse(Intent.ACTION_VIEW.equals(started.getAction()));
            }
        } finally {
            server.setVersion(1, "1.0.0", "修复已知问题", false);
        }
    }

    @Test
    public void theSameVersionIsNotOffered() {
        launch();
        // A non-empty car_install_mention preference marks the version check as done. car_install
        // then stays 0, and no update dialog is found.
        waitFor(() -> !LocationApplication.getInstance().getPreferenceHelper().getStringPreference("car_install_mention").isEmpty());
        assertEquals(0, LocationApplication.getInstance().getPreferenceHelper().getIntegerPreference("car_install"));
        assertNull(dialogWith(R.id.dialogUpdate_tv_version));
    }

    @Test
    public void adsShowTheirPicturesOpenTheirPageAndComeBackFromTheTitle() {
        MainActivity activity = launch();
        waitFor(() -> dialogWith(R.id.banner) != null);
        Dialog ads = dialogWith(R.id.banner);
        // While ads exist, the right header button is visible as a way back to them.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.header_right_btn).getVisibility());
        // The first child of the banner is its ViewPager, and the image to check is that pager's
        // first page.
        ImageView first = (ImageView) ((ViewPager) ((ViewGroup) ads.findViewById(R.id.banner)).getChildAt(0)).getChildAt(0);
        // The picture loads asynchronously through Glide, so the test waits for a drawable.
        waitFor(() -> first.getDrawable() != null);

        first.performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), page.getComponent().getClassName());
        // The page URL is built from the server's HTTP port and the ad's id.
        assertEquals("http://127.0.0.1:" + server.httpPort() + "/page/ad?id=a1", page.getStringExtra("url"));

        ads.findViewById(R.id.img_cancel).performClick();
        assertFalse(ads.isShowing());
        // The right header button shows the same dismissed dialog again.
        activity.findViewById(R.id.header_right_btn).performClick();
        assertTrue(ads.isShowing());
    }

    @Test
    public void anUnfinishedOrderBlocksThePickersAndLeadsToItsTrip() throws Exception {
        signIn("13800000601");
        // The order is created directly on the server for the signed-in user, and its id is read
        // from data.orderId in the JSON reply.
        String orderId = post("/travel/mobile/createOrder", "carGroupId", "g1", "start_poinit", "天安门", "end_point", "西单",
                "start_poinit_location_lat", "39.9087", "start_poinit_location_lon", "116.3975",
                "end_point_location_lat", "39.9130", "end_point_location_lon", "116.3740").getJSONObject("data").getString("orderId");
        MainActivity activity = launch();
        waitFor(() -> dialogWith(R.id.text_alert_pos) != null);
        assertEquals("您有未完成订单，请完成后再进行其他订单", text(dialogWith(R.id.text_alert_pos), R.id.text_alert_title));

        activity.findViewById(R.id.et_end_position).performClick();
        // While the order is unfinished, the end position picker starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        Dialog unfinished = dialogWith(R.id.text_alert_pos);
        // Pressing the alert text opens TravelActivity with the order's id under order_Id and
        // dismisses the alert.
        press(unfinished.findViewById(R.id.text_alert_pos));
        Intent trip = shadowOf(activity).getNextStartedActivity();
        assertEquals(TravelActivity.class.getName(), trip.getComponent().getClassName());
        assertEquals(orderId, trip.getStringExtra("order_Id"));
        assertFalse(unfinished.isShowing());
    }

    @Test
    public void withoutAnUnfinishedOrderNoDialogShowsAndThePickerOpens() {
        MainActivity activity = launch();
        // checkOrderWraper is read by reflection. Waiting until it is set means the order check
        // has answered, so the missing dialog is a real result and not a race.
        waitFor(() -> ReflectionHelpers.getField(activity, "checkOrderWraper") != null);
        assertNull(dialogWith(R.id.text_alert_pos));
        activity.findViewById(R.id.et_end_position).performClick();
        assertEquals(SelectPositionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theDevicePositionReachesTheCacheTheBlueDotAndTheStartAddress() {
        // The device position for this test is supplied as latitude,longitude through this system
        // property. The finally block clears it so later tests do not get it.
        System.setProperty("baidu.location", "31.2304,121.4737");
        try {
            MainActivity activity = launch();
            TextView start = activity.findViewById(R.id.et_start_position);
            // The start field shows the position as latitude,longitude text, so the test waits on
            // its prefix and then splits it on the comma.
            waitFor(() -> start.getText().toString().startsWith("31.230"));
            String[] address = start.getText().toString().split(",");
            assertEquals(31.2304, Double.parseDouble(address[0]), 1e-4);
            assertEquals(121.4737, Double.parseDouble(address[1]), 1e-4);
            assertEquals(31.2304, ConstantCache.latLng.latitude, 1e-9);
            assertEquals(121.4737, ConstantCache.latLng.longitude, 1e-9);
            // The blue dot's data is read by reflection from the map's myLocationData field and
            // must match the same position.
            MyLocationData dot = ReflectionHelpers.getField(((MapView) activity.findViewById(R.id.bmapView)).getMap(), "myLocationData");
            assertNotNull(dot);
            assertEquals(31.2304, dot.latitude, 1e-9);
            assertEquals(121.4737, dot.longitude, 1e-9);
        } finally {
            System.clearProperty("baidu.location");
        }
    }

    @Test
    public void thePersonButtonOpensTheUserCentre() {
        MainActivity activity = launch();
        activity.findViewById(R.id.header_left_btn).performClick();
        assertEquals(UserCenterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
