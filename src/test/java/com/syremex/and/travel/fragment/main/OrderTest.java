/*
 * Drives the home screen's ride booking from end to end: sign in, pick a start and an end through
 * SelectPositionActivity, wait for the car panel in AboutCarFragment, tap OK and check the order
 * the server stored. home brings MainActivity up located, with checkOrderWraper loaded, and
 * empties the started-intent queue. tap and back act out leaving the home screen for a picker and
 * returning with its result, and pick chains them with suggest to choose a suggestion row. panel
 * reads views of the fragment's dialog_select_type by reflection and gives null while it is
 * absent. Statics are cleared before and after each test so no test inherits another's fragment or
 * preferences.
 */
package com.syremex.and.travel.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.contrarywind.view.WheelView;
import com.syremex.and.travel.AppTest;
import com.syremex.and.travel.R;
import com.syremex.and.travel.activity.appointment.CallAnotherActivity;
import com.syremex.and.travel.activity.appointment.CostRulesActivity;
import com.syremex.and.travel.activity.map.MainActivity;
import com.syremex.and.travel.activity.person.CommonWebViewWhiteActivity;
import com.syremex.and.travel.application.LocationApplication;
import com.syremex.and.travel.bean.CheckOrderWraper;
import com.syremex.and.travel.travel.activity.SelectHomePositionActivity;
import com.syremex.and.travel.travel.activity.SelectPositionActivity;
import com.syremex.and.travel.travel.activity.TravelActivity;
import com.syremex.and.travel.travel.module.CarPointInfo;
import com.syremex.and.travel.travel.view.AboutUseCarTimeDialog;
import com.syremex.and.travel.util.NumberSetPreference;
import com.syremex.and.travel.util.SelectDotSetPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

public class OrderTest extends AppTest {

    /**
     * Set by home, or by a test that does the same steps itself, and used by tap, back, text and
     * the wait helpers.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * The signed-in passenger's id, compared with each stored order's passenger_id.
     */
    private String uid;

    @Before
    public void freshHomePage() {
        // Clears the static singleton field so the fragment used here is not one left over from an
        // earlier test.
        ReflectionHelpers.setStaticField(AboutCarFragment.class, "orderCarFragment", null);
    }

    /** The app's statics outlive a test here, though not a process there: the next test starts without them. */
    @After
    public void forgetStatics() {
        ReflectionHelpers.setStaticField(AboutCarFragment.class, "orderCarFragment", null);
        // The two preference helpers' static sp fields are cleared for the same reason.
        ReflectionHelpers.setStaticField(NumberSetPreference.class, "sp", null);
        ReflectionHelpers.setStaticField(SelectDotSetPreference.class, "sp", null);
    }

    /**
     * Looked up on each call rather than kept in a field, so it always reads the instance the
     * static currently holds.
     */
    private AboutCarFragment fragment() {
        return AboutCarFragment.getInstance();
    }

