/*
 * Each test drives a signed-in passenger through a finished trip. finishedTrip creates an order
 * through the API and steps the back end five times until the order's status is 20. The helpers
 * then open TravelActivity, follow the intents it records to TripBalanceActivity and PayActivity,
 * and build each next screen from the recorded intent, because Robolectric does not launch started
 * activities itself. settle() compares the request counters so a test can wait until every answer
 * has been handled. The back end's order map is then read to check what the app sent: 20 after the
 * trip, 25 once paid and 35 once evaluated.
 */
package com.syremex.and.travel.activity.appointment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.syremex.and.travel.AppTest;
import com.syremex.and.travel.R;
import com.syremex.and.travel.activity.person.coupon.SelectCouponActivity;
import com.syremex.and.travel.application.LocationApplication;
import com.syremex.and.travel.travel.activity.PayActivity;
import com.syremex.and.travel.travel.activity.TravelActivity;
import com.syremex.and.travel.travel.view.MyStarBar;
import com.syremex.and.travel.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import butterknife.internal.DebouncingOnClickListener;

/** The jobs after a finished trip: the balance, coupons, payment, evaluation and complaint (on a screen tall enough for every row). */
@Config(qualifiers = "h2000dp")
public class AfterTripTest extends AppTest {

    /**
     * Slot 0 counts requests queued and slot 1 counts requests finished, both through the listener
     * added before each test.
     */
    private final int[] requests = new int[2];

