/*
 * Follows TravelActivity, the trip screen, through an order's life on the server. order posts a
 * ride-now order with the fields the home screen sends, and open starts the screen for its id and
 * waits for the loading dialog to close. Tests then move the order on with server.advance and wait
 * for the title, driver fields, car marker and fare to follow, or tap cancel, alarm, complaint,
 * share and recording controls. Every controller opened is kept in opened so endOrders can close
 * it and move each order with status 1 to 15 to DRIVER_MISS; grant turns ButterKnife's click flag
 * back on before each test.
 */
package com.syremex.and.travel.travel.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.syremex.and.travel.AppTest;
import com.syremex.and.travel.R;
import com.syremex.and.travel.application.LocationApplication;
import com.syremex.and.travel.travel.service.TrackService;
import com.syremex.and.travel.util.RecordUtil;

import butterknife.internal.DebouncingOnClickListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TravelActivityTest extends AppTest {
    /**
     * Start and end of every order here; a later advance puts the car at their midpoint, (39.9087
     * + 39.9026) / 2 = 39.90565.
     */
    private static final double S_LAT = 39.9087, S_LNG = 116.3975, E_LAT = 39.9026, E_LNG = 116.4270;

    /** Signs in and orders a car now with the fields AboutCarFragment sends; returns the order id. */
    static String order(String phone) throws Exception {
        signIn(phone);
        // order_identification is the uid followed by the current milliseconds.
        JSONObject r = post("/travel/mobile/createDispatchOrder", "order_identification", LocationApplication.uid + System.currentTimeMillis(),
                "start_poinit", "天安门", "end_point", "北京站", "start_poinit_location_lat", "" + S_LAT, "start_poinit_location_lon", "" + S_LNG,
                "end_point_location_lat", "" + E_LAT, "end_point_location_lon", "" + E_LNG, "exp_mileage", "3200", "exp_time", "600",
                "carGroupId", "g1", "nationName", "北京", "substitutionFlag", "0");
        // errorCode must be 0; the whole reply is the assertion message so a refusal shows its
        // reason.
        assertEquals(r.toString(), 0, r.getInt("errorCode"));
        return r.getJSONObject("data").getString("orderId");
    }

    /**
     * Every controller that open builds, kept so endOrders can pause, stop and destroy it.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Opens the screen with the intent AboutCarFragment.goTrip builds, and waits for the order to load. */
    private TravelActivity open(String orderId) {
        Intent intent = new Intent(LocationApplication.getInstance(), TravelActivity.class).putExtra("order_Id", orderId);
        ActivityController<TravelActivity> controller = Robolectric.buildActivity(TravelActivity.class, intent).setup();
        opened.add(controller);
        TravelActivity a = controller.get();
        // The latest dialog right after setup is taken as the loading dialog; the screen is
        // returned once it no longer shows.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        return a;
    }

    private static JSONObject info(String id) throws Exception {
        return post("/travel/mobile/getOrderInfo", "orderId", id).getJSONObject("data");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void waitForTitle(TravelActivity a, int title) {
        waitFor(() -> a.getString(title).equals(text(a, R.id.header_title)));
    }

    /** A tap, then the frame after it. */
    private static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clickDialog(int button) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Taps a button in the dialog shown last, for example text_alert_pos to confirm.
        d.findViewById(button).performClick();
    }

    private static int status(String id) {
        // The cancel tests expect status 30 once an order is cancelled.
        return ((Number) server.order(id).get("order_status")).intValue();
    }

    /**
     * True once the server has received a LOCATION message for this order whose connectUser is the
     * given driver.
     */
    private static boolean locationSent(String orderId, String driverId) {
        for (Map<String, Object> m : server.received())
            if ("LOCATION".equals(m.get("type")) && orderId.equals(m.get("orderId")) && driverId.equals(m.get("connectUser"))) return true;
        return false;
    }

    private static Marker car(TravelActivity a) {
        // The activity's driver marker, null until a driver position has been drawn.
        return ReflectionHelpers.getField(a, "dirver_overLayl");
    }

    /**
     * The device has granted what the app asked for earlier. ButterKnife takes one click a frame: its flag comes back
     * on the next frame, which a test that ended right after a click never ran.
     */
    @Before
    public void grant() {
        shadowOf(LocationApplication.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE);
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    /** Closes the screens (their timers poll the server) and frees the stand-in's drivers: a running order ends as the driver's miss. */
    @After
    public void endOrders() {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        for (Map<String, Object> o : server.orders()) {
            // Statuses 1 through 15 are treated as running; each such order gets DRIVER_MISS with
            // no coordinates.
            int st = ((Number) o.get("order_status")).intValue();
            if (st >= 1 && st <= 15) server.advance((String) o.get("order_id"), "DRIVER_MISS", null, null);
        }
    }

    @Test
    public void followsTheOrderFromSearchToEnd() throws Exception {
        // runningOrders is cleared first so entries left by earlier tests are not present.
        LocationApplication.runningOrders.clear();
        String id = order("13800000101");
        TravelActivity a = open(id);
        waitForTitle(a, R.string.text_waiting);
        waitFor(() -> text(a, R.id.travel_search_tv).endsWith(a.getString(R.string.text_search_car)));
        // The screen starts TrackService; Robolectric does not run started services, so the test
        // builds it from that intent and calls startCommand itself.
        Intent track = shadowOf(a).getNextStartedService();
        assertEquals(TrackService.class.getName(), track.getComponent().getClassName());
        ServiceController<TrackService> service = Robolectric.buildService(TrackService.class, track).create().startCommand(0, 1);

        // Advances with null arguments move the order a step: accepted here, arrived and
        // travelling next; advances with coordinates move the car.
        server.advance(id, null, null, null);
        waitForTitle(a, R.string.waiting_pick_up);
        JSONObject driver = info(id).getJSONObject("driverTabUser"), car = info(id).getJSONObject("tabcar");
        assertEquals(driver.getString("nikename"), text(a, R.id.tv_driver_name));
        assertEquals(car.getString("car_plate_number"), text(a, R.id.tv_car_plate_number));
        // The car info is the colour, a space, then the model.
        assertEquals(car.getString("car_color") + " " + car.getString("car_model"), text(a, R.id.tv_car_info));
        assertEquals(View.GONE, a.findViewById(R.id.travel_search_tv).getVisibility());

        server.advance(id, null, "" + S_LAT, "" + S_LNG);
        waitFor(() -> car(a) != null && car(a).getPosition().latitude == S_LAT);

        server.advance(id, null, null, null);
        waitForTitle(a, R.string.text_arrived);
        assertEquals(driver.getString("nikename"), text(a, R.id.tv_driver_name));
        assertEquals(car.getString("car_plate_number"), text(a, R.id.tv_car_plate_number));

        server.advance(id, null, null, null);
        waitForTitle(a, R.string.traveling_title);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_travel_control).getVisibility());
        assertEquals(car.getString("car_color") + " " + car.getString("car_model"), text(a, R.id.tv_car_info));
        // While travelling, a LOCATION message for this order must go to the driver's uid.
        waitFor(() -> locationSent(id, driver.optString("uid")));

        server.advance(id, null, null, null);
        double midLat = (S_LAT + E_LAT) / 2;
        waitFor(() -> Math.abs(car(a).getPosition().latitude - midLat) < 1e-9);

        server.advance(id, null, null, null);
        waitForTitle(a, R.string.travel_end_title);
        assertEquals(View.VISIBLE, a.findViewById(R.id.lay_order_finish).getVisibility());
        // The fare comes from the order's _pay.pay_amount and is shown with 元 after it.
        Object fare = ((Map<?, ?>) server.order(id).get("_pay")).get("pay_amount");
        waitFor(() -> text(a, R.id.text_order_cost).equals(fare + "元"));

        // A second order, advanced three steps and never opened in a screen, must also produce
        // LOCATION messages for its driver before the service is destroyed.
        String second = order("13800000110");
        for (int i = 0; i < 3; i++) server.advance(second, null, null, null);
        waitFor(() -> locationSent(second, (String) server.order(second).get("driver_id")));
        service.destroy();
    }

    @Test
    public void cancellingWhileSearchingClosesTheScreen() throws Exception {
        String id = order("13800000102");
        TravelActivity a = open(id);
        waitForTitle(a, R.string.text_waiting);
        // While searching, the header's right button cancels with no confirm dialog: status 30,
        // SetFlg 1, and nothing else is started.
        a.findViewById(R.id.header_right_btn).performClick();
        waitFor(a::isFinishing);
        assertEquals(30, status(id));
        assertEquals(1, shadowOf(a).getResultIntent().getIntExtra("SetFlg", 0));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void cancellingAfterAcceptGivesTheReasonInCancelOrderActivity() throws Exception {
        String id = order("13800000103");
        TravelActivity a = open(id);
        server.advance(id, null, null, null);
        waitForTitle(a, R.string.waiting_pick_up);
        a.findViewById(R.id.header_right_btn).performClick();
        // After acceptance a confirm dialog comes first, and the closed screen then opens
        // CancelOrderActivity.
        clickDialog(R.id.text_alert_pos);
        waitFor(a::isFinishing);
        assertEquals(30, status(id));

        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CancelOrderActivity.class.getName(), next.getComponent().getClassName());
        CancelOrderActivity c = Robolectric.buildActivity(CancelOrderActivity.class, next).setup().get();
        ListView reasons = c.findViewById(R.id.cancel_reasons_lv);
        waitFor(() -> reasons.getAdapter() != null);
        // populateItems lays out the list rows so getChildAt(1) exists; that row must store reason
        // 2 with its note.
        shadowOf(reasons).populateItems();
        reasons.getChildAt(1).performClick();
        c.findViewById(R.id.cancel_btn).performClick();
        waitFor(c::isFinishing);
        assertEquals("等待时间太长", server.order(id).get("cal_reason_note"));
        assertEquals("2", server.order(id).get("_cancelReason"));
    }

    @Test
    public void alarmReachesTheServerThenCalls() throws Exception {
        String id = order("13800000104");
        TravelActivity a = open(id);
        server.advance(id, null, null, null);
        waitForTitle(a, R.string.waiting_pick_up);
        // click idles the looper so the confirm dialog exists; confirming dials the police number
        // and one alarm is stored on the order.
        click(a.findViewById(R.id.ll_travel_alarm));
        clickDialog(R.id.text_alert_pos);
        assertEquals("tel:" + a.getString(R.string.text_police_phone), shadowOf(a).getNextStartedActivity().getData().toString());
        waitFor(() -> server.order(id).get("_alarms") != null);
        assertEquals(1, ((List<?>) server.order(id).get("_alarms")).size());

        // Driver contact shows the driver's username as the dialog title, and confirming starts an
        // ACTION_CALL to it.
        click(a.findViewById(R.id.rl_driver_contact));
        String phone = info(id).getJSONObject("driverTabUser").getString("username");
        assertEquals(phone, text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.text_alert_title));
        clickDialog(R.id.text_alert_pos);
        assertEquals(Intent.ACTION_CALL, shadowOf(a).peekNextStartedActivity().getAction());
        assertEquals("tel:" + phone, shadowOf(a).getNextStartedActivity().getData().toString());
    }

    @Test
    public void complaintIsRefusedWhileSearching() throws Exception {
        String id = order("13800000105");
        TravelActivity a = open(id);
        waitForTitle(a, R.string.text_waiting);
        // While searching, the complaint is refused with a toast and no screen starts.
        click(a.findViewById(R.id.text_travel_complaint));
        assertEquals("您在该订单状态下，不得投诉...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void fareShowsWithAndWithoutDecimals() throws Exception {
        String id = order("13800000106");
        // Three advances before opening put the order in travelling, so the screen opens in that
        // state.
        for (int i = 0; i < 3; i++) server.advance(id, null, null, null);
        TravelActivity a = open(id);
        waitForTitle(a, R.string.traveling_title);
        // totalCost starts at 10; the cost is split into the whole part and two decimal digits,
        // shown as 10 and 00.
        waitFor(() -> "10".equals(ReflectionHelpers.getField(a, "totalCost")));
        server.advance(id, null, "" + S_LAT, "" + S_LNG);
        waitFor(() -> a.findViewById(R.id.tv_trip_cost) != null);
        assertEquals("10", text(a, R.id.tv_trip_cost));
        assertEquals("00", text(a, R.id.tv_trip_cost_detail));

        // Moving to the end gives totalCost a decimal part; the shown value, rebuilt from both
        // fields, must then be above 10.
        server.advance(id, null, "" + E_LAT, "" + E_LNG);
        waitFor(() -> ((String) ReflectionHelpers.getField(a, "totalCost")).contains("."));
        server.advance(id, null, "" + S_LAT, "" + S_LNG);
        waitFor(() -> !"00".equals(text(a, R.id.tv_trip_cost_detail)));
        assertTrue(Double.parseDouble(text(a, R.id.tv_trip_cost) + "." + text(a, R.id.tv_trip_cost_detail)) > 10);
    }

    @Test
    public void shareHandsTheTripsLinkToWeChat() throws Exception {
        String id = order("13800000107");
        TravelActivity a = open(id);
        waitForTitle(a, R.string.text_waiting);
        // The share option needs a package of this name installed; item 0 of the list shown after
        // the progress dialog sends the server's restUrl as EXTRA_TEXT to it.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(a.getPackageManager()).installPackage(weChat);
        click(a.findViewById(R.id.text_travel_share));
        waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent sent = shadowOf(a).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals(post("/travel/mobile/getShareTripUrl", "orderId", id).getJSONObject("data").getString("restUrl"),
                sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Records through the recording dialog (the recorder's file gets the bytes given) and saves it under the name. */
    public static void record(Activity a, View button, String name, byte[] bytes) throws Exception {
        click(button);
        Dialog record = ShadowDialog.getLatestDialog();
        record.findViewById(R.id.iv_recording_control).performClick();
        // The recorder's path is read from mFilePath and the bytes written there between start and
        // stop, so the saved file can be compared byte for byte.
        File recorded = new File((String) ReflectionHelpers.getField(a, "mFilePath"));
        Files.write(recorded.toPath(), bytes);
        record.findViewById(R.id.iv_recording_control).performClick();
        record.findViewById(R.id.tv_recording_save).performClick();
        Dialog save = ShadowDialog.getLatestDialog();
        ((TextView) save.findViewById(R.id.et_recording)).setText(name);
        save.findViewById(R.id.btn_recording_save).performClick();
    }

    @Test
    public void aRecordingIsSavedWhereTheRecordingsListReadsItAndANameIsNotUsedTwice() throws Exception {
        shadowOf(LocationApplication.getInstance()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        String id = order("13800000108");
        for (int i = 0; i < 3; i++) server.advance(id, null, null, null);
        TravelActivity a = open(id);
        waitForTitle(a, R.string.traveling_title);
        record(a, a.findViewById(R.id.ll_travel_recording), "去北京站", new byte[]{1, 2, 3});
        // The file is saved under RECORD_PATH as =phone=name.wav.
        File saved = new File(RecordUtil.RECORD_PATH, "=13800000108=去北京站.wav");
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(saved.toPath()));

        // A second save under the same name shows text_repeat and leaves the first file's bytes
        // unchanged.
        record(a, a.findViewById(R.id.ll_travel_recording), "去北京站", new byte[]{4, 5});
        assertEquals(a.getString(R.string.text_repeat), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void noCarOrADriversMissClosesTheScreen() throws Exception {
        String id = order("13800000109");
        TravelActivity a = open(id);
        waitForTitle(a, R.string.text_waiting);
        // the driver row shows while searching; with no driver yet a tap opens nothing
        a.findViewById(R.id.rl_driver_contact).performClick();
        // ORDER_DISPATCH_MISS shows the no-car toast and the screen closes after a delay that five
        // seconds of main looper time must cover.
        server.advance(id, "ORDER_DISPATCH_MISS", null, null);
        waitFor(() -> "当前无可用车辆，系统已为您取消订单".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(a.isFinishing());

        // The same account orders again; after acceptance, DRIVER_MISS closes the screen with
        // failDriverId set to the order's driver_id.
        String next = order("13800000109");
        TravelActivity b = open(next);
        server.advance(next, null, null, null);
        waitForTitle(b, R.string.waiting_pick_up);
        server.advance(next, "DRIVER_MISS", null, null);
        waitFor(b::isFinishing);
        assertEquals(server.order(next).get("driver_id"), shadowOf(b).getResultIntent().getStringExtra("failDriverId"));
    }
}
