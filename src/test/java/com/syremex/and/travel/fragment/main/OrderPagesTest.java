/*
 * Drives MainActivity's home pager with one extra order page at a time (city car, taxi, airport
 * pickup) and checks the order that page creates on the server. mainWith appends the page to
 * fragmentList and its title to carStr before setup, waits for the request queue to empty, then
 * pauses and resumes so location runs again. open and back act out leaving for a started screen
 * and returning with its result. ordered scans the started intents for TravelActivity and reads
 * that order back by its order_Id. Each test calls mainWith first, because controller is only set
 * there.
 */
package com.syremex.and.travel.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.syremex.and.travel.AppTest;
import com.syremex.and.travel.R;
import com.syremex.and.travel.activity.appointment.InputAirplaneMsgActivityTest;
import com.syremex.and.travel.activity.map.MainActivity;
import com.syremex.and.travel.application.LocationApplication;
import com.syremex.and.travel.travel.activity.TravelActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.Set;

/** The order pages that MainActivity's pager can hold besides AboutCarFragment, each put in as setFragmentListAndTitle puts a page. */
public class OrderPagesTest extends AppTest {

    /**
     * Set by mainWith and reused by open and back, so those two only work after mainWith has run
     * in the same test.
     */
    private ActivityController<MainActivity> controller;

    /** Signs in and opens the home screen with the page in its pager, once the page is located and the unfinished orders are known. */
    private MainActivity mainWith(Fragment page, String title, String phone) throws Exception {
        signIn(phone);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        controller = Robolectric.buildActivity(MainActivity.class);
        // The page and the one-entry carStr are set on the activity before setup, so they are in
        // place when its lifecycle runs.
        controller.get().fragmentList.add(page);
        ReflectionHelpers.setField(controller.get(), "carStr", new String[]{title});
        // going to the background cancels the requests in flight (MainActivity.onPause): the page's first answers come first
        Set<?> inFlight = ReflectionHelpers.getField(LocationApplication.getRequestQueue(), "mCurrentRequests");
        controller.setup();
        waitFor(() -> {
            // The set belongs to the request queue and can change on other threads, so its lock is
            // held while emptiness is checked.
            synchronized (inFlight) {
                return inFlight.isEmpty();
            }
        });
        // the first fix can come before the page exists; back from the background it locates again
        MainActivity main = controller.pause().resume().get();
        // Returns only when both checkOrderWraper and a current location are set, since the order
        // buttons tapped by the tests come after this.
        waitFor(() -> ReflectionHelpers.getField(main, "checkOrderWraper") != null && main.getCurrent_locate() != null);
        return main;
    }

    /** Opens the screen that the view starts, the home screen paused behind it; its result brings the home screen back. */
    private Intent open(View opener) {
        opener.performClick();
        // The home screen is paused as if the started screen covered it; back resumes it later.
        controller.pause();
        return shadowOf(controller.get()).getNextStartedActivity();
    }

    /**
     * Delivers the result for the intent that open returned, with RESULT_OK, then resumes the home
     * screen and waits for checkOrderWraper before the next tap.
     */
    private void back(Intent started, Intent result) {
        shadowOf(controller.get()).receiveResult(started, Activity.RESULT_OK, result);
        controller.resume();
        waitFor(() -> ReflectionHelpers.getField(controller.get(), "checkOrderWraper") != null);
    }

    /** Answers the position picker that the view opens, as SelectPositionActivity answers. */
    private void pickPosition(View opener, String name, double lat, double lng) {
        // The extras position, latitude and longitude carry the picked place, for example 39.8949,
        // 116.3220 in the city car test.
        back(open(opener), new Intent().putExtra("position", name).putExtra("latitude", lat).putExtra("longitude", lng));
    }

    /** The order that the page opened TravelActivity for. */
    static Map<String, Object> ordered(Activity main) {
        // A one-element array lets the lambda passed to waitFor store the intent it finds, since a
        // plain local would have to be effectively final.
        final Intent[] trip = new Intent[1];
        waitFor(() -> {
            // Started intents are taken in order and dropped unless their component is
            // TravelActivity, so intents for other screens are consumed while searching.
            for (Intent next; trip[0] == null && (next = shadowOf(main).getNextStartedActivity()) != null; )
                if (next.getComponent() != null && TravelActivity.class.getName().equals(next.getComponent().getClassName())) trip[0] = next;
            return trip[0] != null;
        });
        // The id comes from the trip intent's order_Id extra, so the assertions check what the
        // server stored, not what the page shows.
        return server.order(trip[0].getStringExtra("order_Id"));
    }