    /** Signs in and opens the home screen once it is located and knows the unfinished orders. */
    private void home(String phone) throws Exception {
        uid = signIn(phone);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // the device's first fix can come before the map page exists; back from the background it locates again
        controller = Robolectric.buildActivity(MainActivity.class).setup().pause().resume();
        main = controller.get();
        // An empty city means the fragment has no location yet; ordering in that state is what
        // anOrderTappedBeforeTheCityIsKnownGoesThroughOnceItIs covers.
        waitFor(() -> !"".equals(ReflectionHelpers.getField(fragment(), "city")));
        // Once checkOrderWraper is loaded, the loop below empties the started-activity queue so
        // later checks see only what the test's own taps start.
        waitFor(() -> ReflectionHelpers.getField(main, "checkOrderWraper") != null);
        while (shadowOf(main).getNextStartedActivity() != null) ;
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Taps a field of the home screen and returns what it started for a result, the home screen paused behind it. */
    private ShadowActivity.IntentForResult tap(int id) {
        main.findViewById(id).performClick();
        // Robolectric records a start-for-result in both queues; the result entry is kept and the
        // plain entry removed so it does not show up later, for example in ok.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).getNextStartedActivity();
        controller.pause();
        return started;
    }

    /** Hands a result back to the home screen and brings it to the front again. */
    private void back(ShadowActivity.IntentForResult started, Intent result) {
        // The result goes back with RESULT_OK for the started intent; after resuming, the test
        // waits for checkOrderWraper before any further tap.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, result);
        controller.resume();
        waitFor(() -> ReflectionHelpers.getField(main, "checkOrderWraper") != null);
    }

    /** Types text in a position picker and picks suggestion row; returns the picked suggestion. */
    private static SuggestionResult.SuggestionInfo suggest(Activity picker, String text, int row) {
        ((EditText) picker.findViewById(R.id.et_input_addr)).setText(text);
        ListView list = picker.findViewById(R.id.lv_positions);
        // The wait needs more than row entries and a key starting with the typed text, so
        // suggestions from an earlier query are never taken; row 2 needs at least three entries.
        waitFor(() -> list.getAdapter().getCount() > row
                && ((SuggestionResult.SuggestionInfo) list.getAdapter().getItem(row)).key.startsWith(text));
        SuggestionResult.SuggestionInfo info = (SuggestionResult.SuggestionInfo) list.getAdapter().getItem(row);
        // Clicking the row finishes the picker with a result, which pick then checks.
        shadowOf(list).performItemClick(row);
        return info;
    }

    /** Picks a place for the field from the picker's suggestions. */
    private SuggestionResult.SuggestionInfo pick(int field, int type, String text, int row) {
        ShadowActivity.IntentForResult started = tap(field);
        assertEquals(SelectPositionActivity.class.getName(), started.intent.getComponent().getClassName());
        // Request code 1234 is expected for the start field and 1235 for any other field; the
        // tests pass type 0 for the start and 1 for the end.
        assertEquals(field == R.id.et_start_position ? 1234 : 1235, started.requestCode);
        assertEquals(type, started.intent.getIntExtra("type", -1));
        // The picker is built from the exact intent the home screen started, so it sees the same
        // type extra.
        SelectPositionActivity picker = Robolectric.buildActivity(SelectPositionActivity.class, started.intent).setup().get();
        SuggestionResult.SuggestionInfo info = suggest(picker, text, row);
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        // The position text joins city, district and key with no separators: city A, district B
        // and key Station give ABStation.
        assertEquals(info.city + info.district + info.key, result.getStringExtra("position"));
        // The pick must also appear in the application's dot list, matched by key.
        assertTrue(LocationApplication.getInstance().getDotBeanList().stream().anyMatch(dot -> info.key.equals(dot.key)));
        back(started, result);
        return info;
    }

    private View panel(String name) {
        // Any field of the car panel is read by name; null comes back until the panel object
        // exists.
        Object view = ReflectionHelpers.getField(fragment(), "dialog_select_type");
        return view == null ? null : ReflectionHelpers.getField(view, name);
    }

    private void waitForPanel() {
        // The panel counts as ready once its OK button is shown and the first car row has a view
        // holder.
        waitFor(() -> panel("btn_ok") != null && panel("btn_ok").isShown()
                && ((RecyclerView) panel("recyclerView")).findViewHolderForAdapterPosition(0) != null);
    }

    /** Taps OK on the car panel and returns the trip screen's intent. */
    private Intent ok() {
        panel("btn_ok").performClick();
        // The trip screen does not start during the click itself, so the test waits for it before
        // taking it from the queue.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent trip = shadowOf(main).getNextStartedActivity();
        assertEquals(TravelActivity.class.getName(), trip.getComponent().getClassName());
        return trip;
    }

    private static double d(Object value) {
        // Order fields may come back as numbers or as strings; String.valueOf lets both be parsed.
        return Double.parseDouble(String.valueOf(value));
    }

    @Test
    public void ordersNowFromSuggestionsAndOpensTheTrip() throws Exception {
        home("13811110001");
        // The start uses row 0 of the suggestions for Station; with only a start, no panel may
        // exist.
        SuggestionResult.SuggestionInfo start = pick(R.id.et_start_position, 0, "Station", 0);
        assertNull("no panel without a destination", panel("btn_ok"));
        SuggestionResult.SuggestionInfo end = pick(R.id.et_end_position, 1, "Airport", 2);
        waitForPanel();
        View row = ((RecyclerView) panel("recyclerView")).findViewHolderForAdapterPosition(0).itemView;

        // The car image opens the fare rules for the row's car group g1, and the rule detail opens
        // a web page whose url names the same group.
        row.findViewById(R.id.img_car).performClick();
        Intent rules = shadowOf(main).getNextStartedActivity();
        assertEquals(CostRulesActivity.class.getName(), rules.getComponent().getClassName());
        assertEquals("g1", rules.getStringExtra("valuation_id"));
        row.findViewById(R.id.lay_rule_detail).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent price = shadowOf(main).getNextStartedActivity();
        assertEquals(CommonWebViewWhiteActivity.class.getName(), price.getComponent().getClassName());
        assertTrue(price.getStringExtra("url").contains("carGroupId=g1"));

        // The cost and start text are read before OK so the stored order can be compared with what
        // the screen showed.
        String cost = ((TextView) row.findViewById(R.id.text_cost)).getText().toString();
        String startText = text(R.id.et_start_position);
        Map<String, Object> order = server.order(ok().getStringExtra("order_Id"));
        assertEquals(uid, order.get("passenger_id"));
        assertEquals(1, order.get("order_type"));
        assertEquals("g1", order.get("carGroupId"));
        assertEquals(startText, order.get("start_poinit"));
        assertEquals(start.pt.latitude, d(order.get("start_poinit_location_lat")), 1e-9);
        assertEquals(start.pt.longitude, d(order.get("start_poinit_location_lon")), 1e-9);
        assertEquals(end.city + end.district + end.key, order.get("end_point"));
        assertEquals(end.pt.latitude, d(order.get("end_point_location_lat")), 1e-9);
        assertEquals(end.pt.longitude, d(order.get("end_point_location_lon")), 1e-9);
        // Only a positive mileage is required; the expected amount is the row's text_cost as a
        // string.
        assertTrue(d(order.get("exp_mileage")) > 0);
        assertEquals(cost, String.valueOf(order.get("exp_amount")));
        assertEquals("Beijing", order.get("nationName"));
        assertEquals(0, order.get("substitutionFlag"));
        // After ordering, the end field is empty again.
        assertEquals("", text(R.id.et_end_position));
    }

    @Test
    public void ordersForALaterTimeWithTheMapsStartAndOpensTheTrip() throws Exception {
        home("13811110002");
        // Switches to booking ahead before anything is picked.
        main.findViewById(R.id.ll_about_car_appointment).performClick();
        BaiduMap map = ReflectionHelpers.getField(fragment(), "mBaiduMap");
        // Moving the map centre sets the start: the start field then begins with 39.95, and
        // startLatlng holds the point the order must use.
        map.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(39.95, 116.35)));
        waitFor(() -> text(R.id.et_start_position).startsWith("39.95"));
        LatLng start = ReflectionHelpers.getField(fragment(), "startLatlng");

