package com.syremex.and.travel.travel.activity.intercity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.syremex.and.travel.AppTest;
import com.syremex.and.travel.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;


public class CityTravelActivityTest extends AppTest {

    @Test
    public void anIntercityOrderIsFollowedUntilTakenThenCancelledWithAReason() throws Exception {
        signIn("13800000031");
        String orderId = post("/ic/createOrder", "carGroupId", "g1", "start_poinit", "北京站", "end_point", "天津站",
                "start_poinit_location_lat", "39.9029", "start_poinit_location_lon", "116.4270",
                "end_point_location_lat", "39.1360", "end_point_location_lon", "117.2100").getJSONObject("data").getString("orderId");
        Activity trip = Robolectric.buildActivity(CityTravelActivity.class, new Intent().putExtra("order_Id", orderId)).setup().get();
        TextView driver = trip.findViewById(R.id.intercity_driver_name_tv);

        // the driver's accept comes over the push link, which the app's timer opens a second after it starts
        waitFor(() -> server.received().stream().anyMatch(m -> "REGISTER".equals(m.get("type"))));
        server.advance(orderId, null, null, null);
        waitFor(() -> driver.getText().length() > 0);
        assertTrue(((TextView) trip.findViewById(R.id.intercity_car_plate_number_tv)).getText().toString().startsWith("京"));

        trip.findViewById(R.id.header_right_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.text_alert_pos).performClick();
        waitFor(trip::isFinishing);
        Intent next = shadowOf(trip).getNextStartedActivity();
        assertEquals(30, server.order(orderId).get("order_status"));

        Activity cancel = Robolectric.buildActivity(CityCancelActivity.class, next).setup().get();
        ListView reasons = cancel.findViewById(R.id.cancel_reasons_lv);
        waitFor(() -> reasons.getAdapter() != null && reasons.getChildCount() > 1);
        reasons.getChildAt(1).performClick();
        cancel.findViewById(R.id.cancel_btn).performClick();
        waitFor(cancel::isFinishing);
        assertEquals("等待时间太长", server.order(orderId).get("cal_reason_note"));
    }
}