    @Test
    public void cityCarBooksACarAtTheTimeOnItsWheels() throws Exception {
        CityCarFragment page = CityCarFragment.getInstance();
        MainActivity main = mainWith(page, "城际", "13800000021");
        // The city car page must have a non-empty city and a tabOrderIdList before the appointment
        // switch is tapped.
        waitFor(() -> !"".equals(ReflectionHelpers.getField(page, "city")) && ReflectionHelpers.getField(page, "tabOrderIdList") != null);
        main.findViewById(R.id.ll_about_car_appointment).performClick();
        main.findViewById(R.id.ll_select_time).performClick();
        // The time picker is confirmed with tv_ok and keeps its default time; the check below only
        // needs that time to be more than ten minutes ahead.
        main.findViewById(R.id.tv_ok).performClick();
        pickPosition(main.findViewById(R.id.et_end_position), "北京西站", 39.8949, 116.3220);
        waitFor(() -> main.findViewById(R.id.btn_ok) != null);
        main.findViewById(R.id.btn_ok).performClick();
        Map<String, Object> order = ordered(main);
        assertEquals("北京西站", order.get("end_point"));
        assertEquals(2, order.get("order_type"));
        // 10 * 60000 ms is ten minutes after the moment of the check.
        assertTrue((Long) order.get("appointment_time") > System.currentTimeMillis() + 10 * 60000);
    }

    @Test
    public void taxiBooksACarForLater() throws Exception {
        TaxiCarFragment page = TaxiCarFragment.getInstance();
        MainActivity main = mainWith(page, "出租车", "13800000022");
        waitFor(() -> !"".equals(ReflectionHelpers.getField(page, "city")));
        main.findViewById(R.id.ll_about_car_appointment).performClick();
        main.findViewById(R.id.ll_select_time).performClick();
        // The taxi page's time picker is confirmed through the latest dialog's btn_ok, not through
        // a tv_ok in the main view.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        pickPosition(main.findViewById(R.id.et_end_position), "首都机场", 40.0799, 116.6031);
        waitFor(() -> main.findViewById(R.id.btn_ok) != null);
        main.findViewById(R.id.btn_ok).performClick();
        Map<String, Object> order = ordered(main);
        assertEquals("首都机场", order.get("end_point"));
        assertEquals(2, order.get("order_type"));
        assertTrue((Long) order.get("appointment_time") > System.currentTimeMillis());
    }

    @Test
    public void feedAirOrdersAnAirportPickUpWithTheFlight() throws Exception {
        FeedAirFragment page = FeedAirFragment.getInstance();
        MainActivity main = mainWith(page, "接送机", "13800000023");
        // The airport page counts as ready once ll_waittime is visible.
        waitFor(() -> main.findViewById(R.id.ll_waittime).getVisibility() == View.VISIBLE);

        Intent flight = open(main.findViewById(R.id.air_number));
        // lookUp and confirmFlight come from InputAirplaneMsgActivityTest; the flight screen's
        // result is handed back only after that screen is finishing.
        Activity input = InputAirplaneMsgActivityTest.lookUp(flight, "CA1501");
        InputAirplaneMsgActivityTest.confirmFlight();
        waitFor(input::isFinishing);
        back(flight, shadowOf(input).getResultIntent());

        main.findViewById(R.id.air_time_select).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        pickPosition(main.findViewById(R.id.air_address), "国贸", 39.9087, 116.4600);
        waitFor(() -> main.findViewById(R.id.btn_ok) != null);
        main.findViewById(R.id.btn_ok).performClick();
        Map<String, Object> order = ordered(main);
        assertEquals("CA1501", order.get("flightNo"));
        assertEquals(1, order.get("order_type2"));
        assertEquals("1800000", order.get("delayTime"));
        // Only the end point is picked in this test, so the expected start point must come from
        // the flight lookup.
        assertEquals("上海虹桥国际机场", order.get("start_poinit"));
        assertEquals("国贸", order.get("end_point"));
    }
}
