package com.syremex.and.travel.activity.person;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.syremex.and.travel.AppTest;
import com.syremex.and.travel.application.LocationApplication;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Tests of the screens the user centre opens: each test signs in its own user and starts from UserCenterActivity. */
public abstract class UserCentreTest extends AppTest {

    private static int phones;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** ButterKnife's debounced clicks stay off until a runnable they post runs; one still queued when an earlier test ended was dropped. */
    @Before
    public void enableClicks() {
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    /** A tap, and the frame after it. */
    protected static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Closes the screens a test opened, last first, as leaving them does (some keep static fragments until destroyed). */
    @After
    public void closeScreens() {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = screens.size() - 1; i >= 0; i--) screens.get(i).pause().stop().destroy();
    }

    /** Comes back to a screen left open under the ones started from it. */
    protected void reopen(Activity screen) {
        for (ActivityController<?> controller : screens) if (controller.get() == screen) controller.pause().resume();
    }

    protected <T extends Activity> T build(Class<T> screen, Intent intent) {
        return keep(Robolectric.buildActivity(screen, intent).setup());
    }

    /** The screen is closed after the test. */
    protected <T extends Activity> T keep(ActivityController<T> controller) {
        screens.add(controller);
        return controller.get();
    }

    /** Signs in a new user (the server keeps its state across tests) and opens the user centre. */
    protected UserCenterActivity userCentre() throws Exception {
        signIn(String.format("1361234%04d", ++phones));
        return build(UserCenterActivity.class, null);
    }

    /** Clicks the view and builds the screen it started, which must be of the given class. */
    protected <T extends Activity> T open(Activity from, View view, Class<T> screen) {
        click(view);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return build(screen, next);
    }

    protected <T extends Activity> T open(Activity from, int viewId, Class<T> screen) {
        return open(from, from.findViewById(viewId), screen);
    }

    /** The text of a view in a shown row of the list, waiting until the row is laid out. */
    protected static String text(RecyclerView list, int row, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> {
            if (list.getChildCount() <= row) list.requestLayout();
            return list.getChildCount() > row;
        });
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** A dispatch order as AboutCarFragment sends it, from Tiananmen to the given end. */
    protected static String order(String end) throws Exception {
        return post("/travel/mobile/createDispatchOrder", "start_poinit", "天安门", "end_point", end,
                "start_poinit_location_lat", "39.9087", "start_poinit_location_lon", "116.3975",
                "end_point_location_lat", "39.9990", "end_point_location_lon", "116.3270",
                "exp_mileage", "12000", "exp_time", "1500", "carGroupId", "g1", "nationName", "北京", "substitutionFlag", "0",
                "order_identification", "t" + System.nanoTime()).getJSONObject("data").getString("orderId");
    }

    /** Drives the order to its end (the driver's side), leaving it unpaid. */
    protected static void driveToEnd(String orderId) {
        for (int step = 0; step < 5; step++) server.advance(orderId, null, null, null);
    }

    /** Pays the ended order through payOrder with a coupon that covers the fare, so no outside payment is needed. */
    protected static void pay(String orderId) throws Exception {
        String coupon = server.addCoupon(LocationApplication.uid, 10000, System.currentTimeMillis() - 1000, System.currentTimeMillis() + 86400000L);
        assertEquals(0, post("/travel/mobile/payOrder", "order_id", orderId, "pay_way", "2", "coupon_id", coupon).getInt("errorCode"));
    }
}
