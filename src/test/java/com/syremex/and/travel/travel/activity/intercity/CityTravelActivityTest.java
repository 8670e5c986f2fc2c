/*
 * Tests the intercity trip screen against the fake server that AppTest supplies, one signed-in
 * phone per test. Each test creates an order over HTTP, opens CityTravelActivity with the id in
 * the "order_Id" extra, and polls with waitFor, because the screen updates itself asynchronously.
 * One test follows the order to a driver, cancels it and picks a reason on the cancel screen that
 * the trip screen starts. The others open an order already moved to its end, or record audio twice
 * under one name.
 */
package com.syremex.and.travel.travel.activity.intercity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.syremex.and.travel.AppTest;
import com.syremex.and.travel.R;
import com.syremex.and.travel.application.LocationApplication;
import com.syremex.and.travel.travel.activity.TravelActivityTest;
import com.syremex.and.travel.util.RecordUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;


public class CityTravelActivityTest extends AppTest {

    /**
     * Signs in first, then posts fixed start and end points and returns data.orderId from the
     * response. The phone also becomes part of a recording's file name, which is why each test
     * passes its own.
     */
    private static String intercityOrder(String phone) throws Exception {
        signIn(phone);
        return post("/ic/createOrder", "carGroupId", "g1", "start_poinit", "北京站", "end_point", "天津站",
                "start_poinit_location_lat", "39.9029", "start_poinit_location_lon", "116.4270",
                "end_point_location_lat", "39.1360", "end_point_location_lon", "117.2100").getJSONObject("data").getString("orderId");
    }

    /**
     * setup() takes the activity through create, start and resume, so its views exist and its
     * startup work has begun when it returns.
     */
    private static Activity open(String orderId) {
        return Robolectric.buildActivity(CityTravelActivity.class, new Intent().putExtra("order_Id", orderId)).setup().get();
    }

    @Test
    public void anIntercityOrderIsFollowedUntilTakenThenCancelledWithAReason() throws Exception {
        String orderId = intercityOrder("13800000031");
        Activity trip = open(orderId);
        TextView driver = trip.findViewById(R.id.intercity_driver_name_tv);

        // the driver's accept comes over the push link, which the app's timer opens a second after it starts
        waitFor(() -> server.received().stream().anyMatch(m -> "REGISTER".equals(m.get("type"))));
        // A single advance with null arguments is what this test relies on to deliver the driver's
        // accept.
        server.advance(orderId, null, null, null);
        waitFor(() -> driver.getText().length() > 0);
        assertTrue(driver.isShown());
        assertTrue(((TextView) trip.findViewById(R.id.intercity_car_plate_number_tv)).getText().toString().startsWith("京"));

        // The header button only opens a confirm dialog. Its positive button does the cancel,
        // after which the screen finishes and the server shows status 30.
        trip.findViewById(R.id.header_right_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.text_alert_pos).performClick();
        waitFor(trip::isFinishing);
        // The intent the trip screen started while finishing is used to build the cancel screen,
        // so that screen gets the extras the trip screen gave it.
        Intent next = shadowOf(trip).getNextStartedActivity();
        assertEquals(30, server.order(orderId).get("order_status"));

        Activity cancel = Robolectric.buildActivity(CityCancelActivity.class, next).setup().get();
        ListView reasons = cancel.findViewById(R.id.cancel_reasons_lv);
        // At least two rows must be laid out before the click, since it goes to index 1 and
        // getChildAt sees only rows already laid out.
        waitFor(() -> reasons.getAdapter() != null && reasons.getChildCount() > 1);
        reasons.getChildAt(1).performClick();
        cancel.findViewById(R.id.cancel_btn).performClick();
        waitFor(cancel::isFinishing);
        assertEquals("等待时间太长", server.order(orderId).get("cal_reason_note"));
    }

    @Test
    public void anEndedTripShowsItsFareRow() throws Exception {
        String orderId = intercityOrder("13800000032");
        // The order is moved five steps before the screen opens, so the fare row has to appear
        // from the screen's first load of the order.
        for (int i = 0; i < 5; i++) server.advance(orderId, null, null, null);
        TextView cost = open(orderId).findViewById(R.id.intercity_order_cost_tv);
        waitFor(() -> cost.length() > 0);
        assertTrue(cost.isShown());
    }

    @Test
    public void aRecordingIsSavedForTheRecordingsListAndANameIsNotUsedTwice() throws Exception {
        shadowOf(LocationApplication.getInstance()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity trip = open(intercityOrder("13800000033"));
        TravelActivityTest.record(trip, trip.findViewById(R.id.intercity_recording_ll), "去天津站", new byte[]{1, 2, 3});
        // The expected name is "=" + phone + "=" + spoken name + ".wav".
        File saved = new File(RecordUtil.RECORD_PATH, "=13800000033=去天津站.wav");
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(saved.toPath()));

        // Recording again under the same name gives the text_repeat toast and leaves the first
        // bytes in the file, so an existing name is refused rather than overwritten.
        TravelActivityTest.record(trip, trip.findViewById(R.id.intercity_recording_ll), "去天津站", new byte[]{4, 5});
        assertEquals(trip.getString(R.string.text_repeat), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(saved.toPath()));
    }
}
