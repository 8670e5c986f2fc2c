/*
 * Runs the airport pickup and drop-off booking screen on a map. The user picks a mode, enters a
 * flight, an address and a time, and each of those inputs calls makeOrder. makeOrder runs a
 * driving-route search only once all three inputs are set. A successful route sets state to 100,
 * draws the route and fetches car groups, which fill a car-type sheet whose confirm button posts
 * the order. A second, separate route search estimates how far the nearest car is from the start
 * point. The state field (0, then 50 with a flight, then 100 with a route) and the checked mode
 * decide how map movement and later clicks behave.
 */
package com.syremex.and.travel.fragment.main;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syremex.and.travel.R;
import com.syremex.and.travel.activity.appointment.CallAnotherActivity;
import com.syremex.and.travel.activity.appointment.CostRulesActivity;
import com.syremex.and.travel.activity.appointment.InputAirplaneMsgActivity;
import com.syremex.and.travel.activity.map.MainActivity;
import com.syremex.and.travel.application.LocationApplication;
import com.syremex.and.travel.bean.Airplane;
import com.syremex.and.travel.bean.CarType;
import com.syremex.and.travel.bean.CityBean;
import com.syremex.and.travel.bean.Numbers;
import com.syremex.and.travel.bean.TabAirport;
import com.syremex.and.travel.travel.activity.SelectPositionActivity;
import com.syremex.and.travel.travel.activity.TravelActivity;
import com.syremex.and.travel.travel.module.CarPointInfo;
import com.syremex.and.travel.travel.module.OrderInfo;
import com.syremex.and.travel.travel.netty.PushClient;
import com.syremex.and.travel.travel.view.AlertDialogUserDifine;
import com.syremex.and.travel.travel.view.DynamicHintView;
import com.syremex.and.travel.travel.view.SelectAirTimeDialog;
import com.syremex.and.travel.travel.view.SelectUseCarTimeDialog;
import com.syremex.and.travel.util.LinkTimeUtils.LinkTimeUtils;
import com.syremex.and.travel.util.LogUtils;
import com.syremex.and.travel.util.VolleyListenerInterface;
import com.syremex.and.travel.util.VolleyRequestUtil;
import com.syremex.and.travel.view.AutoFitTextView;
import com.syremex.and.travel.view.SelectCarTypeView;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Registers itself as the listener for map movement, view clicks, route-plan results,
 * reverse-geocode results and the host activity's location fixes, so most of the flow is driven by
 * these callbacks.
 */