    /** ButterKnife ignores clicks until a posted task re-enables them; a test that ends right after a click leaves it off. */
    @Before
    public void enableClicksAndCountRequests() {
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        LocationApplication.getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) requests[0]++;
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) requests[1]++;
        });
    }

    /** Waits until every request sent so far has had its answer delivered. */
    private void settle() {
        // Waits for equal counts, not for zero pending, so an answer that queues a further request
        // keeps the counts apart until that request finishes too.
        waitFor(() -> requests[0] == requests[1]);
    }

    /** Signs in, orders a car as AboutCarFragment does and lets the driver's side take it to the end of the trip. */
    private static String finishedTrip(String phone) throws Exception {
        signIn(phone);
        // order_identification joins the phone and the current time, so orders from repeated runs
        // differ. carGroupId g1 is what the balance test later expects as valuation_id.
        String orderId = post("/travel/mobile/createDispatchOrder", "order_identification", phone + System.currentTimeMillis(),
                "start_poinit", "天安门", "end_point", "王府井", "start_poinit_location_lat", "39.9087", "start_poinit_location_lon", "116.3975",
                "end_point_location_lat", "39.9150", "end_point_location_lon", "116.4110", "exp_mileage", "1800", "exp_time", "420",
                "carGroupId", "g1", "nationName", "北京", "substitutionFlag", "0").getJSONObject("data").getString("orderId");
        // Five steps, with null for the other three arguments, take the new order to status 20,
        // the finished trip every test starts from.
        for (int i = 0; i < 5; i++) server.advance(orderId, null, null, null);
        assertEquals(20, server.order(orderId).get("order_status"));
        return orderId;
    }

    private static String coupon(String orderId, double amount) {
        long now = System.currentTimeMillis();
        // The coupon belongs to the order's passenger and is valid from one second ago until 24
        // hours (86400000 ms) ahead, so it can be used at once.
        return server.addCoupon((String) server.order(orderId).get("passenger_id"), amount, now - 1000, now + 86400000L);
    }

    private static ActivityController<TravelActivity> travel(String orderId) {
        // The order id travels under the extra key order_Id; the screen counts as loaded once the
        // finished-trip row is shown.
        ActivityController<TravelActivity> travel = Robolectric.buildActivity(TravelActivity.class,
                new Intent().putExtra("order_Id", orderId)).setup();
        waitFor(() -> travel.get().findViewById(R.id.lay_order_finish).isShown());
        return travel;
    }

    /** The next screen of that type that the activity started (skipping others, e.g. permission requests), or null. */
    private static Intent started(Activity from, Class<?> type) {
        // Takes started intents off the shadow in order, so each match is returned once, and the
        // intents skipped are gone for later calls.
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; )
            if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) return i;
        return null;
    }

    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        Intent[] intent = new Intent[1];
        // Polls because the next screen may be started only after a back-end reply arrives.
        waitFor(() -> (intent[0] = started(from, type)) != null);
        return Robolectric.buildActivity(type, intent[0]).setup();
    }

    private static TripBalanceActivity balance(String orderId) {
        TravelActivity travel = travel(orderId).get();
        travel.findViewById(R.id.lay_order_finish).performClick();
        TripBalanceActivity balance = next(travel, TripBalanceActivity.class).get();
        // A filled start-cost field shows that the balance's fare details have arrived.
        waitFor(() -> ((TextView) balance.findViewById(R.id.text_start_cost)).length() > 0);
        return balance;
    }

    private static PayActivity pay(TripBalanceActivity balance) {
        balance.findViewById(R.id.text_button).performClick();
        return next(balance, PayActivity.class).get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The list's rows, once it has laid them out. */
    private static List<View> rows(RecyclerView list) {
        // Rows exist only after the data has loaded and the list has been laid out. Waiting until
        // the child count equals the adapter count means every row is present, which the tall
        // screen allows.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getItemCount());
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    private static void touch(View view, float x) {
        // Sends a single ACTION_DOWN at (x, 1) with no up event; the tests rely on the press alone
        // to set stars or toggle a tag.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 1, 0));
    }

    /**
     * The balance preselects the larger of two coupons, and picking the other one lowers the
     * discount. The price-rule and contact rows also start the right screens.
     */
    @Test
    public void balanceAppliesTheBestCouponAndAPickedOneChangesTheAmount() throws Exception {
        String orderId = finishedTrip("13800000901");
        coupon(orderId, 2);
        coupon(orderId, 1);
        // The fare as the back end stores it before any discount, so the expectations are written
        // as fare minus the coupon.
        double fare = ((Number) ((Map<?, ?>) server.order(orderId).get("_pay")).get("pay_amount")).doubleValue();
        TripBalanceActivity balance = balance(orderId);
        // From coupons worth 2 and 1 the balance picks 2 by itself; with a fare of 30 the pay line
        // would read 28.
        assertEquals("-2元", text(balance, R.id.text_coupon));
        assertEquals(fare - 2, Double.parseDouble(text(balance, R.id.text_pay)), 0.001);

        balance.findViewById(R.id.lay_coupons).performClick();
        // The coupon picker is started for a result, so its intent comes from the result queue and
        // its answer is fed back with receiveResult.
        Intent pick = shadowOf(balance).getNextStartedActivityForResult().intent;
        SelectCouponActivity select = Robolectric.buildActivity(SelectCouponActivity.class, pick).setup().get();
        // Row 1 is the second coupon in the list; after confirming, the discount reads -1元, so
        // that row holds the 1-yuan coupon.
        rows(select.findViewById(R.id.list_coupon)).get(1).findViewById(R.id.lay_item_click).performClick();
        select.findViewById(R.id.header_right_btn).performClick();
        shadowOf(balance).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("-1元", text(balance, R.id.text_coupon));
        assertEquals(fare - 1, Double.parseDouble(text(balance, R.id.text_pay)), 0.001);

        balance.findViewById(R.id.lay_price_rule).performClick();
        // started() skips other intents to reach the cost-rules screen, which gets the order's car
        // group as valuation_id.
        assertEquals("g1", started(balance, CostRulesActivity.class).getStringExtra("valuation_id"));

        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife take the next click
        // With CALL_PHONE granted, confirming the dialog leads straight to a call intent.
        shadowOf(balance.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        balance.findViewById(R.id.text_contact).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.text_alert_pos).performClick();
        Intent call = shadowOf(balance).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:000-0000-0000", call.getDataString());
    }

    @Test
    public void alipayFailureLeavesTheOrderUnpaid() throws Exception {
        String orderId = finishedTrip("13800000902");
        PayActivity pay = pay(balance(orderId));
        // Pays without choosing a method; the test expects a failure toast and no change to the
        // order.
        pay.findViewById(R.id.btn_pay).performClick();
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // Waits for every answer, so no late reply could still start OrderFinishActivity or change
        // the order before the checks.
        settle();
        assertNull(started(pay, OrderFinishActivity.class));
        assertEquals(20, server.order(orderId).get("order_status"));
    }

    /** Plays the WeChat app: it hands a payment response with that code to the app's entry screen. */
    private static void weChatAnswers(Activity from, int errCode) {
        // Packs a PayResp into a bundle and sends it with MMessageActV2 to WXPayEntryActivity, the
        // way the WeChat app would.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = from.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = bundle;
        MMessageActV2.send(from, args);
        // Robolectric records the send without running the screen, so the intent is taken back,
        // given the token extra and built by hand. The entry screen finishes in onCreate whatever
        // the code.
        Intent result = shadowOf(from.getApplication()).getNextStartedActivity().putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, result).setup().get().isFinishing());
    }

    @Test
    public void weChatPaymentResultReachesThePayScreen() throws Exception {
        String orderId = finishedTrip("13800000905");
        PayActivity pay = pay(balance(orderId));
        // The WeChat row is selected before paying, and the pay request alone leaves the order at
        // 20.
        pay.findViewById(R.id.rl_wechat).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        settle();
        assertNull(started(pay, OrderFinishActivity.class));
        assertEquals(20, server.order(orderId).get("order_status"));

        // A cancelled payment posts no event, so the pay screen stays open and starts nothing;
        // ERR_OK then leads to OrderFinishActivity with the order id.
        weChatAnswers(pay, BaseResp.ErrCode.ERR_USER_CANCEL);
        assertNull(started(pay, OrderFinishActivity.class));
        assertFalse(pay.isFinishing());
        weChatAnswers(pay, BaseResp.ErrCode.ERR_OK);
        assertEquals(orderId, started(pay, OrderFinishActivity.class).getStringExtra("order_id"));
    }

    @Test
    public void couponCoveringTheFareFinishesTheOrderAndTheEvaluationIsKept() throws Exception {
        String orderId = finishedTrip("13800000903");
        String coupon = coupon(orderId, 100);
        TripBalanceActivity balance = balance(orderId);
        // A 100-yuan coupon exceeds the fare, yet the amount shown is 0.01, not zero or negative.
        assertEquals("0.01", text(balance, R.id.text_pay));
        PayActivity pay = pay(balance);
        pay.findViewById(R.id.btn_pay).performClick();
        next(pay, OrderFinishActivity.class);
        // Status 25 marks the order paid, and the coupon's _used field holds the id of the order
        // it was spent on.
        assertEquals(25, server.order(orderId).get("order_status"));
        assertEquals(orderId, server.coupons().stream().filter(c -> coupon.equals(c.get("id"))).findFirst().get().get("_used"));

        // The evaluation dialog appears after payment without a click, so the test waits until it
        // is showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        MyStarBar stars = dialog.findViewById(R.id.rating);
        // A press at 70% of the bar's width is 3.5 stars' worth on five stars, inside the fourth
        // star; the back end then records 4.
        touch(stars, stars.getWidth() * 0.7f);
        ViewGroup rows = dialog.findViewById(R.id.lay_list_select);
        List<TextView> tags = new ArrayList<>();
        // Tags sit in rows inside lay_list_select. Flattened in row order, tags 0 and 2 are the
        // first and third tag overall.
        for (int r = 0; r < rows.getChildCount(); r++)
            for (int t = 0; t < ((ViewGroup) rows.getChildAt(r)).getChildCount(); t++) tags.add((TextView) ((ViewGroup) rows.getChildAt(r)).getChildAt(t));
        touch(tags.get(0), 1);
        touch(tags.get(2), 1);
        dialog.findViewById(R.id.text_button).performClick();
        // Status 35 marks the order evaluated; the back end then holds 4 stars and the two tag
        // texts in the order they were chosen.
        waitFor(() -> Integer.valueOf(35).equals(server.order(orderId).get("order_status")));
        assertEquals(4, server.order(orderId).get("evaluation"));
        assertEquals(Arrays.asList(tags.get(0).getText().toString(), tags.get(2).getText().toString()),
                server.order(orderId).get("evaluationTagList"));

        TravelActivity travel = travel(orderId).get();
        travel.findViewById(R.id.lay_order_finish).performClick();
        TripBalanceActivity details = next(travel, TripBalanceActivity.class).get();
        waitFor(() -> text(details, R.id.text_coupon).length() > 0);
        // For a paid order the coupon line shows the discount the back end stored, and the pay
        // button is gone.
        assertEquals("-" + ((Map<?, ?>) server.order(orderId).get("_pay")).get("discount") + "元", text(details, R.id.text_coupon));
        assertEquals(View.GONE, details.findViewById(R.id.text_button).getVisibility());

        travel.findViewById(R.id.text_finish_evaluate).performClick();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        // Reopened from the trip screen, the dialog shows the saved 4 stars and keeps its submit
        // button invisible.
        assertEquals(4f, ((MyStarBar) shown.findViewById(R.id.rating)).getStarMark(), 0f);
        assertEquals(View.INVISIBLE, shown.findViewById(R.id.text_button).getVisibility());
    }

    /**
     * A complaint's text and tags reach the back end grouped as driver, car and trip; afterwards
     * the trip screen hides the complaint button and answers a click with a toast.
     */
    @Test
    public void complaintIsKeptAndTheTripScreenRefusesASecondOne() throws Exception {
        String orderId = finishedTrip("13800000904");
        ActivityController<TravelActivity> travel = travel(orderId);
        View complain = travel.get().findViewById(R.id.text_travel_complaint);
        assertTrue(complain.isShown());
        complain.performClick();
        ActivityController<ComplaintActivity> form = next(travel.get(), ComplaintActivity.class);
        // Group 0 has the driver's text box and tags, and group 2 holds the trip tags, as the
        // stored fields below show.
        List<View> groups = rows(form.get().findViewById(R.id.list_tags));
        ((EditText) groups.get(0).findViewById(R.id.edit_item)).setText("司机一路接打电话");
        rows(groups.get(0).findViewById(R.id.list_item_detail)).get(1).findViewById(R.id.check_tag).performClick();
        rows(groups.get(2).findViewById(R.id.list_item_detail)).get(0).findViewById(R.id.check_tag).performClick();
        // Pausing and resuming the form must not add a second item decoration; settle lets any
        // reload finish first.
        form.pause().resume();
        settle();
        assertEquals(1, ((RecyclerView) form.get().findViewById(R.id.list_tags)).getItemDecorationCount());
        form.get().findViewById(R.id.submit).performClick();
        waitFor(() -> form.get().isFinishing());
        Map<?, ?> kept = (Map<?, ?>) server.order(orderId).get("_complaint");
        assertEquals("司机一路接打电话", kept.get("complaintContentForDriver"));
        assertEquals("接驾迟到", kept.get("complaintTagListForDriver"));
        // Group 1 was left untouched, so its tag list is sent as an empty string.
        assertEquals("", kept.get("complaintTagListForCar"));
        assertEquals("多收费用", kept.get("complaintTagListForTravel"));

        // Resuming the trip screen reloads the order, after which the complaint button hides. A
        // click on it still gives the already-complained toast and opens nothing.
        travel.pause().resume();
        waitFor(() -> !complain.isShown());
        complain.performClick();
        assertEquals("您已投诉该订单，正在受理...", ShadowToast.getTextOfLatestToast());
        assertNull(started(travel.get(), ComplaintActivity.class));
    }

    @Test
    public void emptyComplaintFromTheBalanceLeavesTheFormOpen() throws Exception {
        String orderId = finishedTrip("13800000906");
        TripBalanceActivity balance = balance(orderId);
        balance.findViewById(R.id.text_compaint).performClick();
        ComplaintActivity form = next(balance, ComplaintActivity.class).get();
        rows(form.findViewById(R.id.list_tags));
        // Toasts are cleared so that the count below covers only the submit.
        ShadowToast.reset();
        form.findViewById(R.id.submit).performClick();
        settle();
        assertFalse(form.isFinishing());
        // An empty submit sends nothing: no toast, the form stays open and complaintStatus stays
        // 0.
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(0, server.order(orderId).get("complaintStatus"));
    }
}