        // Picking an end before a time is chosen shows the select_time toast and no panel.
        pick(R.id.et_end_position, 1, "Museum", 1);
        assertEquals(main.getString(R.string.select_time), ShadowToast.getTextOfLatestToast());
        assertNull("no panel without a time", panel("btn_ok"));

        main.findViewById(R.id.ll_select_time).performClick();
        Dialog times = ShadowDialog.getLatestDialog();
        ((WheelView) times.findViewById(R.id.date)).setCurrentItem(2);
        // Item 2 of the date wheel has just been set; the dialog's time is read before OK because
        // the stored appointment time is compared with it.
        long picked = ((AboutUseCarTimeDialog) ReflectionHelpers.getField(fragment(), "dialog_select_time")).getTime();
        times.findViewById(R.id.btn_ok).performClick();
        assertTrue(text(R.id.tv_select_time).contains("后天"));
        waitForPanel();
        assertEquals(text(R.id.tv_select_time), ((TextView) panel("text_time")).getText().toString());

        Map<String, Object> order = server.order(ok().getStringExtra("order_Id"));
        assertEquals(uid, order.get("passenger_id"));
        assertEquals(2, order.get("order_type"));
        // Compared in whole seconds, so values such as 5999 and 5001 ms both give 5 and a
        // sub-second difference passes.
        assertEquals(picked / 1000, ((Number) order.get("appointment_time")).longValue() / 1000);
        // 86400000 ms is one day, so the picked time lies more than a day ahead.
        assertTrue(picked > System.currentTimeMillis() + 86400000L);
        assertEquals(start.latitude, d(order.get("start_poinit_location_lat")), 1e-9);
        assertEquals(start.longitude, d(order.get("start_poinit_location_lon")), 1e-9);
        // The start only has to lie within 0.01 degrees of where the map was moved.
        assertTrue(Math.abs(start.latitude - 39.95) < 0.01 && Math.abs(start.longitude - 116.35) < 0.01);
    }

    @Test
    public void ordersForAnotherPersonAndOpensTheTrip() throws Exception {
        home("13811110003");
        pick(R.id.et_start_position, 0, "Hotel", 0);
        pick(R.id.et_end_position, 1, "Office", 3);
        waitForPanel();

        List<CarPointInfo> cars = ReflectionHelpers.getField(fragment(), "carPoints");
        // The first car before the change is kept so the wait below can see the list refilled with
        // a new object.
        CarPointInfo before = cars.get(0);
        panel("text_call_another").performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // As in tap, the plain started-activity entry is dropped and the home screen is paused by
        // hand.
        shadowOf(main).getNextStartedActivity();
        controller.pause();
        // 9999 is the request code expected for the call-another screen.
        assertEquals(9999, started.requestCode);
        CallAnotherActivity another = Robolectric.buildActivity(CallAnotherActivity.class, started.intent).setup().get();
        ((EditText) another.findViewById(R.id.text_number)).setText("13922223333");
        ((EditText) another.findViewById(R.id.text_name)).setText("张三");
        another.findViewById(R.id.header_right_btn).performClick();
        assertTrue(another.isFinishing());
        back(started, shadowOf(another).getResultIntent());
        waitForPanel();
        // Once the other person is set, the car list is filled again: the first entry must be a
        // new object that has a map overlay.
        waitFor(() -> !cars.isEmpty() && cars.get(0) != before);
        assertNotNull("nearby cars are drawn again", cars.get(0).getOverlay());
        // The panel shows the name, a space, then the number.
        assertEquals("张三 13922223333", ((TextView) panel("text_call_another")).getText().toString());

        Map<String, Object> order = server.order(ok().getStringExtra("order_Id"));
        assertEquals(uid, order.get("passenger_id"));
        assertEquals(1, order.get("substitutionFlag"));
        assertEquals("13922223333", order.get("substitutionUsername"));
        assertEquals("张三", order.get("substitutionRealname"));
    }

    @Test
    public void anOrderTappedBeforeTheCityIsKnownGoesThroughOnceItIs() throws Exception {
        uid = signIn("13811110006");
        // No location permission is granted before setup, so the fragment has no city and the OK
        // tap below must not create an order.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        waitFor(() -> ReflectionHelpers.getField(main, "checkOrderWraper") != null);
        while (shadowOf(main).getNextStartedActivity() != null) ;
        pick(R.id.et_start_position, 0, "School", 0);
        pick(R.id.et_end_position, 1, "Bank", 2);
        waitForPanel();
        panel("btn_ok").performClick();
        // No stored order belongs to this passenger yet.
        assertTrue(server.orders().stream().noneMatch(o -> uid.equals(o.get("passenger_id"))));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The grant is reported through onRequestPermissionsResult with result 0,
        // PERMISSION_GRANTED, so location can start; once the city is set, ok taps OK again and
        // the order reaches the server.
        main.onRequestPermissionsResult(0, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{0});
        waitFor(() -> !"".equals(ReflectionHelpers.getField(fragment(), "city")));
        assertEquals(uid, server.order(ok().getStringExtra("order_Id")).get("passenger_id"));
    }

    @Test
    public void anotherPersonNeedsAMobileNumberAndIsKeptForNextTime() {
        // poision goes in as 2 and must come back unchanged in the result.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CallAnotherActivity.class).putExtra("poision", 2);
        CallAnotherActivity another = Robolectric.buildActivity(CallAnotherActivity.class, intent).setup().get();
        View confirm = another.findViewById(R.id.header_right_btn);
        confirm.performClick();
        // An empty number shows the toast, and the seven-digit number next also leaves the screen
        // open.
        assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) another.findViewById(R.id.text_number)).setText("1392222");
        confirm.performClick();
        assertFalse(another.isFinishing());
        ((EditText) another.findViewById(R.id.text_number)).setText("13922224444");
        ((EditText) another.findViewById(R.id.text_name)).setText("李四");
        confirm.performClick();
        assertTrue(another.isFinishing());
        assertEquals(2, shadowOf(another).getResultIntent().getIntExtra("poision", 0));

        // A new screen with the same intent lists the saved person in its first row; tapping it
        // and confirming returns the saved number and name.
        CallAnotherActivity again = Robolectric.buildActivity(CallAnotherActivity.class, intent).setup().get();
        RecyclerView history = again.findViewById(R.id.list_caller);
        waitFor(() -> history.findViewHolderForAdapterPosition(0) != null);
        history.findViewHolderForAdapterPosition(0).itemView.performClick();
        again.findViewById(R.id.header_right_btn).performClick();
        assertEquals("13922224444", shadowOf(again).getResultIntent().getStringExtra("number"));
        assertEquals("李四", shadowOf(again).getResultIntent().getStringExtra("name"));
    }

    @Test
    public void anUnfinishedOrderStopsTheNextOne() throws Exception {
        home("13811110004");
        pick(R.id.et_start_position, 0, "Park", 0);
        pick(R.id.et_end_position, 1, "Mall", 2);
        waitForPanel();
        // meanwhile an order of this passenger got under way
        post("/travel/mobile/createDispatchOrder", "carGroupId", "g2", "start_poinit_location_lat", "39.9",
                "start_poinit_location_lon", "116.4", "end_point_location_lat", "39.8", "end_point_location_lon", "116.3");
        // After pause and resume the home screen has checkOrderWraper again; the wait holds until
        // its check1 is 1, after the order posted above.
        controller.pause().resume();
        waitFor(() -> ReflectionHelpers.getField(main, "checkOrderWraper") != null
                && ((CheckOrderWraper) ReflectionHelpers.getField(main, "checkOrderWraper")).getData().getCheck1() == 1);

        panel("btn_ok").performClick();
        // status_order_create stays false: the tap is refused and the unfinished-order alert is
        // shown instead.
        assertFalse("no order is sent", (Boolean) ReflectionHelpers.getField(fragment(), "status_order_create"));
        assertEquals("您有未完成订单，请完成后再进行其他订单",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_alert_title)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        // With the alert dismissed, tapping the start field starts no picker and a dialog is
        // showing again.
        main.findViewById(R.id.et_start_position).performClick();
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Only the order posted above belongs to this passenger, so the count must be 1.
        int mine = 0;
        for (Map<String, Object> o : server.orders()) if (uid.equals(o.get("passenger_id"))) mine++;
        assertEquals(1, mine);
    }

    @Test
    public void aHomeAddressSetInThePickerIsPickedLater() throws Exception {
        home("13811110005");
        ShadowActivity.IntentForResult started = tap(R.id.et_end_position);
        SelectPositionActivity picker = Robolectric.buildActivity(SelectPositionActivity.class, started.intent).setup().get();
        // With no home address set, the home row opens SelectHomePositionActivity for a result
        // with selecttype 1.
        picker.findViewById(R.id.rl_selectposition).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(SelectHomePositionActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(1, edit.intent.getIntExtra("selecttype", 0));
        SelectHomePositionActivity setter = Robolectric.buildActivity(SelectHomePositionActivity.class, edit.intent).setup().get();
        SuggestionResult.SuggestionInfo home = suggest(setter, "Garden", 1);
        waitFor(setter::isFinishing);
        String address = home.city + home.district + home.key;
        // Setting the home address stores it on the server under home.detailAddress.
        assertEquals(address, ((Map<?, ?>) server.user(uid).get("home")).get("detailAddress"));
        // The setter's result is handed to the picker by hand, since both screens are built
        // directly by the test.
        shadowOf(picker).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(setter).getResultIntent());
        assertEquals(address, ((TextView) picker.findViewById(R.id.select_homevalue)).getText().toString());
        // The picker is closed without a result and the home screen resumed, so the next tap
        // starts from a fresh picker.
        picker.finish();
        controller.resume();
        waitFor(() -> ReflectionHelpers.getField(main, "checkOrderWraper") != null);

        started = tap(R.id.et_end_position);
        SelectPositionActivity later = Robolectric.buildActivity(SelectPositionActivity.class, started.intent).setup().get();
        // A later picker loads the saved home address; tapping its row returns it at once with the
        // home coordinates, and back fills the end field.
        waitFor(() -> address.equals(((TextView) later.findViewById(R.id.select_homevalue)).getText().toString()));
        later.findViewById(R.id.rl_selectposition).performClick();
        Intent result = shadowOf(later).getResultIntent();
        assertEquals(address, result.getStringExtra("position"));
        assertEquals(home.pt.latitude, result.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(home.pt.longitude, result.getDoubleExtra("longitude", 0), 1e-9);
        back(started, result);
        assertEquals(address, text(R.id.et_end_position));
    }

    @Test
    public void aCompanyAddressWithoutAHomeIsOfferedInThePicker() throws Exception {
        signIn("13811110006");
        // A company address is set and no home, so the picker shows the company detail text while
        // the home row keeps its setting_homeaddress prompt.
        post("/travel/mobile/setPassengerUserCompany", "mainAddress", "国贸", "detailAddress", "北京朝阳国贸", "latitude", "39.9090", "longitude", "116.4600");
        SelectPositionActivity picker = Robolectric.buildActivity(SelectPositionActivity.class, new Intent().putExtra("type", 1)).setup().get();
        waitFor(() -> "北京朝阳国贸".equals(((TextView) picker.findViewById(R.id.select_companyvalue)).getText().toString()));
        assertEquals(picker.getString(R.string.setting_homeaddress), ((TextView) picker.findViewById(R.id.select_homevalue)).getText().toString());
        picker.findViewById(R.id.rl_selectpositioncompany).performClick();
        // Tapping the company row returns the posted longitude, 116.4600 read as 116.46.
        assertEquals(116.46, shadowOf(picker).getResultIntent().getDoubleExtra("longitude", 0), 1e-9);
    }
}