public class FeedAirFragment extends BaseMapFragment implements BaiduMap.OnMapStatusChangeListener,
        View.OnClickListener, OnGetRoutePlanResultListener, OnGetGeoCoderResultListener, MainActivity.LocateNow {

    private static final String TAG = FeedAirFragment.class.getSimpleName();

    /**
     * Pin drawn over the map centre; startAnimator replays its scale animations each time the map
     * settles.
     */
    protected View rectangle_marker;
    protected View circle_marker;
    protected FrameLayout lay_base;
    protected MapView mapView;
    protected LinearLayout lay_bottom_view;
    protected LinearLayout lay_air_msg;
    protected TextView text_air_number;
    protected AutoFitTextView text_air_arrive_msg;
    protected TextView text_air_mention;
    protected ImageView iv_reloc;
    protected LinearLayout lay_air_time_select;
    protected LinearLayout lay_panel_marker;

    /**
     * Reverse geocoder created in initListener; its results arrive in onGetReverseGeoCodeResult
     * and it is released in onDestroy.
     */
    protected GeoCoder geoCoder;
    /**
     * City from the latest location fix in getLocate; used for the city name whenever
     * air_city_select is null.
     */
    protected CityBean air_cityBean;
    /**
     * Takes precedence over air_cityBean when the city is passed to the position picker and
     * written into the order's nationName.
     */
    protected CityBean air_city_select;
    protected TextView air_time_select;
    protected TextView air_address;
    protected TextView air_number;
    protected LinearLayout lay_check_go;
    protected LinearLayout lay_check_send;
    protected TextView air_city;
    /**
     * Checked means pickup mode (order_type2 "1", airport to address); unchecked means drop-off
     * mode (order_type2 "2", address to airport).
     */
    protected CheckBox check_go;
    protected CheckBox check_send;

    /**
     * Set from the flight-input result; its location array gives endLatlng.
     */
    protected TabAirport airport;//机场对象
    /**
     * Null until a flight is entered; makeOrder does nothing while it is null, and setCancelOrder
     * clears it again.
     */
    protected Airplane airplane;//飞机对象
    /**
     * Instance kept for getInstance; onDestroy clears it only when it still points at the instance
     * being destroyed.
     */
    private  static FeedAirFragment feedAirFragment;

    /**
     * When true, the next location fix recentres the map and becomes the start point, and the flag
     * is then cleared so later fixes leave the map alone.
     */
    protected boolean has_locate = false;
    protected boolean hasDriver = false;
    protected boolean resetMap = true;

    /**
     * Starts the push client only when it is not already open, so the repeated calls from onResume
     * and onActivityResult open at most one connection.
     */
    @Override
    public void initMsgClient() {// 登陆Netty服务器
        if (!PushClient.isOpen()) {
            System.out.println("PushClient start");
            PushClient.start();
            LocationApplication.isClientStart = true;
        }

    }

    public FeedAirFragment() {
    }



    /**
     * Pickup-mode time dialog; createOrder reads its getTime() as the delayTime field.
     */
    private SelectAirTimeDialog dialog_select_time;
    private SelectUseCarTimeDialog dialog_select_time_2;

    /**
     * Car-type sheet; onGetDrivingRouteResult sets it to null after each new route, so
     * setSelectCarType builds a fresh sheet for that route.
     */
    private SelectCarTypeView dialog_select_type;

    /**
     * When this list is non-empty, the flight-number click does not open flight input.
     */
    private List<OrderInfo> unpaidTabOrderList;//未支付的订单

    protected AlertDialogUserDifine dialogUserDifine;
    protected AlertDialogUserDifine dialogUserUnfinish;

    TimePickerView pvTime;


    /**单例*/
    public static FeedAirFragment getInstance() {
        // Creates the fragment on first use and returns the same object until onDestroy clears it.
        if (feedAirFragment == null) {
            feedAirFragment = new FeedAirFragment();
        }
        return feedAirFragment;
    }

    /**
     * Formats flight times in setMap; dateFormat below formats the value picked in setTimePick.
     */
    protected SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);
    protected SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日 HH点mm分", Locale.CHINA);


    /**
     * Set by makeOrder and cleared by cancelOrder; getCarTypes opens the car sheet only while it
     * is true, so a car-group response that arrives after a cancel is dropped.
     */
    private boolean status_prepare = false;
    /**
     * Reset in both the success and the error callback of the order post, so a failed post does
     * not block later attempts.
     */
    private boolean status_order_create = false;//防止订单的连续提交
    private  String orderId = "";
    /**
     * Index of the car type to preselect; it is kept across the round trip to CallAnotherActivity
     * and reset to 0 in selectCarType when it is out of range.
     */
    private int poision=0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The host must be MainActivity, because of this cast; registering here is what makes
        // getLocate receive location fixes.
        super.onCreate(savedInstanceState);
        ((MainActivity) getActivity()).addLocateListener(this);
    }


    /**
     * onActivityResult runs before onResume, and onPause clears startLatlng unless an address is
     * already shown. A non-null startLatlng here therefore means a position was picked. The map centres on that
     * position, and has_locate stays false so the next location fix does not move the map away
     * from it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
        // Called again on every resume because initMsgClient does nothing while the push client is
        // already open.
        initMsgClient();
        if (startLatlng != null) {
            returnCurrentPotion(mBaiduMap, startLatlng);
            has_locate = false;
        } else {
            has_locate = true;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
        // Cleared, unless an address is already chosen, so that onResume can tell whether a
        // position picker set a new start point in the meantime.
        if ("".equals(air_address.getText().toString().trim())) {
            startLatlng = null;
        }
    }

    @Override
    public void onDestroy() {
        // Cleared so that a location fix that lands during teardown does not recentre the map.
        super.onDestroy();
        has_locate = false;
        if (mapView != null) {
            // The map view, geocoder and both route searches are released here, since none of them
            // is freed when the fragment itself is collected.
            mapView.onDestroy();
        }
        if (geoCoder != null) {
            geoCoder.destroy();
        }
        if (mSearch != null) {
            mSearch.destroy();
        }
        if (mSearchCar != null) {
            mSearchCar.destroy();
        }
        // Clears the singleton only when it still points at this instance, so a newer instance
        // held by getInstance is kept.
        if (feedAirFragment == this) {
            feedAirFragment = null;
        }
    }

    /**
     * Drops the overlay references. When both a last fix and its address are known, it makes the
     * fix the start point, centres the map on it and shows the address.
     */
    private void resetMap() {
        locOverlay=null;
        routeOverlay=null;
        startOverlay=null;

        if (centerAddress!=null && locationLatlng!=null){
            startLatlng=locationLatlng;
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(locationLatlng));
            dynamicHintView.setCurrentaddresstext(centerAddress);
        }
    }

    private View vv;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feed_air, container, false);
        initView(view);

        // Consumes every touch on vv, so touches in its area never reach the views beneath it.
        vv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        return view;
    }

    /**
     * Binds the views first, then the listeners and search objects, then resetMap, because
     * resetMap uses mBaiduMap and dynamicHintView.
     */
    private void initView(View view) {

        mapView = (MapView) view.findViewById(R.id.air_map);
        lay_base = (FrameLayout) view.findViewById(R.id.lay_base);
        mBaiduMap = mapView.getMap();
        mBaiduMap.setOnMapStatusChangeListener(this);
        initMap(mapView);
        lay_check_go = (LinearLayout) view.findViewById(R.id.lay_check_go);
        iv_reloc = (ImageView) view.findViewById(R.id.iv_reloc);
        lay_bottom_view = (LinearLayout) view.findViewById(R.id.lay_bottom_view);
        lay_check_send = (LinearLayout) view.findViewById(R.id.lay_check_send);
        lay_panel_marker = (LinearLayout) view.findViewById(R.id.lay_panel_marker);
        lay_air_msg = (LinearLayout) view.findViewById(R.id.lay_air_msg);
        check_go = (CheckBox) view.findViewById(R.id.check_go);
        check_send = (CheckBox) view.findViewById(R.id.check_send);
        air_city = (TextView) view.findViewById(R.id.air_city);
        air_number = (TextView) view.findViewById(R.id.air_number);
        air_address = (TextView) view.findViewById(R.id.air_address);
         vv = view.findViewById(R.id.vv);
        text_air_number = (TextView) view.findViewById(R.id.text_air_number);
        text_air_arrive_msg = (AutoFitTextView) view.findViewById(R.id.text_air_arrive_msg);
        text_air_mention = (TextView) view.findViewById(R.id.text_air_mention);
        air_time_select = (TextView) view.findViewById(R.id.air_time_select);
        lay_air_time_select = (LinearLayout) view.findViewById(R.id.lay_air_time_select);
        circle_marker = view.findViewById(R.id.circle_marker);
        rectangle_marker = view.findViewById(R.id.rectangle_marker);
        dynamicHintView=(DynamicHintView) view.findViewById(R.id.lay_address);
        // The panel is measured with unspecified specs before layout so its height is known now.
        // The bottom margin of four fifths of that height lifts it: a 100px panel gets an 80px
        // margin.
        lay_panel_marker.setVisibility(View.INVISIBLE);
        lay_panel_marker.measure(0, 0);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) lay_panel_marker.getLayoutParams();
        params.setMargins(0, 0, 0, lay_panel_marker.getMeasuredHeight() * 4 / 5);
        lay_panel_marker.setLayoutParams(params);
        initListener();

        // Runs last, after the map, hint view and listeners all exist.
        resetMap();//刷新地图
    }

    /**
     * 复位地图焦点
     */
    private void retScreen() {
        // Sets the map's target screen point to the marker's bottom-centre, so the map's target
        // sits under the pin, and then centres the map on the last location fix.
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.targetScreen(getPoint());
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        returnCurrentPotion(mBaiduMap, locationLatlng);
    }




    /**
     * Route results from mSearch go to this fragment's onGetDrivingRouteResult; mSearchCar gets
     * its own listener, because treating the car's approach route as the trip route would set
     * state 100 and open the car sheet.
     */
    private void initListener() {
        lay_check_go.setOnClickListener(this);
        lay_check_send.setOnClickListener(this);
        air_number.setOnClickListener(this);
        air_address.setOnClickListener(this);
        air_time_select.setOnClickListener(this);
        lay_air_msg.setOnClickListener(this);
        iv_reloc.setOnClickListener(this);
        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(this);

        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);
        mBaiduMap.setOnMapStatusChangeListener(this);
        mSearch.destroy();
        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(this);
        // Used only for the route from the nearest car to the start point; its duration is shown
        // as the expected wait.
        mSearchCar = RoutePlanSearch.newInstance();
        mSearchCar.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
            @Override
            public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

            }

            @Override
            public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

            }

            @Override
            public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

            }

            @Override
            public void onGetDrivingRouteResult(DrivingRouteResult result) {
                // A failed approach search only shows a toast; the hint view keeps its previous
                // time.
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    Toast.makeText(getActivity(), "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
                }
                if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                    // Only the first route line is used, and its duration becomes the wait time
                    // shown in the hint view.
                    if (result.getRouteLines().size() > 0) {
                        RouteLine<DrivingRouteLine.DrivingStep> route = result.getRouteLines().get(0);
                        dynamicHintView.setTime(route.getDuration());

                    }
                }
            }

            @Override
            public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

            }

            @Override
            public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

            }
        });
    }

    @Override
    protected boolean checkOrder() {
        // Delegates to MainActivity.setDialog; callers treat true as a reason to stop (the
        // flight-number and address clicks break out of the switch).
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            return ((MainActivity) getActivity()).setDialog();
        }
        return false;
    }

    /**
     * Clears all inputs for pickup mode. With a flight it keeps the flight panel visible; without
     * one only the flight-number entry stays. The red dot marks the address row as a pickup
     * destination.
     */
    private void resetGoInputHint() {

        air_address.setText("");
        air_time_select.setText("");
        text_air_number.setText("");
        text_air_arrive_msg.setText("");
        if (airplane != null) {
            lay_air_msg.setVisibility(View.VISIBLE);
            text_air_mention.setVisibility(View.VISIBLE);
            air_number.setVisibility(View.GONE);
        } else {
            text_air_mention.setVisibility(View.GONE);
            lay_air_msg.setVisibility(View.GONE);
            air_address.setVisibility(View.GONE);
            lay_air_time_select.setVisibility(View.GONE);
            air_number.setVisibility(View.VISIBLE);
        }

        // setCompoundDrawables does not size the drawable itself, so bounds must be set first or
        // the icon does not appear.
        Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.circle_red);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        air_address.setCompoundDrawables(drawable, null, null, null);

    }



    /**
     * Returns the screen to state 0 in pickup mode. It removes the route overlay, clears the
     * substitute-caller text on the car sheet and hides it, and drops the flight so makeOrder
     * stops until a new one is entered.
     */
    private void setCancelOrder() {

        ((MainActivity) getActivity()).resetStatus();
        lay_bottom_view.setVisibility(View.VISIBLE);
        returnCurrentPotion(mBaiduMap, locationLatlng);
        if (dialog_select_type != null) {
            dialog_select_type.setCallAnother("");
            dialog_select_type.dismiss();
        }

        if (routeOverlay != null) {
            routeOverlay.removeFromMap();
            routeOverlay = null;
        }
        check_go.setChecked(true);
        check_send.setChecked(false);
        // state 0 re-enables the map-centre handling in onMapStatusChangeFinish, which stops while
        // state is 100.
        state = 0;
        airplane = null;
        text_air_mention.setVisibility(View.GONE);
        text_air_number.setText("");
        air_number.setVisibility(View.VISIBLE);
        text_air_arrive_msg.setText("");
        air_address.setText("");
        air_time_select.setText("");
        lay_air_msg.setVisibility(View.GONE);
        lay_air_time_select.setVisibility(View.GONE);
        air_address.setVisibility(View.GONE);
        Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.circle_red);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        air_address.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Unlike the pickup reset it keeps the address row visible, since in drop-off mode the start
     * address comes from the map centre; the green dot marks it as the start point.
     */
    private void resetSendInputHint() {
        if (airplane != null) {
            lay_air_msg.setVisibility(View.VISIBLE);
            air_number.setVisibility(View.GONE);
        }
        air_address.setText("");
        air_time_select.setText("");
        text_air_number.setText("");
        text_air_arrive_msg.setText("");
        air_address.setVisibility(View.VISIBLE);
        Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.circle_green);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        air_address.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Replays the pin animation and shows the hint view again after onMapStatusChangeStart hid it.
     */
    private void startAnimator() {
        Animator animator1 = AnimatorInflater.loadAnimator(getActivity(), R.animator.animator_scale_whole);
        animator1.setTarget(circle_marker);
        animator1.start();

        Animator animator2 = AnimatorInflater.loadAnimator(getActivity(), R.animator.animtor_scale_y);
        animator2.setTarget(rectangle_marker);
        rectangle_marker.setPivotX(rectangle_marker.getWidth() / 2);
        // Pivot at the top edge, so the pin's stem scales downward from where it meets the circle.
        rectangle_marker.setPivotY(0);
        animator2.start();

        dynamicHintView.setVisibility(View.VISIBLE);

    }


    /**
     * Request codes: 200 is the flight input, 1200 the pickup address, 1201 the drop-off address,
     * and 9999 the substitute contact. Each branch stores its result and, where it completes an
     * input, calls makeOrder.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        resetMap = false;

        initMsgClient();
        switch (requestCode) {
            case 100:
                break;
            case 200:
                if (data != null) {
                    airplane = (Airplane) data.getSerializableExtra("airplane");
                    airport = (TabAirport) data.getSerializableExtra("airport");
                    text_air_mention.setVisibility(View.VISIBLE);
                    if (airplane != null) {
                        // A flight moves the screen to state 50, and setMap then shows the flight
                        // summary and the time and address rows.
                        state = 50;
                        setMap();
                        text_air_number.setText(airplane.getFlightNo());
                    }
                    if (airport != null) {
                        // The airport location array is read as longitude at index 0 and latitude
                        // at index 1.
                        endLatlng = new LatLng(airport.getLocation()[1], airport.getLocation()[0]);
                        // Only pickup mode jumps the map to the airport; in drop-off mode the map
                        // centre is the start point and must not be moved.
                        if (check_go.isChecked()) {
                            returnCurrentPotion(mBaiduMap, endLatlng);
                        }
                        // makeOrder returns early unless the address, time and flight are all set,
                        // so calling it after each input searches only once everything is present.
                        makeOrder();
                    }
                }
                break;
            case 1200:
                if (data != null) {
                    String position = data.getStringExtra("position");
                    air_address.setText(position);
                    // A missing coordinate extra gives 0.
                    startLatlng = new LatLng(data.getDoubleExtra("latitude", 0),
                            data.getDoubleExtra("longitude", 0));

                    makeOrder();
                }
                break;
            case 1201:
                if (data != null) {
                    String position = data.getStringExtra("position");
                    air_address.setText(position);
                    startLatlng = new LatLng(data.getDoubleExtra("latitude", 0),
                            data.getDoubleExtra("longitude", 0));
                    // Only the drop-off address recentres the map; for a pickup address the map
                    // stays on the airport.
                    returnCurrentPotion(mBaiduMap, startLatlng);
                    makeOrder();
                }
                break;
            case 9999:
                if (data != null) {
                    if (dialog_select_type != null) {
                        // The car sheet shows the substitute as the name and number joined by a
                        // space, and select_user_number keeps them for the order's substitution
                        // fields.
                        String s = data.getStringExtra("name") + " " + data.getStringExtra("number");
                        dialog_select_type.setCallAnother(s);
                    }
                    poision = data.getIntExtra("poision", 0);

                    Log.d("卡机的-----------", "poisions=" + poision);
                    select_user_number = new Numbers(data.getStringExtra("name"), data.getStringExtra("number"));

                }
                resetMap = false;
                break;

            default:
                // Only unknown request codes set resetMap back to true.
                resetMap = true;
                break;
        }
    }



    /**
     * The field is set to null first, so a new dialog is built on every call and its OK handler
     * always reads the dialog now shown.
     */
    public void setAirTimeSelect() {
        dialog_select_time = null;
        if (dialog_select_time == null) {
            dialog_select_time = new SelectAirTimeDialog(getActivity()).build().ok(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    air_time_select.setText(dialog_select_time.getTimeString());
                    makeOrder();
                }
            });
        }

        dialog_select_time.show();
    }

    public void setAirTimeSelect2() {
        dialog_select_time_2 = null;
        if (dialog_select_time_2 == null) {
            // Needs airplane to be set, because the dialog is built with the flight's departure
            // time.
            dialog_select_time_2 = new SelectUseCarTimeDialog(getActivity(), airplane.getPlaneStartTime()).build(true).ok(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    air_time_select.setText(dialog_select_time_2.getTimeString());
                    makeOrder();
                }
            });
        }
        dialog_select_time_2.show();
    }



    /**
     * After the reset, check_go is checked and state is 0, so setMap takes the pickup reset
     * branch. Clearing status_prepare drops any car-group response still on its way.
     */
    public void cancelOrder() {
        setCancelOrder();
        iv_reloc.setVisibility(View.VISIBLE);
        check_go.setChecked(true);
        check_send.setChecked(false);
        status_prepare = false;
        setMap();
    }

    /**选择车型*/
    private void selectCarType(List<CarType> carTypes) {

        if (carTypes != null && carTypes.size() > 0) {
            if (poision >= carTypes.size()) {
                poision = 0;
            }
            carTypes.get(poision).setIs_selected(true);//记录更换的位置
        }

        setSelectCarType(carTypes);
        iv_reloc.setVisibility(View.GONE);
        mBaiduMap.hideInfoWindow();
    }

    /**
     * The sheet is built only when the field is null, while types, callbacks and the time are
     * applied on every call. Its confirm button carries the chosen CarType as the view tag.
     */
    private void setSelectCarType(List<CarType> carTypes) {
        if (dialog_select_type == null) {
            dialog_select_type = new SelectCarTypeView(getActivity(), lay_base).build(carTypes).ok(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (view.getTag() != null && view.getTag() instanceof CarType) {
                        // Builds the parameter map from the chosen type and posts it; the map
                        // overload returns null for a null type, which the post ignores.
                        createOrder(createOrder((CarType) view.getTag()));
                    }
                }
            }).hasTime(true);
        }

        dialog_select_type.resetTypes(carTypes);
        // When isCallAnother() is false, the current substitute, flag and index are sent to
        // prefill the contact screen. The result returns through request code 9999.
        dialog_select_type.callAnother(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), CallAnotherActivity.class);
                poision = dialog_select_type.getPoision();
                Log.d("Position", "intentposition=" + poision);
                if (!dialog_select_type.isCallAnother()) {
                    intent.putExtra("isBack", dialog_select_type.getCallAnother());
                    intent.putExtra("name", select_user_number != null ? select_user_number.getName() : "");
                    intent.putExtra("number", select_user_number != null ? select_user_number.getNumber() : "");
                    intent.putExtra("poision", poision);
                }
                // Started on the host activity, so the result is handled through request code
                // 9999.
                getActivity().startActivityForResult(intent, 9999);

            }
        });

        dialog_select_type.setGetDetail(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).setMap(route, ((CarType) view.getTag()).getId());
            }
        });

        dialog_select_type.setGetDetail_new(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), CostRulesActivity.class);
                intent.putExtra("valuation_id",((CarType) view.getTag()).getId());
                startActivity(intent);
            }
        });

        // Shows the chosen time on the sheet, and hides the drop-off pin so it does not sit on top
        // of the open sheet.
        dialog_select_type.setTime(air_time_select.getText().toString().trim());
        dialog_select_type.show();

        lay_panel_marker.setVisibility(View.INVISIBLE);
    }

    /**
     * Does nothing for null params, which setCarMap returns while no start point exists.
     */
    private void getNearCar(Map<String, String> params) {

        if (params != null) {
            VolleyRequestUtil.AddRequestPost(getActivity(), "https://api.example/appdev/rest/api/travel/mobile/getNearCar",

                    "", params, new VolleyListenerInterface(getActivity()) {

                        @Override
                        public void onMySuccess(JSONObject result) {
                            getCarResult(result);
                        }

                        @Override
                        public void onMyError(VolleyError error) {
                            ShowToast("当前网络不可用，请检查网络连接");
                        }
                    }
            );
        }
    }

    /**
     * Builds the nearby-car query around startLatlng with distance "8". Without a route, mileage
     * and time are sent as "0"; with one, route.getDistance() and getDuration() are sent as
     * strings.
     */
    private HashMap<String, String> setCarMap() {

        HashMap<String, String> map = null;
        if (startLatlng == null) {
            return map;
        }
        map = new HashMap<>();
        map.put("longitude", String.valueOf(startLatlng.longitude));
        map.put("latitude", String.valueOf(startLatlng.latitude));
        map.put("distance", "8");
        if (route != null) {
            map.put("exp_mileage", String.valueOf(route.getDistance()));
            map.put("exp_time", String.valueOf(route.getDuration()));
        } else {
            map.put("exp_mileage", "0");
            map.put("exp_time", "0");
        }
        return map;
    }

    /**
     * Clears the earlier car points before parsing, so markers from an older query do not pile up.
     * Gson reads untyped JSON numbers into a raw Map as Double, which is why direction and
     * coordinates are cast to Double.
     */
    private void getCarResult(JSONObject result) {
        try {
            if (result.getInt("errorCode") == 0) {
                String strCars = result.getJSONObject("data").get("carLIst").toString();
                clearCarPoints();
                if (!"[]".equals(strCars)) {
                    Type listType = new TypeToken<ArrayList<Map>>() {
                    }.getType();
                    Gson gson = new Gson();
                    List<Map> mlist = gson.fromJson(strCars, listType);

                    if (mlist.size() > 0) {
                        for (Map m : mlist) {
                            CarPointInfo c = new CarPointInfo();
                            double direction = (Double) m.get("direction");
                            c.setDirection((float) direction);
                            c.setLongitude((Double) m.get("longitude"));
                            c.setLatitude((Double) m.get("latitude"));
                            c.setNikename((String) m.get("nikename"));
                            c.setUsername((String) m.get("username"));
                            carPoints.add(c);
                        }

                        // The first car in the list is taken as the nearest, and its route to the
                        // start point is searched on mSearchCar so the result only updates the
                        // wait time.
                        PlanNode driverNode = PlanNode.withLocation(new LatLng(carPoints.get(0).getLatitude(),
                                carPoints.get(0).getLongitude()));
                        sNode = PlanNode.withLocation(startLatlng);
                        mSearchCar.drivingSearch((new DrivingRoutePlanOption())
                                .from(driverNode).to(sNode).policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST));
                    } else {
                        // A time of -1 is what the hint view gets when there are no cars, both
                        // here and for an empty list below.
                        dynamicHintView.setTime(-1);
                    }

                    drawCarTrack(mBaiduMap);
                } else {
                    /**无车的时候:*/
                    dynamicHintView.setTime(-1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches car groups for the current route's mileage and time, and opens the car sheet only
     * when the list is non-empty and status_prepare is still true.
     */
    private void getCarTypes(HashMap<String, String> map) {
        if (map != null) {
            VolleyRequestUtil.AddRequestPost(getContext(), "https://api.example/appdev/rest/api/travel/mobile/getCarGroupList",
                    "", map, new VolleyListenerInterface(getContext()) {

                        @Override
                        public void onMySuccess(JSONObject result) {
                            try {
                                if (result.getInt("errorCode") == 0) {
                                    String strCarsTypes = result.getJSONObject("data").get("carGroupList").toString();

                                    Type listType = new TypeToken<ArrayList<CarType>>() {
                                    }.getType();
                                    Gson gson = new Gson();
                                    List<CarType> carTypes = gson.fromJson(strCarsTypes, listType);

                                    if (carTypes != null && carTypes.size() > 0&&status_prepare) {
                                        selectCarType(carTypes);
                                        lay_bottom_view.setVisibility(View.GONE);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onMyError(VolleyError error) {
                            ShowToast("当前网络不可用，请检查网络连接");
                        }
                    }
            );
        }
    }

    /**
     * Requires an address, a time and a flight. Pickup searches from the airport (eNode) to the
     * address (sNode); drop-off searches from the address to the airport. The result arrives in
     * onGetDrivingRouteResult.
     */
    private void makeOrder() {
        if ("".equals(air_address.getText().toString().trim()) || "".equals(air_time_select.getText().toString().trim()) ||
                airplane == null) {
            return;
        }

        if (startLatlng != null) {
            sNode = PlanNode.withLocation(startLatlng);
        } else {
            sNode = null;
        }
        if (endLatlng != null) {
            eNode = PlanNode.withLocation(endLatlng);
        } else {
            eNode = null;
        }
        if (!check_go.isChecked()) {
            mSearch.drivingSearch((new DrivingRoutePlanOption()).from(sNode).to(eNode).policy(DrivingRoutePlanOption.
                    DrivingPolicy.ECAR_DIS_FIRST));
        } else {
            mSearch.drivingSearch((new DrivingRoutePlanOption()).from(eNode).to(sNode).policy(DrivingRoutePlanOption.
                    DrivingPolicy.ECAR_DIS_FIRST));
        }
        // Set right away, before the search returns, so the car groups requested after the route
        // is found are allowed to open the sheet.
        status_prepare = true;

    }

    /**
     * Returns null for a null type. It reads startLatlng, endLatlng and airplane without null
     * checks, so it relies on them being set for this trip, which is what made the route search
     * possible.
     */
    private HashMap<String, String> createOrder(CarType carType) {

        HashMap<String, String> map = null;

        if (carType == null) {
            return map;
        }

        map = new HashMap<>();

        // The order id is the user id, the current milliseconds and a random number from 0 to
        // 99999 joined as text.
        map.put("order_identification", LocationApplication.uid + System.currentTimeMillis()
                + (int) (Math.random() * 100000));

        map.put("carGroupId", carType.getId());
        // In pickup the trip starts at the airport (endLatlng) and ends at the address
        // (startLatlng), and the wait comes from the pickup dialog. Drop-off reverses the points
        // and sends the picked use time as appointment_time.
        if (check_go.isChecked()) {
            map.put("order_type2", "1");//1 接机 2送机
            map.put("delayTime", "" + dialog_select_time.getTime());
            map.put("start_poinit", airplane.getAirToName());
            map.put("end_point", air_address.getText().toString());
            map.put("start_poinit_location_lat", String.valueOf(endLatlng.latitude));
            map.put("start_poinit_location_lon", String.valueOf(endLatlng.longitude));
            map.put("end_point_location_lat", String.valueOf(startLatlng.latitude));
            map.put("end_point_location_lon", String.valueOf(startLatlng.longitude));
            map.put("appointment_time", "0");
        } else {
            map.put("order_type2", "2");
            map.put("delayTime", "0");
            map.put("start_poinit", air_address.getText().toString().trim());
            map.put("end_point", airplane.getAirFromName());
            map.put("start_poinit_location_lat", String.valueOf(startLatlng.latitude));
            map.put("start_poinit_location_lon", String.valueOf(startLatlng.longitude));
            map.put("end_point_location_lat", String.valueOf(endLatlng.latitude));
            map.put("end_point_location_lon", String.valueOf(endLatlng.longitude));
            map.put("appointment_time", String.valueOf(mPlaneTime));
            LogUtils.i("送机===appointment_time===" + mPlaneTime);
        }

        if (route != null) {
            map.put("exp_mileage", String.valueOf(route.getDistance()));
            map.put("exp_time", String.valueOf(route.getDuration()));
        }
        // Substitution fields are sent only when a sheet exists and reports isCallAnother() as
        // false; they then come from select_user_number.
        if (dialog_select_type == null || dialog_select_type.isCallAnother()) {
            map.put("substitutionFlag", "0");
        } else {
            map.put("substitutionUsername", select_user_number.getNumber());
            map.put("substitutionRealname", select_user_number.getName());
            map.put("substitutionFlag", "1");
        }


        map.put("flightNo", airplane.getFlightNo());
        map.put("airFrom", airplane.getAirFrom());
        map.put("airTo", airplane.getAirTo());
        map.put("planeStartTime", "" + airplane.getPlaneStartTime());
        map.put("planeEndTime", "" + airplane.getPlaneEndTime());
        // Falls back to the located city when no city was chosen.
        map.put("nationName", air_city_select != null ? air_city_select.getCity() : air_cityBean.getCity());
        return map;
    }

    /**
     * The status_order_create flag blocks a second post while one is in flight, so repeated taps
     * on the confirm button create one order.
     */
    private void createOrder(HashMap<String, String> map) {
        if (map != null && !status_order_create) {
            status_order_create = true;
            VolleyRequestUtil.AddRequestPost(getContext(), "https://api.example/appdev/rest/api/travel/mobile/createOrder",
                    "", map, new VolleyListenerInterface(getContext()) {

                        @Override
                        public void onMySuccess(JSONObject result) {
                            status_order_create = false;
                            try {
                                if (result.getInt("errorCode") == 0) {
                                    // Only errorCode 0 counts as success; any other code shows the
                                    // server's message and leaves the screen as it is.
                                    getOrderSucess(result.getJSONObject("data"));
                                } else {
                                    ShowToast(result.getString("message"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onMyError(VolleyError error) {
                            status_order_create = false;
                            ShowToast("当前网络不可用，请检查网络连接");
                        }
                    }
            );
        }
    }


    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    /**
     * Prefers the first nearby point of interest's name when it is non-empty, otherwise the full
     * address. It also replaces startLatlng with the geocoded location, so the start point matches
     * the address shown.
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult arg0) {
        String address = null;

        try {

            address = arg0.getAddress();
            if (arg0.getPoiList() != null && arg0.getPoiList().size() > 0 &&
                    arg0.getPoiList().get(0).name != null && !"".equals(arg0.getPoiList().get(0).name)) {
                address = arg0.getPoiList().get(0).name;
            }
            air_address.setText(address);
            startLatlng = arg0.getLocation();
            startAnimator();
            dynamicHintView.setCurrentaddresstext(address);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

    }

    /**
     * Failures show a toast; an ambiguous-address error is also not NO_ERROR, so it shows both
     * toasts. On success the first route line becomes the trip route.
     */
    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(getContext(), "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
        }
        if (result != null && result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            Toast.makeText(getContext(), "无法获取准确地点", Toast.LENGTH_SHORT).show();
        } else if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            if (result.getRouteLines().size() > 0) {
                ((MainActivity) getActivity()).setStatusMakerOrder();
                ((MainActivity) getActivity()).setTitle("确认用车");
                // state 100 stops onMapStatusChangeFinish from re-reading the map centre while the
                // route and car sheet are shown.
                state = 100;
                route = result.getRouteLines().get(0);
                nowResultdrive = result;

                // A reused overlay zooms to fit the route, while a newly created one is only
                // drawn.
                if (routeOverlay != null) {
                    routeOverlay.setData(result.getRouteLines().get(0));
                    routeOverlay.addToMap();
                    routeOverlay.zoomToSpan();
                } else {
                    routeOverlay = new MyDrivingRouteOverlay(mBaiduMap, getActivity());
                    routeOverlay.setData(result.getRouteLines().get(0));
                    routeOverlay.addToMap();
                }

                // Dropping the sheet makes setSelectCarType build a new one for this route, with
                // the new route's time.
                if (dialog_select_type != null) {
                    dialog_select_type = null;
                }
                // The route's distance and duration are the query for car groups.
                HashMap<String, String> map = new HashMap<>();
                if (route != null) {
                    map.put("exp_mileage", String.valueOf(route.getDistance()));
                    map.put("exp_time", String.valueOf(route.getDuration()));
                    getCarTypes(map);
                }
            }
        }

    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
        // Hides the address hint while the map moves, except in state 100 where the route view
        // stays.
        if (state != 100) {
            dynamicHintView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    /**
     * In drop-off mode, outside state 100, the point under the pin becomes the start point. Nearby
     * cars are queried and an address lookup runs, whose result may adjust startLatlng again.
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        if (state != 100) {
            startAnimator();
            if (!check_go.isChecked() && mBaiduMap != null && mBaiduMap.getProjection() != null) {
                // getPoint is the pin's bottom-centre in screen pixels, and getLaLng turns it into
                // a map coordinate.
                startLatlng = getLaLng(mBaiduMap, getPoint());
                getNearCar(setCarMap());
                setLatingToAddress(startLatlng);
            }
        }
    }

    /**
     * Asynchronous; the result comes back in onGetReverseGeoCodeResult.
     */
    private void setLatingToAddress(LatLng locationLatlng) {
        ReverseGeoCodeOption op = new ReverseGeoCodeOption();
        op.location(locationLatlng);
        geoCoder.reverseGeoCode(op);
    }

    @Override
    public void onClick(View view) {
        // One Intent is shared across the branches, and each branch sets its own target class and
        // extras.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.iv_reloc:
                returnCurrentPotion(mBaiduMap, locationLatlng);
                break;
            case R.id.lay_check_go:
                check_go.setChecked(true);
                check_send.setChecked(false);
                lay_panel_marker.setVisibility(View.INVISIBLE);
                // Switching to pickup moves the map to the airport when one is known, and hides
                // the drop-off pin.
                returnCurrentPotion(mBaiduMap, endLatlng);
                resetGoInputHint();
                break;
            case R.id.lay_check_send:
                returnCurrentPotion(mBaiduMap, endLatlng);
                lay_panel_marker.setVisibility(View.VISIBLE);
                check_send.setChecked(true);
                check_go.setChecked(false);
                resetSendInputHint();
                // With a known city the map returns to the last fix and the address row is filled
                // with its district.
                if (air_cityBean != null) {
                    returnCurrentPotion(mBaiduMap, locationLatlng);
                    air_address.setText(air_cityBean.getDistrict());
                }
                getNearCar(setCarMap());
                break;
            case R.id.air_number:
                // Entering a flight is blocked while checkOrder reports true or unpaid orders
                // exist.
                if (checkOrder() || (unpaidTabOrderList != null && unpaidTabOrderList.size() > 0)) {
                    break;
                }
                intent.setClass(getActivity(), InputAirplaneMsgActivity.class);
                intent.putExtra("isGo", check_go.isChecked());
                getActivity().startActivityForResult(intent, 200);
                break;

            case R.id.lay_air_msg:
                intent.setClass(getActivity(), InputAirplaneMsgActivity.class);
                intent.putExtra("isGo", check_go.isChecked());
                getActivity().startActivityForResult(intent, 200);
                break;
            case R.id.air_time_select:
                // Pickup uses the dialog picker; drop-off uses the linked year/date/hour/minute
                // picker that records mPlaneTime.
                if (check_go.isChecked()) {
                    setAirTimeSelect();
                } else {
                    setSelectLinkTime();
                }
                break;
            case R.id.air_address:
                // Opening the address picker is blocked while checkOrder reports true.
                if(checkOrder()){
                   com.tencent.mm.opensdk.utils.Log.d("true----------------","发到示例市示例路");
                   break;
                }
                intent.setClass(getActivity(), SelectPositionActivity.class);
                // Type 0 with request 1200 picks the pickup address and type 1 with request 1201
                // picks the drop-off address; both send the chosen or the located city, so one of
                // them must be set.
                if (check_go.isChecked()) {
                    /**传递城市*/
                    intent.putExtra("type", 0);
                    intent.putExtra("city", air_city_select != null ? air_city_select.getCity() : air_cityBean.getCity());
                    getActivity().startActivityForResult(intent, 1200);
                } else {
                    intent.putExtra("type", 1);
                    intent.putExtra("city", air_city_select != null ? air_city_select.getCity() : air_cityBean.getCity());
                    getActivity().startActivityForResult(intent, 1201);
                }
                break;


        }
    }

    /**
     * 用车时间的时间戳
     */
    Long mPlaneTime;

    /**
     * Fills a three-level picker from LinkTimeUtils, where index 3 holds the year for each
     * first-level entry. On select, the year and the three labels are parsed into mPlaneTime, and
     * the order is prepared only if that time is not after the flight's arrival time.
     */
    private void setSelectLinkTime() {
        Object[] objects = LinkTimeUtils.getTimeArray();

        final List<String> optionList1 = (List<String>) objects[0];
        final List<List<String>> optionList2 = (List<List<String>>) objects[1];
        final List<List<List<String>>> optionList3 = (List<List<List<String>>>) objects[2];
        final List<String> yearList = (List<String>) objects[3];

        OptionsPickerView pickerView = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // The shown text leaves out the year, while the parsed date includes it.
                air_time_select.setText(optionList1.get(options1) + optionList2.get(options1).get(option2)
                        + optionList3.get(options1).get(option2).get(options3));
                try {
                    Date date = LinkTimeUtils.simpleDateFormat.parse(yearList.get(options1) + optionList1.get(options1)
                            + optionList2.get(options1).get(option2) + optionList3.get(options1).get(option2).get(options3));
                    mPlaneTime = date.getTime();
                    // Needs airplane to be set. A time later than getPlaneEndTime() is still shown
                    // but does not start a route search.
                    if (mPlaneTime <= airplane.getPlaneEndTime())
                        makeOrder();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

        }).setTitleText("选择用车时间")
                .setCancelColor(ContextCompat.getColor(getActivity(), R.color.black))
                .setCancelText("取消")
                .setSubmitColor(ContextCompat.getColor(getActivity(), R.color.text_blue))
                .setSubmitText("确认")
                .build();

        pickerView.setPicker(optionList1, optionList2, optionList3);
        pickerView.show();

    }

    /**
     * Builds the picker once and reuses it. Its range runs from today to six days ahead, and the
     * lenient Calendar rolls over month ends: on Jan 28 the DATE value 34 becomes Feb 3.
     */
    private void setTimePick() {
        if (pvTime == null) {
            Calendar start = Calendar.getInstance();
            start.add(Calendar.DATE, 0);
            Calendar end = Calendar.getInstance();
            end.set(Calendar.DATE, start.get(Calendar.DATE) + 6);
            pvTime = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    air_time_select.setText(dateFormat.format(date));

                    // The same time rule as the linked picker: makeOrder runs only when the picked
                    // time is at or before the flight's arrival.
                    mPlaneTime = date.getTime();
                    if (mPlaneTime <= airplane.getPlaneEndTime())
                        makeOrder();
                }
            }).setRangDate(start, end).setTitleText("选择用车时间")
                    .setCancelColor(ContextCompat.getColor(getActivity(), R.color.black))
                    .setCancelText("取消")
                    .setSubmitColor(ContextCompat.getColor(getActivity(), R.color.text_blue))
                    .setSubmitText("确认").setLabel("年", "月", "日", "点", "分", "秒").isCenterLabel(false)
                    .setType(new boolean[]{false, true, true, true, true, false}).build();//年月日时分秒 的显示与否
        }

        pvTime.show();

    }

    /**
     * Ignores fixes without a city. While this tab is shown, the first fix draws the location dot
     * and queries cars from the current start point, before locationLatlng is stored.
     */
    @Override
    public void getLocate(LatLng latLng, CityBean cityBean) {
        if (cityBean != null) {
            air_cityBean = cityBean;
            if (((MainActivity) getActivity()).getSelectedFragment() instanceof FeedAirFragment) {
                ((MainActivity) getActivity()).setBluePoint(mBaiduMap);
                if (locationLatlng == null) {
                    getNearCar(setCarMap());
                }
            }
            // A copy of the fix is stored as the recentre target for the relocate button and
            // retScreen.
            locationLatlng = new LatLng(latLng.latitude, latLng.longitude);
            // Runs once per has_locate=true, as set by onResume when no picked start point exists;
            // it recentres, makes the fix the start point and queries cars.
            if (has_locate && ((MainActivity) getActivity()).getSelectedFragment() instanceof FeedAirFragment) {
                has_locate = false;
                retScreen();
                startLatlng = latLng;
                getNearCar(setCarMap());
            }

        }
    }

    /**
     * Refreshes the inputs for the current mode and state: state 0 resets them, and state 50 shows
     * the flight summary. Pickup shows the arrival time and arrival airport; drop-off shows the
     * departure time and departure airport and keeps the address row as it is. Other states leave
     * the views untouched.
     */
    private void setMap() {

        if (check_go.isChecked()) {
            switch (state) {
                case 0:
                    resetGoInputHint();//接机
                    break;
                case 50:
                    air_number.setVisibility(View.GONE);
                    lay_air_msg.setVisibility(View.VISIBLE);
                    lay_air_time_select.setVisibility(View.VISIBLE);
                    air_address.setVisibility(View.VISIBLE);
                    String s = simpleDateFormat.format(airplane.getPlaneEndTime()) + " 到达 " + airplane.getAirToName();
                    text_air_arrive_msg.setText(s);
                    break;
            }
        } else {
            switch (state) {
                case 0:
                    resetSendInputHint();//送机
                    break;
                case 50:
                    air_number.setVisibility(View.GONE);
                    lay_air_msg.setVisibility(View.VISIBLE);
                    lay_air_time_select.setVisibility(View.VISIBLE);
                    String s = simpleDateFormat.format(airplane.getPlaneStartTime()) + " 起飞 " + airplane.getAirFromName();
                    text_air_arrive_msg.setText(s);
                    break;
            }
        }
    }

    /**
     * A missing orderId throws to the caller's catch before any reset. Otherwise the screen is
     * reset and the trip screen opened.
     */
    private void getOrderSucess(JSONObject data) throws Exception {

        orderId = data.getString("orderId");

        cancelOrder();
        goTrip();

    }

    private void goTrip() {
        // Posted with a 200 ms delay on a view of this fragment, and getActivity is read only when
        // the Runnable runs.
        lay_panel_marker.postDelayed(new Runnable() {
            @Override
            public void run() {

                Intent intent = new Intent(getActivity(), TravelActivity.class);
                intent.putExtra("order_Id", orderId);
                getActivity().startActivity(intent);
            }
        }, 200);

    }

    /**
     * A null position is ignored, so calls before the first fix or before an airport is known
     * leave the map where it is.
     */
    protected void returnCurrentPotion(BaiduMap baiduMap, LatLng locationLatlng) {
        if (locationLatlng != null) {
            baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(locationLatlng));
        }
    }


    /**
     * Cached on first use and never recomputed, so it keeps the panel position measured at that
     * moment.
     */
    private Point point;

    private Point getPoint() {
        if (point == null) {
            int y = lay_panel_marker.getBottom();

            // Bottom edge and horizontal centre of the panel: with left 100 and width 60, x is
            // 130.
            int x = lay_panel_marker.getLeft() + lay_panel_marker.getMeasuredWidth() / 2;
            point = new Point(x, y);
        }
        return point;
    }


}
