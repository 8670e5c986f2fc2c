/*
 * Gives a new user one coupon valid today and one that expired yesterday, then ends and pays a
 * trip. UserCentreTest.pay pays it with a 10000 coupon of its own. Opens CouponActivity from the
 * user centre by driving its lifecycle step by step, and checks that today's list holds only the 8
 * coupon. It then opens the history screen and checks its two tabs: the used tab holds the 10000
 * coupon spent on the trip and the expired tab holds the 5 one. The lists are reached through the
 * fragments' getInstance statics, and each screen is kept so that it is destroyed after the test.
 */
package com.syremex.and.travel.activity.person;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;

import com.syremex.and.travel.R;
import com.syremex.and.travel.activity.person.coupon.HistoryCouponActivity;
import com.syremex.and.travel.application.LocationApplication;
import com.syremex.and.travel.fragment.coupon.HistoryCouponFragment;
import com.syremex.and.travel.fragment.coupon.OrderCouponsFragment;
import com.syremex.and.travel.fragment.coupon.UsedHistoryCouponFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class CouponActivityTest extends UserCentreTest {

    /**
     * Counts rows without assuming an adapter, returning 0 while none is set, so waitFor can poll
     * it before the list is filled.
     */
    private static int rows(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void todaysCouponsShowAndTheHistoryTabsHoldTheUsedAndTheExpiredOnes() throws Exception {
        UserCenterActivity centre = userCentre();
        long now = System.currentTimeMillis(), day = 86400000L;
        // Here day is 86400000 ms. This coupon runs from yesterday to tomorrow and the next from
        // three days ago to yesterday, so only this one is valid now.
        server.addCoupon(LocationApplication.uid, 8, now - day, now + day);
        server.addCoupon(LocationApplication.uid, 5, now - 3 * day, now - day);
        String trip = order("西直门");
        driveToEnd(trip);
        // Paying spends a fresh 10000 coupon, and that coupon is what the used history tab later
        // shows.
        pay(trip);

        click(centre.findViewById(R.id.lay_coupons));
        Intent next = shadowOf(centre).getNextStartedActivity();
        assertEquals(CouponActivity.class.getName(), next.getComponent().getClassName());
        // onResume asks for the coupons and the pager adds its page at the first frame; on a device that frame comes
        // long before the server answers, so here it is drawn before the screen resumes.
        ActivityController<CouponActivity> controller = Robolectric.buildActivity(CouponActivity.class, next).create().start().visible();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // keep registers the controller, so the coupon screen is paused, stopped and destroyed
        // after the test.
        CouponActivity coupons = keep(controller.resume().postResume());
        RecyclerView today = OrderCouponsFragment.getInstance().getView().findViewById(R.id.lv_coupons);
        // Only the coupon valid now may appear: the expired 5 coupon and the spent 10000 coupon
        // must not be counted here.
        waitFor(() -> rows(today) == 1);
        assertEquals("8", text(today, 0, R.id.coupon_money));

        HistoryCouponActivity history = open(coupons, OrderCouponsFragment.getInstance().getView().findViewById(R.id.coupon_look_ll),
                HistoryCouponActivity.class);
        TabLayout tabs = history.findViewById(R.id.lay_tab);
        assertEquals("已使用", tabs.getTabAt(0).getText().toString());
        assertEquals("已过期", tabs.getTabAt(1).getText().toString());
        RecyclerView used = HistoryCouponFragment.getInstance().getView().findViewById(R.id.lv_coupons);
        RecyclerView expired = UsedHistoryCouponFragment.getInstance().getView().findViewById(R.id.lv_coupons);
        // Both history fragments load their lists separately, so the test waits for both counts
        // before reading either row.
        waitFor(() -> rows(used) == 1 && rows(expired) == 1);
        assertEquals("10000", text(used, 0, R.id.coupon_money));
        // The expired tab is selected before its first row is read, which brings that page
        // forward.
        tabs.getTabAt(1).select();
        assertEquals("5", text(expired, 0, R.id.coupon_money));
    }
}
