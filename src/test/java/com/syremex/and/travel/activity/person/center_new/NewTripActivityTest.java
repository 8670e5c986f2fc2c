/*
 * Drives the trip list screen, opened from the user centre, against the test back end that
 * `server` models. Orders are placed and advanced first. Each tab's page is then found by the tag
 * the pager gives its fragments. `rows` counts only a shown list with an adapter, so `waitFor` can
 * poll until a tab's answer is on screen. `drag` feeds a vertical swipe to a page to trigger pull
 * to refresh or load more. The tests cover each tab's contents, a first page of ten with the rest
 * fetched by load more, opening a trip, the empty view, and a first page that answers after a
 * load-more was sent.
 */
package com.syremex.and.travel.activity.person.center_new;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.syremex.and.travel.R;
import com.syremex.and.travel.activity.person.UserCenterActivity;
import com.syremex.and.travel.activity.person.UserCentreTest;
import com.syremex.and.travel.application.LocationApplication;
import com.syremex.and.travel.travel.activity.TravelActivity;

import org.junit.Test;

public class NewTripActivityTest extends UserCentreTest {

    /**
     * Finds the fragment for a tab index by the tag format the support library's fragment pager
     * adapters use, "android:switcher:<pager id>:<index>". It returns null while that fragment
     * does not exist yet and can return null while it has no view, so callers polling inside
     * `waitFor` must accept null.
     */
    private static View page(NewTripActivity trips, int tab) {
        Fragment page = trips.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab);
        return page == null ? null : page.getView();
    }

    private static int rows(View page) {
        if (page == null) return 0;
        RecyclerView list = page.findViewById(R.id.list_trip);
        // A missing page, a hidden list or a list without an adapter all count as 0, so a wait on
        // a count passes only once rows are actually shown.
        return list.getVisibility() == View.VISIBLE && list.getAdapter() != null ? list.getAdapter().getItemCount() : 0;
    }

    /** A finger drag on the page from y0 to y1, as pull to refresh (down) or load more (up) take it. */
    private static void drag(View page, float y0, float y1) {
        // The horizontal position is the page's centre. DOWN at t, ten MOVEs 10 ms apart and UP at
        // t+120 give the gesture both distance and speed. For example, from y0 = 20 to y1 = 420
        // each step adds 40 px.
        long t = SystemClock.uptimeMillis();
        float x = page.getWidth() / 2f;
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
        for (int i = 1; i <= 10; i++) {
            page.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 10, 0));
        }
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y1, 0));
    }

    @Test
    public void tripsShowOnTheirTabsLoadMoreFetchesTheNextPageAndARowOpensTheTrip() throws Exception {
        UserCenterActivity centre = userCentre();
        // Eleven orders advanced with ORDER_CANCEL land on tab 5, one more than the ten its first
        // page shows. The order advanced with no status appears as in progress on tab 1.
        for (int i = 0; i < 11; i++) server.advance(order("西直门" + i), "ORDER_CANCEL", null, null);
        String riding = order("颐和园");
        server.advance(riding, null, null, null);

        NewTripActivity trips = open(centre, R.id.lay_trip, NewTripActivity.class);
        // Tabs 1 and 5 both load when the screen opens, and the cancelled tab holds only the first
        // ten of its eleven orders.
        waitFor(() -> rows(page(trips, 1)) == 1 && rows(page(trips, 5)) == 10);
        RecyclerView ridingList = page(trips, 1).findViewById(R.id.list_trip);
        assertEquals("颐和园", text(ridingList, 0, R.id.text_end));
        assertEquals("行程中", text(ridingList, 0, R.id.text_status));

        trips.tabLayout.getTabAt(5).select();
        View cancelled = page(trips, 5);
        RecyclerView list = cancelled.findViewById(R.id.list_trip);
        // Scrolling to the tenth row and idling the main looper lays the list out at its end, so
        // the upward drag that follows is taken as load more.
        list.scrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idle();
        drag(cancelled, cancelled.getHeight() - 20, 20);
        // The second page brings the eleventh cancelled order.
        waitFor(() -> rows(cancelled) == 11);

        trips.tabLayout.getTabAt(1).select();
        text(ridingList, 0, R.id.text_end);
        // Clicking a row's background starts TravelActivity with the order id in the "order_Id"
        // extra.
        ridingList.getChildAt(0).findViewById(R.id.lay_trip_bg).performClick();
        Intent travel = shadowOf(trips).getNextStartedActivity();
        assertEquals(TravelActivity.class.getName(), travel.getComponent().getClassName());
        assertEquals(riding, travel.getStringExtra("order_Id"));

        // Coming back to the tab shows its first page again rather than appending the second page once more.
        trips.tabLayout.getTabAt(5).select();
        waitFor(() -> rows(cancelled) == 10);
    }

    @Test
    public void anEmptyTabShowsItsNoneViewAndPullToRefreshShowsTheTripThatCameSince() throws Exception {
        // A new user has no orders, so tab 1 shows its message layout with the none text instead
        // of rows.
        NewTripActivity trips = open(userCentre(), R.id.lay_trip, NewTripActivity.class);
        trips.tabLayout.getTabAt(1).select();
        View riding = page(trips, 1);
        waitFor(() -> riding.findViewById(R.id.lay_msg).getVisibility() == View.VISIBLE);
        assertEquals("暂无行程中订单", ((TextView) riding.findViewById(R.id.text_msg)).getText().toString());

        // An order made after the tab's first load shows only once a downward drag from near the
        // top asks for the first page again.
        server.advance(order("颐和园"), null, null, null);
        drag(riding, 20, riding.getHeight() - 20);
        waitFor(() -> rows(riding) == 1);
    }

    @Test
    public void aFirstPageAnsweredAfterALoadMoreStillReplacesTheRows() throws Exception {
        // Slot 0 counts requests queued on the app's Volley queue and slot 1 counts requests
        // finished. Equal counts mean no request is in flight.
        int[] requests = new int[2];
        LocationApplication.getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) requests[0]++;
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) requests[1]++;
        });
        UserCenterActivity centre = userCentre();
        // Twelve cancelled orders make a first page of ten and a second page of two.
        for (int i = 0; i < 12; i++) server.advance(order("西直门" + i), "ORDER_CANCEL", null, null);
        NewTripActivity trips = open(centre, R.id.lay_trip, NewTripActivity.class);
        trips.tabLayout.getTabAt(5).select();
        View cancelled = page(trips, 5);
        ((RecyclerView) cancelled.findViewById(R.id.list_trip)).scrollToPosition(9);
        // Matching counts also mean the first load has fully settled before the overlap below is
        // set up.
        waitFor(() -> rows(cancelled) == 10 && requests[0] == requests[1]);

        // back to the tab, which asks for its first page again, and a load-more before that answer comes
        trips.tabLayout.getTabAt(4).select();
        trips.tabLayout.getTabAt(5).select();
        // The drag follows the reselect at once, while the first-page request may still be
        // outstanding.
        drag(cancelled, cancelled.getHeight() - 20, 20);
        waitFor(() -> requests[0] == requests[1]);
        // Twelve rows are the ten of the first page plus the two of the second. A late first page
        // that appended would give more, and one that wiped the load-more would leave ten.
        assertEquals(12, rows(cancelled));
    }
}
