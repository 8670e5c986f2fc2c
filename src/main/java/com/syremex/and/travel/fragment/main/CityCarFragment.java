package com.syremex.and.travel.fragment.main;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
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

import com.android.volley.VolleyError;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syremex.and.travel.R;
import com.syremex.and.travel.activity.appointment.CallAnotherActivity;
import com.syremex.and.travel.activity.appointment.CostRulesActivity;
import com.syremex.and.travel.activity.map.MainActivity;
import com.syremex.and.travel.application.LocationApplication;
import com.syremex.and.travel.bean.CarType;
import com.syremex.and.travel.bean.CityBean;
import com.syremex.and.travel.bean.Numbers;
import com.syremex.and.travel.travel.activity.SelectPositionActivity;
import com.syremex.and.travel.travel.activity.TravelActivity;
import com.syremex.and.travel.travel.adapter.EnumerateWheelAdapter;
import com.syremex.and.travel.travel.adapter.NumericWheelAdapter;
import com.syremex.and.travel.travel.module.CarPointInfo;
import com.syremex.and.travel.travel.module.DriverInfo;
import com.syremex.and.travel.travel.module.OrderInfo;
import com.syremex.and.travel.travel.netty.PushClient;
import com.syremex.and.travel.travel.netty.module.OrderCancelMsg;
import com.syremex.and.travel.travel.view.AlertDialogUserDifine;
import com.syremex.and.travel.travel.view.DynamicHintView;
import com.syremex.and.travel.travel.view.OnWheelChangedListener;
import com.syremex.and.travel.travel.view.WheelView;
import com.syremex.and.travel.util.AppUtils;
import com.syremex.and.travel.util.LogUtils;
import com.syremex.and.travel.util.ToastHelper;
import com.syremex.and.travel.util.VolleyListenerInterface;
import com.syremex.and.travel.util.VolleyRequestUtil;
import com.syremex.and.travel.view.SelectCarTypeView;
import com.zhy.autolayout.AutoLinearLayout;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Serves as its own click listener, as the listener for the main route search, map movement and
 * reverse geocoding, and as MainActivity's location receiver through getLocate.
 */
public class CityCarFragment extends Fragment implements View.OnClickListener, OnGetRoutePlanResultListener, BaiduMap.OnMapStatusChangeListener, OnGetGeoCoderResultListener, MainActivity.LocateNow {


    private int orderCount = 0;
    private int unpaidOrderCount = 0;
    /**
     * Unpaid orders parsed by initOrder; when the list is non-empty, tapping the time row calls
     * initOrder again to refresh it.
     */
    private List<OrderInfo> unpaidTabOrderList;
    /**
     * Order ids parsed by initOrder when the server reports unfinished but no unpaid orders;
     * otherwise an empty list.
     */
    private List<String> tabOrderIdList;
    /**
     * The screen's phases: SELECT while dragging picks the start, CONFIRM once makeOrder has asked
     * for a route, ROUTED once a route is drawn, SEARCH once an order request has been sent;
     * onMapStatusChangeStart, onMapStatusChangeFinish and the ETA callback act only in SELECT.
     */
    protected final int STATE_ROUTED = 100;
    private final int STATE_SELECT = 0;
    private final int STATE_CONFIRM = 1;
    protected final int STATE_SEARCH = 2;
    /**
     * Car-type panel built lazily by setSelectCarType; onGetDrivingRouteResult sets it to null so
     * every new route builds a fresh panel.
     */
    private SelectCarTypeView dialog_select_type;
    private FrameLayout lay_base;
    private DriverInfo driver;
    private TextureMapView mMapView = null;
    private BaiduMap mBaiduMap;
    /**
     * Request codes for activities started through the host activity; onActivityResult branches on
     * these and on 9999, which is used for the call-another contact picker.
     */
    private final int REQUEST_CODE_START = 1234;
    private final int REQUEST_CODE_END = 1235;
    protected final int REQUEST_CODE_CANCEL = 1237;
    private final int REQUEST_CODE_CALL_IMMEDIATE = 1239;
    private TextView etStartPos;
    private TextView etEndPos;
    /**
     * True in appointment mode; selectCarType then also needs a chosen time before it shows the
     * car types.
     */
    protected boolean isStarted = false;
    private AutoLinearLayout llAboutCarImmediate;
    private AutoLinearLayout llAboutCarAppointment;
    private CheckBox cbAboutCarImmediate;       //立即用车
    private CheckBox cbAboutCarAppointment;     //预约用车
    /**
     * Most recent device fix from locate; returnCurrentPotion and resetMap move the start back to
     * it.
     */
    private LatLng locationLatlng;
    /**
     * Changed by map drags, by the position picker and by reverse-geocode results; getNearCar does
     * nothing while it is null.
     */
    private LatLng startLatlng;//记位地址起始点的经纬度
    private LatLng endLatlng;//记位地址终点的经纬度
    private WheelView mins;//分钟的选择
    private WheelView hour;//小时的选择
    private WheelView day;//天的选择
    private TextView tvSelectTime;//选择的时间
    private TextView tvConfirmTime;//选择时间确定按钮
    private TextView tvCancelTime;//选择时间取消按钮
    private View llSelectTime;//底部选择时间布局
    /**
     * Makes only the first location fix centre the map and fill the start field; onDestroy clears
     * it so a new view centres again.
     */
    protected boolean has_locate = false;//当前是否已经定位过
    private RoutePlanSearch mSearch = null;    // 搜索模块
    private RoutePlanSearch mSearchCar = null;
    private RouteLine route = null;
    private MyDrivingRouteOverlay routeOverlay = null;
    private LinearLayout llTime;//底部选择时间指针布局
    private LinearLayout llParams;
    private DynamicHintView dynamicHintView;
    private boolean isSelected = false;//当前是否已经选择过定位
    /**
     * Current phase, one of the STATE_ constants; starts in SELECT.
     */
    private int state = STATE_SELECT;
    Calendar calendar;
    private View centerMarker;
    private ImageView relocMarker;
    /**
     * Labels for day-wheel indices 0 to 2; the same index is used as the day offset in tv_ok and
     * createOrder.
     */
    private String[] days = {"今天", "明天", "后天"};
    private List<CarType> carTypes;
    /**
     * Nearby cars from the latest getNearCar reply, each holding its own map marker; index 0 is
     * the origin for the ETA search.
     */
    private List<CarPointInfo> carPoints = new ArrayList<>();
    private static Timer mTimer;
    private TimerTask mTimerTask = null;
    private Boolean timerDisable = false;
    private Overlay locOverlay;
    public CityCarFragment() {
    }

    /**
     * Shared instance returned by getInstance.
     */
    private static CityCarFragment orderCarFragment;
    /**
     * True while the map is moving; onGetReverseGeoCodeResult only fills the address text until
     * movement has stopped.
     */
    private boolean isDrag = false;
    /**
     * Name and number returned from CallAnotherActivity; sent as the substitution fields when
     * ordering for someone else.
     */
    private Numbers select_user_number = null;

    /**
     * Creates the instance on first call and reuses it afterwards; because onDestroy clears the
     * static, the call after a destroy creates a new fragment.
     */
    public static CityCarFragment getInstance() {
        if (orderCarFragment == null) {
            orderCarFragment = new CityCarFragment();
        }
        return orderCarFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MainActivity) getActivity()).addLocateListener(this);
    }

    /**
     * status_prepare is set by makeOrder and cleared by cancelOrder, and car-type panels open only
     * while it is true; status_order_create is true while a create request is in flight, so a
     * second tap is ignored; status_has_car reflects whether the last getNearCar reply had any car
     * group.
     */
    protected boolean status_prepare = false;
    protected boolean status_order_create = false;
    protected boolean status_has_car = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_about_car, container, false);
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Read before initView because initDatepicker runs inside it and reads screenheight.
        screenheight = metric.heightPixels; //屏幕的高度

        // Views are bound first, because resetMap needs centerMarker, llParams and dynamicHintView
        // and initMap needs the inflated map view.
        initView(view);
        // Consumes every touch on the options panel so it does not fall through to the map
        // underneath and drag it.
        llParams.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;//截断下面的控件事件
            }
        });
        initViewListener();
        initMap(view);
        // On a first creation centerAddress is still null, so this only sets SELECT, clears the
        // end field and shows the options panel.
        resetMap();
        initOrder();
        // The geocoder must exist before a drag finishes, because onMapStatusChangeFinish
        // reverse-geocodes through it.
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);

        return view;
    }

    protected GeoCoder geoCoder;

    protected AlertDialogUserDifine dialogUserDifine;

    private void setDialogUserDifine() {
    }

    protected View circle_marker;
    protected View rectangle_marker;
    protected int screenheight;

    /**
     * Finds the views, sets up the time wheels from the current clock and lifts the centre pin.
     */
    private void initView(View view) {
        lay_base = (FrameLayout) view.findViewById(R.id.lay_base);
        etStartPos = (TextView) view.findViewById(R.id.et_start_position);
        etEndPos = (TextView) view.findViewById(R.id.et_end_position);
        centerMarker = view.findViewById(R.id.iv_center_marker);
        relocMarker = (ImageView) view.findViewById(R.id.iv_reloc);
        llAboutCarImmediate = (AutoLinearLayout) view.findViewById(R.id.ll_about_car_immediately);
        llAboutCarAppointment = (AutoLinearLayout) view.findViewById(R.id.ll_about_car_appointment);
        cbAboutCarImmediate = (CheckBox) view.findViewById(R.id.cb_about_car_immediately);
        cbAboutCarAppointment = (CheckBox) view.findViewById(R.id.cb_about_car_appointment);
        tvSelectTime = (TextView) view.findViewById(R.id.tv_select_time);
        tvConfirmTime = (TextView) view.findViewById(R.id.tv_ok);
        tvCancelTime = (TextView) view.findViewById(R.id.tv_cancel);
        llParams = (LinearLayout) view.findViewById(R.id.ll_params_options);
        llTime = (LinearLayout) view.findViewById(R.id.ll_timerchoose_options);
        llSelectTime = view.findViewById(R.id.ll_select_time);
        Date d = new Date();
        // Day index 0 means today, so the wheels start limited to times at least 20 minutes ahead.
        initDatepicker(0, d.getHours(), d.getMinutes(), view);
        circle_marker = view.findViewById(R.id.circle_marker);
        rectangle_marker = view.findViewById(R.id.rectangle_marker);
        dynamicHintView = (DynamicHintView) view.findViewById(R.id.current_position);

        // measure(0, 0) measures with unspecified size, so the height is known before the first
        // layout pass.
        centerMarker.measure(0, 0);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) centerMarker.getLayoutParams();
        // A bottom margin of half the measured height, for example 30px for a 60px pin, pushes the
        // pin upward; getPoint later reads the pin's bottom edge as the selected map point.
        params.setMargins(0, 0, 0, centerMarker.getMeasuredHeight() / 2);
        centerMarker.setLayoutParams(params);

    }

    /**
     * Binds the day, hour and minute wheels; the day wheel lists the three days labels, and hour
     * and minute ranges start at current time plus 20 minutes.
     */
    private void initDatepicker(int day_val, int hour_val, int mins_val, View view) {
        hour = (WheelView) view.findViewById(R.id.hour);
        hour.setLabel("点");
        hour.setCyclic(false);
        mins = (WheelView) view.findViewById(R.id.mins);
        mins.setLabel("分");
        mins.setCyclic(false);
        day = (WheelView) view.findViewById(R.id.day);
        day.setAdapter(new EnumerateWheelAdapter(0, 2, days));

        dealTimepicker(hour_val, mins_val);


        // When the day changes, today gets the restricted ranges again and tomorrow or later gets
        // the full 0–23 hours and 0–59 minutes.
        OnWheelChangedListener wheelListener_day = new OnWheelChangedListener() {

            int minVal = mins.getCurrentItem();

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                Date d = new Date();
                if (newValue == 0)//选择的是今天
                {
                    dealTimepicker2(d.getHours(), d.getMinutes());
                } else {
                    hour.setAdapter(new NumericWheelAdapter(0, 23));
                    mins.setAdapter(new NumericWheelAdapter(0, 59));
                }
            }
        };

        // newValue is a wheel index, so index 0 is the earliest allowed hour today; only that hour
        // keeps the restricted minute range, any later hour gets all 60 minutes.
        OnWheelChangedListener wheelListener_hour = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                Date d = new Date();
                int minVal = mins.getCurrentItem();
                if (day.getCurrentItem() == 0)//今天
                {
                    if (newValue == 0)//选的是第一个小时
                    {
                        dealTimepicker2(d.getHours(), d.getMinutes());
                    } else {
                        mins.setAdapter(new NumericWheelAdapter(0, 59));
                    }
                }
            }
        };


        // Listeners are added after the initial ranges are set, so the setup above does not
        // trigger them.
        day.addChangingListener(wheelListener_day);
        hour.addChangingListener(wheelListener_hour);


        int textSize = (screenheight / 140) * 4;
        // TEXT_SIZE is static on WheelView, so this 16sp value, converted to pixels, applies to
        // every wheel.
        WheelView.TEXT_SIZE = AppUtils.sp2px(getActivity(), 16);
    }

    /**
     * Restricts the wheels to at least 20 minutes from now. At 14:10: minutes 30–59, hours 14–23.
     * At 14:50: 70 > 59, so minutes 10–59 and hours 15–23. At 23:45: minutes 5–59, hours 0–23, and
     * the day wheel moves to tomorrow with hour index 0.
     */
    private void dealTimepicker(int hour_val, int mins_val) {
        if (mins_val + 20 > 59) {
            mins.setAdapter(new NumericWheelAdapter((mins_val + 20) % 60, 59));
            if (hour_val + 1 > 23) {
                hour.setAdapter(new NumericWheelAdapter(0, 23));
                day.setCurrentItem(1);
                hour.setCurrentItem(0);
            } else {
                hour.setAdapter(new NumericWheelAdapter(hour_val + 1, 23));
            }
        } else {
            mins.setAdapter(new NumericWheelAdapter(mins_val + 20, 59));
            hour.setAdapter(new NumericWheelAdapter(hour_val, 23));
        }
    }

    /**
     * Same range rules as dealTimepicker but leaves the hour wheel's current item alone; the wheel
     * listeners use it while the user is turning the wheels.
     */
    private void dealTimepicker2(int hour_val, int mins_val) {
        if (mins_val + 20 > 59) {
            mins.setAdapter(new NumericWheelAdapter((mins_val + 20) % 60, 59));
            if (hour_val + 1 > 23) {
                hour.setAdapter(new NumericWheelAdapter(0, 23));
                day.setCurrentItem(1);
            } else {
                hour.setAdapter(new NumericWheelAdapter(hour_val + 1, 23));
            }
        } else {
            mins.setAdapter(new NumericWheelAdapter(mins_val + 20, 59));
            hour.setAdapter(new NumericWheelAdapter(hour_val, 23));
        }
    }

    /**
     * All these views go to onClick, which branches on the view id.
     */
    private void initViewListener() {
        llAboutCarImmediate.setOnClickListener(this);
        llAboutCarAppointment.setOnClickListener(this);
        llSelectTime.setOnClickListener(this);
        relocMarker.setOnClickListener(this);
        tvConfirmTime.setOnClickListener(this);
        tvCancelTime.setOnClickListener(this);
        etStartPos.setOnClickListener(this);
        etEndPos.setOnClickListener(this);
    }

    /**
     * Starts the push connection only when it is not already open and records on the application
     * that the client was started.
     */
    private void initMsgClient() {//初始化接收消息
        if (!PushClient.isOpen()) {
            PushClient.start();
            LocationApplication.isClientStart = true;
        }
    }

    /**
     * 地图选择起始点后,获取附近的车
     */
    private void getNearCar() {
        if (startLatlng != null) {
            Map<String, String> params = new HashMap<>();
            params.put("longitude", String.valueOf(startLatlng.longitude));
            params.put("latitude", String.valueOf(startLatlng.latitude));
            params.put("distance", "8");
            // With no route yet, 0 is sent for mileage and time, so nearby cars can be fetched
            // while the user is still choosing a start.
            if (route != null) {
                params.put("exp_mileage", String.valueOf(route.getDistance()));
                params.put("exp_time", String.valueOf(route.getDuration()));
            } else {
                params.put("exp_mileage", "0");
                params.put("exp_time", "0");
            }
            VolleyRequestUtil.AddRequestPost(getActivity(), "http://app.travel-service.example/appdev/rest/api/travel/mobile/getNearCar", "", params, new VolleyListenerInterface(getActivity()) {
                @Override
                public void onMySuccess(JSONObject result) {
                    try {
                        if (result.getInt("errorCode") == 0) {
                            Type carType = new TypeToken<ArrayList<CarType>>() {
                            }.getType();
                            String strCars = result.getJSONObject("data").get("carLIst").toString();
                            String strCarsTypes = result.getJSONObject("data").get("carGroupList").toString();
                            // Old markers are removed before new points are added, so repeated
                            // calls do not pile up cars on the map.
                            clearCarPoints();
                            List<CarType> carTypes = new Gson().fromJson(strCarsTypes, carType);
                            // false for a null or empty list, for example when the reply's
                            // carGroupList is [].
                            status_has_car = carTypes != null && carTypes.size() > 0;

                            // Compares the raw JSON text, so only an exactly empty array skips the
                            // car handling and shows -1 in the hint view.
                            if (!"[]".equals(strCarsTypes)) {
                                Type mapType = new TypeToken<ArrayList<Map>>() {
                                }.getType();
                                List<Map> mlist = new Gson().fromJson(strCars, mapType);
                                if (mlist.size() > 0) {
                                    for (Map m : mlist) {
                                        CarPointInfo c = new CarPointInfo();
                                        // Gson turns JSON numbers in an untyped Map into Double,
                                        // which is why these casts work; a missing key gives a
                                        // NullPointerException that the catch below absorbs.
                                        double direction = (double) m.get("direction");
                                        c.setDirection((float) direction);
                                        c.setLongitude((double) m.get("longitude"));
                                        c.setLatitude((double) m.get("latitude"));
                                        c.setNikename((String) m.get("nikename"));
                                        c.setUsername((String) m.get("username"));
                                        carPoints.add(c);
                                    }
                                    // ETA search from the first listed car to the start point; its
                                    // result goes to the mSearchCar listener, which updates the
                                    // hint's time only in SELECT.
                                    PlanNode driverNode = PlanNode.withLocation(new LatLng(carPoints.get(0).getLatitude(), carPoints.get(0).getLongitude()));
                                    // sNode is shared with makeOrder, so this search overwrites
                                    // the start node kept from the order route.
                                    sNode = PlanNode.withLocation(startLatlng);
                                    mSearchCar.drivingSearch((new DrivingRoutePlanOption()).from(driverNode).to(sNode).policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST));

                                } else {
                                    dynamicHintView.setTime(-1);
                                }
                                // The car-type panel opens here only in immediate mode, after a
                                // route exists and makeOrder has set status_prepare.
                                if (route != null && !cbAboutCarAppointment.isChecked() && carTypes != null && carTypes.size() > 0 && status_prepare) {
                                    selectCarType(carTypes);
                                }
                                drawCarTrack();
                            } else {
                                dynamicHintView.setTime(-1);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onMyError(VolleyError error) {
                    ToastHelper.showToast("当前网络不可用，请检查网络连接");
                }
            });
        }

    }

    /**
     * Appointment path: fetches car groups for the route's mileage and time, keeps them in the
     * carTypes field and opens the panel when status_prepare is set; a null map sends nothing.
     */
    private void getCarTypes(HashMap<String, String> map) {
        if (map != null) {
            VolleyRequestUtil.AddRequestPost(getContext(), "http://app.travel-service.example/appdev/rest/api/travel/mobile/getCarGroupList", "", map, new VolleyListenerInterface(getContext()) {
                @Override
                public void onMySuccess(JSONObject result) {
                    try {
                        if (result.getInt("errorCode") == 0) {
                            String strCarsTypes = result.getJSONObject("data").get("carGroupList").toString();
                            carTypes = new Gson().fromJson(strCarsTypes, new TypeToken<ArrayList<CarType>>() {
                            }.getType());
                            if (carTypes != null && carTypes.size() > 0 && status_prepare) {

                                selectCarType(carTypes);

                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onMyError(VolleyError error) {
                    ToastHelper.showToast("附近没有司机,请稍后重试");
                }
            });
        }
    }

    /**
     * Sets up the map at zoom 19 with rotation and overlook gestures off, and creates two route
     * searches with separate listeners.
     */
    private void initMap(View view) {
        //初始化地图
        mMapView = (TextureMapView) view.findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);//普通地图
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(19));
        mMapView.showZoomControls(false);// 不显示缩放控件
        // Indices shift after a removeViewAt, so the second call removes the child that was at
        // index 3 before the first removal.
        mMapView.removeViewAt(1);
        mMapView.removeViewAt(2);
        mMapView.showScaleControl(false);

        mBaiduMap.getUiSettings().setRotateGesturesEnabled(false); // 禁用旋转手势
        mBaiduMap.getUiSettings().setOverlookingGesturesEnabled(false); // 禁用俯视手势
        mBaiduMap.setOnMapStatusChangeListener(this);
        // mSearch is the order route and reports to this fragment's onGetDrivingRouteResult, which
        // draws the route and changes state.
        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(this);
        // mSearchCar is only used for the car-to-start ETA, so its result never draws a route or
        // changes state.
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
                // Any failure shows a toast; a null or ambiguous result then stops, and other
                // errors fall through without further action.
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    ToastHelper.showToast("抱歉，未找到结果");
                }
                if (result == null || result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                    //起终点或途经点地址有岐义
                    return;
                }
                if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                    if (result.getRouteLines().size() > 0) {
                        RouteLine<DrivingRouteLine.DrivingStep> route = result.getRouteLines().get(0);
                        if (state == STATE_SELECT) {
                            // The ETA is shown only while the user is still choosing a start;
                            // route.getDuration is the route's duration value.
                            dynamicHintView.setTime(route.getDuration());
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
        });


    }

    /**
     * Handles a location fix: a null cityBean ignores the fix. Each fix stores city and
     * locationLatlng, but only the first fix seen while this fragment is selected centres the map,
     * fills the start with the district and fetches nearby cars.
     */
    private void locate(LatLng point, CityBean cityBean) {
        if (cityBean != null) {
            city = cityBean.getCity();
            if (((MainActivity) getActivity()).getSelectedFragment() instanceof CityCarFragment) {
                ((MainActivity) getActivity()).setBluePoint(mBaiduMap);
            }

            locationLatlng = new LatLng(point.latitude, point.longitude);
            if (!has_locate && ((MainActivity) getActivity()).getSelectedFragment() instanceof CityCarFragment) {
                has_locate = true;
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(locationLatlng));
                centerAddress = cityBean.getDistrict();
                etStartPos.setText(centerAddress);
                startLatlng = new LatLng(point.latitude, point.longitude);
                getNearCar();

            }
        }

    }

    /**
     * Adds one rotated car marker per point, first removing the marker that point already had, so
     * calling it again does not duplicate markers.
     */
    private void drawCarTrack() {
        for (int i = 0; i < carPoints.size(); i++) {
            CarPointInfo car = carPoints.get(i);
            if (car.getOverlay() != null) {
                car.getOverlay().remove();
            }
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_car);
            OverlayOptions option = new MarkerOptions()
                    .position(new LatLng(car.getLatitude(), car.getLongitude())).rotate(car.getDirection())
                    .icon(bitmap);
            car.setOverlay(mBaiduMap.addOverlay(option));
            // A null result from addOverlay shows the no-cars toast, once per car that failed.
            if (car.getOverlay() == null) {
                ToastHelper.showToast("附近暂无车辆");
            }
        }
    }

    /**
     * Removes every car marker from the map, forgets the overlay references and empties the list.
     */
    protected void clearCarPoints() {
        for (int i = 0; i < carPoints.size(); i++) {
            CarPointInfo car = carPoints.get(i);
            if (car.getOverlay() != null) {
                car.getOverlay().remove();
                car.setOverlay(null);
            }
        }
        carPoints.clear();
    }

    protected boolean isTimerNull;

    @Override
    public void onDestroy() {
        // Releases the map view, both route searches and the geocoder, and resets has_locate so a
        // recreated view centres on the next fix.
        super.onDestroy();

        has_locate = false;
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        if (mSearch != null) {
            mSearch.destroy();
        }
        if (mSearchCar != null) {
            mSearchCar.destroy();
        }
        if (geoCoder != null) {
            geoCoder.destroy();
        }
        // Clears the shared instance only when it is this fragment, so getInstance then builds a
        // new one.
        if (orderCarFragment == this) {
            orderCarFragment = null;
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
            initMsgClient();

            getNearCar();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
        // hasResult is also written in onActivityResult; no code shown here reads it.
        hasResult = false;

    }


    private String centerAddress;

    /**
     * Returns the screen to start-point selection: clears the banned-driver list, removes the
     * drawn route and, when both an address and a fix are known, moves the start back to the
     * device location.
     */
    private void resetMap() {
        failDriverIds = "";
        state = STATE_SELECT;
        locOverlay = null;
        if (routeOverlay != null) {
            routeOverlay.removeFromMap();
        }
        routeOverlay = null;
        startOverlay = null;
        centerMarker.setVisibility(View.VISIBLE);
        if (centerAddress != null) {
            if (locationLatlng != null) {
                etStartPos.setText(centerAddress);
                startLatlng = locationLatlng;
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(locationLatlng));
                dynamicHintView.setCurrentaddresstext(centerAddress);
            }
        }
        // hideAllView decides the time row from the appointment box, but the line below hides it
        // in every case, and the options panel is shown again after hideAllView hid it.
        hideAllView();
        llParams.setVisibility(View.VISIBLE);
        etEndPos.setText("");
        llSelectTime.setVisibility(View.GONE);
    }

    /**
     * Fetches unfinished and unpaid order counts plus two check flags; with unpaid orders their
     * list is parsed, otherwise the unfinished order ids are parsed when there are any.
     */
    private void initOrder() {
        HashMap<String, String> map = new HashMap<>();
        VolleyRequestUtil.AddRequestPost(getActivity(), "http://app.travel-service.example/appdev/rest/api/travel/mobile/getUnfinishedOrderCount", "", map, new VolleyListenerInterface(getActivity()) {
            @Override
            public void onMySuccess(JSONObject result) {
                try {
                    if (result.getInt("errorCode") == 0) {
                        // These counts are read into locals, so only the lists and the two flags
                        // are kept in fields.
                        int orderCount = result.getJSONObject("data").getInt("UnfinishedOrderCount");
                        int unpaidOrderCount = result.getJSONObject("data").getInt("unpaidOrderCount");
                        checkOrderFlag = result.getJSONObject("data").getInt("checkOrder");
                        checkDispatchOrderFlag = result.getJSONObject("data").getInt("checkDispatchOrder");
                        if (unpaidOrderCount > 0) {
                            Type orderType = new TypeToken<ArrayList<OrderInfo>>() {
                            }.getType();
                            unpaidTabOrderList = new Gson().fromJson(result.getJSONObject("data").getString("unpaidTabOrderList"), orderType);
                            setDialogUserDifine();
                        } else {
                            unpaidTabOrderList = new ArrayList<>();
                            if (orderCount > 0) {
                                Type str = new TypeToken<ArrayList<String>>() {
                                }.getType();
                                tabOrderIdList = new Gson().fromJson(result.getJSONObject("data").getString("tabOrderIdList"), str);
                            } else {
                                tabOrderIdList = new ArrayList<>();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                ToastHelper.showToast("当前网络不可用，请检查网络连接");
            }
        });
    }

    /**
     * True only when the host is a MainActivity and its setDialog returns true; the time and
     * position taps do nothing in that case.
     */
    private boolean checkOrder() {
        return getActivity() != null && getActivity() instanceof MainActivity && ((MainActivity) getActivity()).setDialog();
    }

    private int checkOrderFlag;
    private int checkDispatchOrderFlag;
    private boolean hasResult = true;
    /**
     * Comma-terminated ids of drivers who declined, for example "d1,d2,", sent as banDriverId by
     * createDispatchOrder and emptied by resetMap.
     */
    private String failDriverIds = "";

    /**
     * The checks are separate ifs rather than else-if; only one id can match, so at most one
     * branch runs.
     */
    @Override
    public void onClick(View v) {
        // Immediate mode: clears the end point and the chosen time and hides the time row.
        if (v.getId() == R.id.ll_about_car_immediately) {
            isStarted = false;
            cbAboutCarImmediate.setChecked(true);
            cbAboutCarAppointment.setChecked(false);
            etEndPos.setText("");
            tvSelectTime.setText("");
            llSelectTime.setVisibility(View.GONE);
        }
        // Appointment mode: shows the time row and clears the end point so a new route is made
        // with a time.
        if (v.getId() == R.id.ll_about_car_appointment) {
            isStarted = true;
            cbAboutCarImmediate.setChecked(false);
            cbAboutCarAppointment.setChecked(true);
            tvSelectTime.setVisibility(View.VISIBLE);
            llSelectTime.setVisibility(View.VISIBLE);
            etEndPos.setText("");

        }
        // Opens the time wheels after recomputing their ranges from the current clock, so a panel
        // reopened later still starts 20 minutes ahead.
        if (v.getId() == R.id.ll_select_time) {
            if (!checkOrder()) {
                if (unpaidTabOrderList != null && unpaidTabOrderList.size() > 0) {
                    initOrder();
                }
                hideAllView();
                Date d = new Date();
                dealTimepicker(d.getHours(), d.getMinutes());
                llTime.setVisibility(View.VISIBLE);
            }
        }
        if (v.getId() == R.id.iv_reloc) {
            returnCurrentPotion();
        }
        // Reads the chosen hour and minute into today's date; for today the time must be more than
        // 10 minutes ahead, otherwise a toast is shown and nothing changes.
        if (v.getId() == R.id.tv_ok) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
            int hour_val = Integer.valueOf(hour.getAdapter().getItem(hour.getCurrentItem()));
            int minVal = Integer.valueOf(mins.getAdapter().getItem(mins.getCurrentItem()));
            Calendar c = Calendar.getInstance();
            c.setTime(new Date());
            c.set(Calendar.HOUR_OF_DAY, hour_val);
            c.set(Calendar.MINUTE, minVal);
            if (day.getCurrentItem() == 0) {
                if (c.getTime().getTime() <= System.currentTimeMillis() + 10 * 60 * 1000) {
                    ToastHelper.showToast("预约时间应晚于当前时间10分钟后");
                    return;
                }
            }
            // Builds the label with zero padding, for example day 1, hour 9, minute 5 gives "明天
            // 09:05".
            String str_time = days[day.getCurrentItem()] + " " + hour_val;
            if (hour_val < 10) {
                str_time = days[day.getCurrentItem()] + " " + "0" + hour_val;
            }
            str_time += ":";
            if (minVal < 10) {
                str_time += "0" + minVal;
            } else {
                str_time += minVal;
            }

            switch (day.getCurrentItem()) {
                case 0:
                    // Prefixes the month and day, giving for example "MM月dd日 今天 09:05" with the
                    // real date.
                    str_time = simpleDateFormat.format(c.getTimeInMillis()) + " " + str_time;

                    break;
                case 1:
                    // Calendar is lenient, so on the last day of a month adding one to the day
                    // moves to the first of the next month.
                    c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) + 1);
                    str_time = simpleDateFormat.format(c.getTimeInMillis()) + " " + str_time;
                    break;
                case 2:
                    c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) + 2);
                    str_time = simpleDateFormat.format(c.getTimeInMillis()) + " " + str_time;

                    break;
                default:
                    break;
            }
            tvSelectTime.setText(str_time);
            hideAllView();
            llParams.setVisibility(View.VISIBLE);
            // Once both addresses are filled, confirming the time moves straight on to route
            // planning.
            if (!etStartPos.getText().toString().equals("") && !etEndPos.getText().toString().equals("")) {
                makeOrder();
            }
        }
        if (v.getId() == R.id.tv_cancel) {
            hideAllView();
            llParams.setVisibility(View.VISIBLE);
        }
        // type 0 asks the picker for a start point, type 1 for an end point; the result returns
        // with REQUEST_CODE_START or REQUEST_CODE_END.
        if (v.getId() == R.id.et_start_position) {
            if (!checkOrder()) {
                Intent intent = new Intent(getActivity(), SelectPositionActivity.class);
                intent.putExtra("type", 0);
                getActivity().startActivityForResult(intent, REQUEST_CODE_START);
            }
        }
        if (v.getId() == R.id.et_end_position) {
            if (!checkOrder()) {
                Intent intent = new Intent(getActivity(), SelectPositionActivity.class);
                intent.putExtra("type", 1);
                getActivity().startActivityForResult(intent, REQUEST_CODE_END);
            }
        }
    }

    /**
     * Moves the start back to the last device fix and its address; does nothing before the first
     * fix.
     */
    private void returnCurrentPotion() {
        if (locationLatlng != null) {
            etStartPos.setText(centerAddress);
            dynamicHintView.setCurrentaddresstext(centerAddress);
            startLatlng = locationLatlng;
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(locationLatlng));
        }
    }


    /**
     * Set from the location's city; createOrder and createDispatchOrder send nothing while it is
     * empty.
     */
    private String city = "";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            hasResult = false;
            if (resultCode == Activity.RESULT_OK) {
                // A picked start moves the map there and refreshes nearby cars; when the end is
                // also set, routing starts, after a chosen time in appointment mode.
                if (requestCode == REQUEST_CODE_START) {
                    String startPosition = data.getExtras().getString("position");
                    double mapLatitude = data.getExtras().getDouble("latitude");
                    double mapLongitude = data.getExtras().getDouble("longitude");
                    startLatlng = new LatLng(mapLatitude, mapLongitude);
                    etStartPos.setText(startPosition);
                    dynamicHintView.setCurrentaddresstext(startPosition);
                    hasResult = false;
                    reSelectStart();

                    if (etStartPos.getText().toString().equals("") || etEndPos.getText().toString().equals("")) {
                        return;
                    }
                    if (cbAboutCarAppointment.isChecked()) {
                        if (tvSelectTime.getText().toString().trim().equals("")) {
                            ToastHelper.showToast(getString(R.string.select_time));
                            return;
                        }

                        makeOrder();

                    } else {
                        makeOrder();
                    }
                    hasResult = false;
                } else if (requestCode == REQUEST_CODE_END) {
                    double mapLatitude = data.getExtras().getDouble("latitude");
                    double mapLongitude = data.getExtras().getDouble("longitude");
                    endLatlng = new LatLng(mapLatitude, mapLongitude);
                    String endPosition = data.getExtras().getString("position");
                    etEndPos.setText(endPosition);
                    hasResult = false;

                    if (etStartPos.getText().toString().equals("") || etEndPos.getText().toString().equals("")) {
                        return;
                    }
                    if (cbAboutCarAppointment.isChecked()) {
                        if (tvSelectTime.getText().toString().trim().equals("")) {
                            ToastHelper.showToast(getString(R.string.select_time));
                            return;
                        }
                        makeOrder();
                    } else {
                        makeOrder();
                        hasResult = false;
                    }
                } else if (REQUEST_CODE_CANCEL == requestCode) {
                    hasResult = true;

                    OrderCancelMsg msg = new OrderCancelMsg();
                    msg.setFromUser(driver.getUsername());
                    msg.setReason(data.getExtras().getString("reason"));
                    msg.setCu_phone(LocationApplication.username);
                    msg.setNickname(LocationApplication.nickname);
                    msg.setStartAdd(etStartPos.getText().toString());
                    msg.setEndAdd(etEndPos.getText().toString());
                    msg.setTime(System.currentTimeMillis());
                    PushClient.orderCancel(msg);
                }
                // Reads its extras from the host activity's own Intent, not from data; a non-zero
                // SetFlg only sets hasResult, while a failDriverId bans that driver and asks
                // whether to send the order again.
                if (REQUEST_CODE_CALL_IMMEDIATE == requestCode) {
                    int SetFlg = getActivity().getIntent().getIntExtra("SetFlg", 0);
                    if (SetFlg != 0) {
                        hasResult = true;
                    } else if (getActivity().getIntent().getStringExtra("failDriverId") != null) {
                        hideAllView();
                        failDriverIds += getActivity().getIntent().getStringExtra("failDriverId") + ",";
                        new AlertDialogUserDifine(getContext()).builder().setTitle("司机当前正忙，是否重新发单").setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Sending again goes through searchCar, which now includes the
                                // updated banDriverId list.
                                searchCar();
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                resetMap();
                                ((MainActivity) getActivity()).resetStatus();
                            }
                        }).show();
                    }
                }
                // Result of the call-another picker: shows "name number" on the car-type panel and
                // restores the selected car index so selectCarType keeps the same choice.
                if (requestCode == 9999) {
                    if (data != null) {
                        if (dialog_select_type != null) {
                            String s = data.getStringExtra("name") + " " + data.getStringExtra("number");
                            dialog_select_type.setCallAnother(s);

                            poision = data.getIntExtra("poision", 0);
                            //将用户所选转发号码的标号
                            LogUtils.d("卡机的-----------poisions=" + poision);
                        }

                        // Kept even when no panel exists, for the substitution fields of the next
                        // order.
                        select_user_number = new Numbers(data.getStringExtra("name"), data.getStringExtra("number"));
                    }
                    hasResult = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A start chosen in the picker is fixed, so the centre pin is hidden, the map recentres on it
     * and nearby cars are reloaded.
     */
    private void reSelectStart() {
        isSelected = true;
        centerMarker.setVisibility(View.GONE);
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(startLatlng));
        getNearCar();


    }

    /**
     * Hides the wheels, the options panel and any info window; the time row stays visible only in
     * appointment mode.
     */
    private void hideAllView() {
        llTime.setVisibility(View.GONE);
        llParams.setVisibility(View.GONE);
        mBaiduMap.hideInfoWindow();
        if (cbAboutCarAppointment.isChecked()) {
            llSelectTime.setVisibility(View.VISIBLE);
        } else {
            llSelectTime.setVisibility(View.GONE);
        }
    }

    /**
     * Index of the car type to preselect; set from the panel, restored from the call-another
     * result and reset to 0 by goTrip.
     */
    private int poision = 0;

    /**
     * 获得用户选择的车型
     *
     * @param carTypes
     */
    private void selectCarType(List<CarType> carTypes) {
        if (carTypes != null && carTypes.size() > 0) {
            if (poision >= carTypes.size()) {
                poision = 0;
            }
            carTypes.get(poision).setIs_selected(true);
            LogUtils.d("poision---------------poision=" + poision);
        }

        if (isStarted) {
            if (etStartPos.getText().toString().equals("") || etEndPos.getText().toString().equals("") || tvSelectTime.getText().toString().equals("")) {
                return;
            }
            setSelectCarType(carTypes);
            mBaiduMap.hideInfoWindow();
            hideAllView();

        }
        if (!isStarted && (!etStartPos.getText().toString().equals("") && !etEndPos.getText().toString().equals(""))) {
            setSelectCarType(carTypes);
            mBaiduMap.hideInfoWindow();
            hideAllView();

        }
    }

    private PlanNode sNode;
    private PlanNode eNode;

    /**
     * Sets status_prepare, then requests the start-to-end route; a missing coordinate leaves that
     * node null. Switching to CONFIRM stops map drags from moving the start.
     */
    private void makeOrder() {
        status_prepare = true;

        sNode = null;
        if (startLatlng != null) {
            sNode = PlanNode.withLocation(startLatlng);
        }

        eNode = null;
        if (endLatlng != null) {
            eNode = PlanNode.withLocation(endLatlng);
        }
        mSearch.drivingSearch((new DrivingRoutePlanOption()).from(sNode).to(eNode).policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST));
        centerMarker.setVisibility(View.GONE);
        state = STATE_CONFIRM;
    }

    /**
     * Sends the order again with the panel's current selection; appointments are checked against
     * the 10-minute rule first, and without a chosen time only a toast is shown.
     */
    private void searchCar() {
        String selectTime = tvSelectTime.getText().toString().trim();
        if (!cbAboutCarAppointment.isChecked() || !selectTime.equals("")) {
            if (cbAboutCarAppointment.isChecked()) {
                int hour_val = Integer.valueOf(hour.getAdapter().getItem(hour.getCurrentItem()));
                int minVal = Integer.valueOf(mins.getAdapter().getItem(mins.getCurrentItem()));
                Calendar c = Calendar.getInstance();
                c.set(Calendar.HOUR_OF_DAY, hour_val);
                c.set(Calendar.MINUTE, minVal);
                if (day.getCurrentItem() == 0) {
                    if (c.getTime().getTime() <= System.currentTimeMillis() + 10 * 60 * 1000) {
                        ToastHelper.showToast("预约时间应晚于当前时间10分钟后");
                        return;
                    }
                }

                createOrder(dialog_select_type.getSelected());
            } else {
                createDispatchOrder(dialog_select_type.getSelected());
            }
            state = STATE_SEARCH;

        } else {
            ToastHelper.showToast(getString(R.string.select_time));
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
     * Handles the order route: on failure it restores the options panel; on success it switches
     * the host to confirm mode, draws the route and fetches car groups, through getNearCar for
     * immediate rides and getCarTypes for appointments.
     */
    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            hideAllView();
            llParams.setVisibility(View.VISIBLE);
            ToastHelper.showToast("抱歉，未找到结果");
        }
        if (result == null || result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            //起终点或途经点地址有岐义
            return;
        }
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            if (result.getRouteLines().size() > 0) {
                ((MainActivity) getActivity()).setStatusMakerOrder();
                ((MainActivity) getActivity()).setTitle("确认用车");
                state = STATE_ROUTED;
                // Stored route feeds the mileage and time sent by getNearCar, getCarTypes and both
                // create requests.
                route = result.getRouteLines().get(0);
                if (routeOverlay != null) {
                    routeOverlay.setData(result.getRouteLines().get(0));
                    routeOverlay.addToMap();
                    // Only a reused overlay is zoomed to fit; a newly created overlay keeps the
                    // current zoom.
                    routeOverlay.zoomToSpan();
                } else {
                    routeOverlay = new MyDrivingRouteOverlay(mBaiduMap, getActivity());
                    routeOverlay.setData(result.getRouteLines().get(0));
                    routeOverlay.addToMap();
                }

                if (dialog_select_type != null) {
                    // Dropped so the next setSelectCarType builds a panel for the new route's car
                    // groups.
                    dialog_select_type = null;

                }

                if (!cbAboutCarAppointment.isChecked()) {

                    // getNearCar opens the car-type panel itself, because a route now exists and
                    // status_prepare is set.
                    getNearCar();
                } else {
                    HashMap<String, String> params = new HashMap<>();
                    if (route != null) {
                        params.put("exp_mileage", String.valueOf(route.getDistance()));
                        params.put("exp_time", String.valueOf(route.getDuration()));
                        getCarTypes(params);
                    }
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


    private Point point;
    private Overlay startOverlay;

    /**
     * While selecting, a drag shows the centre pin and hides the address hint until the new
     * address arrives.
     */
    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
        if (state == STATE_SELECT) {
            centerMarker.setVisibility(View.VISIBLE);
            dynamicHintView.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
        isDrag = true;
    }

    /**
     * After a drag in SELECT, the pin's bottom-centre point becomes the new start; its address is
     * looked up and nearby cars reloaded.
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        isDrag = false;
        if (state == STATE_SELECT) {
            isSelected = true;
            if (mBaiduMap != null && mBaiduMap.getProjection() != null) {
                //获取屏幕中心起始点的位置
                startLatlng = mBaiduMap.getProjection().fromScreenLocation(getPoint());
                setLatingToAddress(startLatlng);
                getNearCar();
            }
        }
    }

    /**
     * 将经纬度反向解析为地址
     *
     * @param locationLatlng
     */
    private void setLatingToAddress(LatLng locationLatlng) {
        ReverseGeoCodeOption op = new ReverseGeoCodeOption();
        op.location(locationLatlng);
        geoCoder.reverseGeoCode(op);


    }


    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
    }

    /**
     * Prefers the first nearby place name over the formatted address when it is non-empty, and
     * shows it at once. Once dragging has stopped, the geocoder's location becomes the start, the
     * pin animates and cars are reloaded.
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        try {
            String address = reverseGeoCodeResult.getAddress();
            if (reverseGeoCodeResult.getPoiList() != null) {
                if (reverseGeoCodeResult.getPoiList().size() > 0) {
                    if (reverseGeoCodeResult.getPoiList().get(0).name != null && !"".equals(reverseGeoCodeResult.getPoiList().get(0).name)) {
                        address = reverseGeoCodeResult.getPoiList().get(0).name;
                    }
                }
            }

            etStartPos.setText(address);

            if (!isDrag) {
                etStartPos.setText(address);
                startLatlng = reverseGeoCodeResult.getLocation();
                startAnimator();
                dynamicHintView.setCurrentaddresstext(address);
                getNearCar();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void getLocate(LatLng point, CityBean cityBean) {
        // Location pushes from MainActivity go straight to locate.
        locate(point, cityBean);
    }


    // 定制RouteOverly
    public class MyDrivingRouteOverlay extends DrivingRouteOverlay {
        private Context context;

        private MyDrivingRouteOverlay(BaiduMap baiduMap, Context context) {
            super(baiduMap);
            this.context = context;
        }

        @Override
        public int getLineColor() {
            return context.getResources().getColor(R.color.selected_green);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            // Builds a 17 by 22 dp view with the start icon and turns it into a marker bitmap.
            View view = new View(context);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(AppUtils.dip2px(getActivity(), 17), AppUtils.dip2px(getActivity(), 22));
            view.setLayoutParams(params);
            view.setBackgroundResource(R.drawable.ic_start);
            return BitmapDescriptorFactory.fromView(view);
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            View view = new View(context);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(AppUtils.dip2px(getActivity(), 17), AppUtils.dip2px(context, 22));
            view.setLayoutParams(params);
            view.setBackgroundResource(R.drawable.ic_end);
            return BitmapDescriptorFactory.fromView(view);
        }

        @Override
        public BitmapDescriptor getNodeMarker() {

            return BitmapDescriptorFactory.fromResource(R.mipmap.up_white);
        }

    }


    /**
     * Formats metres: 0 shows "100米", 850 shows "850米", and 1000 or more uses integer division, so
     * 2500 shows "2公里".
     */
    public static String getDistance(int distance) {
        String dist;
        if (distance == 0) {
            dist = "100米";
        } else if (distance < 1000) {
            dist = distance + "米";
        } else {
            dist = distance / 1000 + "公里";
        }
        return dist;
    }

    /**
     * Formats seconds: 0 shows "20秒", 45 shows "45秒", and 60 or more shows whole minutes from
     * integer division, so 125 shows "2分" and 4000 shows "66分".
     */
    public static String getDuration(int duration) {
        String dura;
        if (duration == 0) {
            dura = "20秒";
        } else if (duration < 60) {
            dura = duration + "秒";
        } else if (duration < 60 * 60) {
            dura = Math.round(duration / 60) + "分";
        } else {
            dura = Math.round(duration / 60) + "分";
        }
        return dura;
    }

    private String orderId;
    private long startTimestamp;

    /**
     * Keeps the new order id, resets the booking screen through cancelOrder and opens the trip
     * screen.
     */
    private void getOrderSucess(JSONObject result) throws Exception {
        orderId = result.getString("orderId");
        cancelOrder();
        goTrip();
    }

    /**
     * Opens TravelActivity with the order id after 200 ms, posted on the centre pin's handler, and
     * resets the remembered car index.
     */
    private void goTrip() {
        poision = 0;

        centerMarker.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(getActivity(), TravelActivity.class);
                intent.putExtra("order_Id", orderId);
                getActivity().startActivity(intent);
            }
        }, 200);

    }

    /**
     * Same flow as getOrderSucess for a dispatched order.
     */
    private void getDriverSucess(JSONObject result) throws Exception {
        orderId = result.getString("orderId");
        cancelOrder();
        goTrip();
    }

    /**
     * Posts an appointment order; needs a non-null car type, no request in flight and a non-empty
     * city, otherwise nothing is sent.
     */
    private void createOrder(CarType driver) {
        if (driver != null && !status_order_create) {
            String startNodeStr = etStartPos.getText().toString();
            String endNodeStr = etEndPos.getText().toString();
            Map<String, String> params = new HashMap<>();
            long startTime = System.currentTimeMillis();
            // Request key is uid, milliseconds and a random 0–99999 joined as text, for example
            // uid "7", time 123456 and random 42 give "712345642".
            params.put("order_identification", LocationApplication.uid + startTime + (int) (Math.random() * 100000));
            params.put("start_poinit", startNodeStr);//起始地点
            params.put("end_point", endNodeStr);//终点地点
            params.put("start_poinit_location_lat", String.valueOf(startLatlng.latitude));//起始的纬度
            params.put("start_poinit_location_lon", String.valueOf(startLatlng.longitude));//起始的经度
            params.put("end_point_location_lat", String.valueOf(endLatlng.latitude));
            params.put("end_point_location_lon", String.valueOf(endLatlng.longitude));
            int hour_val = Integer.valueOf(hour.getAdapter().getItem(hour.getCurrentItem()));
            int minVal = Integer.valueOf(mins.getAdapter().getItem(mins.getCurrentItem()));
            calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, hour_val);
            calendar.set(Calendar.MINUTE, minVal);
            // A time for today that has already passed ends the method silently, before the
            // in-flight flag is set.
            if (day.getCurrentItem() == 0) {
                if (calendar.getTime().getTime() <= System.currentTimeMillis()) {
                    return;
                }
            }

            // Adds the day index as an offset, for example index 2 gives the day after tomorrow.
            calendar.add(Calendar.DAY_OF_MONTH, day.getCurrentItem());
            params.put("appointment_time", String.valueOf(calendar.getTime().getTime()));//预约的时间
            params.put("carGroupId", driver.getId());//车型的ID
            params.put("order_type2", "0");
            //当位置获取的时候，需要赋值一下地址的地区
            if (city != null && !city.equals("")) {
                params.put("nationName", city);
                if (route != null) {
                    params.put("exp_mileage", String.valueOf(route.getDistance()));
                    params.put("exp_time", String.valueOf(route.getDuration()));
                }
                if (dialog_select_type != null) {
                    // When isCallAnother is false the order is for someone else, taking name and
                    // number from select_user_number.
                    if (!dialog_select_type.isCallAnother()) {
                        params.put("substitutionUsername", select_user_number.getNumber());
                        params.put("substitutionRealname", select_user_number.getName());
                        params.put("substitutionFlag", "1");
                    } else {
                        params.put("substitutionFlag", "0");

                    }
                } else {
                    params.put("substitutionFlag", "0");

                }
                // Cleared in both the success and the error callback, so a failed request can be
                // sent again.
                status_order_create = true;//防止多次点击
                VolleyRequestUtil.AddRequestPost(getContext(), "https://app.travel-service.example/appdev/rest/api/travel/mobile/createOrder", "", params, new VolleyListenerInterface(getContext()) {
                    @Override
                    public void onMySuccess(JSONObject result) {
                        try {
                            status_order_create = false;
                            if (dialog_select_type != null) {
                                dialog_select_type.setCallAnother("");
                            }

                            // A zero errorCode ends the booking and opens the trip; any other code
                            // shows the server message.
                            if (result.getInt("errorCode") == 0) {
                                getOrderSucess(result.getJSONObject("data"));
                            } else {
                                ToastHelper.showToast(result.getString("message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        status_order_create = false;
                        ToastHelper.showToast("当前网络不可用，请检查网络连接");
                    }
                });

            }
        }


    }


    /**
     * Posts an immediate order, excluding drivers in failDriverIds; needs a route and a non-empty
     * city, otherwise nothing is sent.
     */
    private void createDispatchOrder(CarType driver) {
        if (!status_order_create) {
            String startNodeStr = etStartPos.getText().toString();
            String endNodeStr = etEndPos.getText().toString();
            Map<String, String> params = new HashMap<>();
            long startTime = System.currentTimeMillis();
            params.put("order_identification", LocationApplication.uid + startTime + (int) (Math.random() * 100000));
            params.put("start_poinit", startNodeStr);//起始地点
            params.put("end_point", endNodeStr);//终点地点
            params.put("start_poinit_location_lat", String.valueOf(startLatlng.latitude));//起始的纬度
            params.put("start_poinit_location_lon", String.valueOf(startLatlng.longitude));//起始的经度
            params.put("end_point_location_lat", String.valueOf(endLatlng.latitude));
            params.put("end_point_location_lon", String.valueOf(endLatlng.longitude));
            if (!failDriverIds.isEmpty()) {
                params.put("banDriverId", failDriverIds);
            }
            if (route != null) {
                params.put("exp_mileage", String.valueOf(route.getDistance()));
                params.put("exp_time", String.valueOf(route.getDuration()));
                params.put("carGroupId", driver.getId());
                if (!city.equals("")) {
                    params.put("nationName", city);
                    if (dialog_select_type != null) {
                        if (!dialog_select_type.isCallAnother()) {
                            params.put("substitutionUsername", select_user_number.getNumber());
                            params.put("substitutionRealname", select_user_number.getName());
                            params.put("substitutionFlag", "1");
                        } else {
                            params.put("substitutionFlag", "0");

                        }
                    } else {
                        params.put("substitutionFlag", "0");

                    }
                    status_order_create = true;//防止多次点击
                    // Sending time, so a busy reply (errorCode 1) shows its message only after
                    // more than 6 seconds have passed.
                    startTimestamp = System.currentTimeMillis();
                    VolleyRequestUtil.AddRequestPost(getContext(), "https://app.travel-service.example/appdev/rest/api/travel/mobile/createDispatchOrder", "", params, new VolleyListenerInterface(getContext()) {
                        @Override
                        public void onMySuccess(JSONObject result) {
                            status_order_create = false;

                            try {
                                if (result.getInt("errorCode") == 0) {
                                    if (dialog_select_type != null) {
                                        dialog_select_type.setCallAnother("");
                                    }
                                    getDriverSucess(result.getJSONObject("data"));

                                } else if (result.getInt("errorCode") == 1) {
                                    //距发单超过6秒才显示提示
                                    if (System.currentTimeMillis() - startTimestamp > 6000) {
                                        ToastHelper.showToast(result.getString("message"));
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onMyError(VolleyError error) {
                            // A network error only clears the in-flight flag, with no message.
                            status_order_create = false;
                        }
                    });

                }

            }

        }


    }

    /**
     * Builds the car-type panel once, with confirm, call-another, route-detail and fare-rule
     * callbacks; every call then loads the given types, shows the time in appointment mode, opens
     * the panel and hides the centre pin.
     */
    private void setSelectCarType(List<CarType> carTypes) {
        if (dialog_select_type == null && getActivity() != null) {
            dialog_select_type = new SelectCarTypeView(getActivity(), lay_base).build(carTypes).ok(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The confirm button's tag carries the chosen CarType; immediate mode
                    // dispatches, appointment mode creates a booked order.
                    if (v.getTag() != null && v.getTag() instanceof CarType) {
                        if (!cbAboutCarAppointment.isChecked()) {
                            createDispatchOrder(((CarType) v.getTag()));
                        } else {
                            createOrder(((CarType) v.getTag()));
                        }
                    }
                }

            }).hasTime(true);
            dialog_select_type.callAnother(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), CallAnotherActivity.class);
                    // Saves the current choice so it is restored when the contact picker returns
                    // with code 9999.
                    poision = dialog_select_type.getPoision();
                    Log.d("Position", "intentposition=" + poision);
                    //第一部分,如果用户没有选择转发号码跳转到另一页面记录上次选择的号码
                    if (!dialog_select_type.isCallAnother()) {
                        intent.putExtra("isBack", dialog_select_type.getCallAnother());
                        intent.putExtra("name", select_user_number != null ? select_user_number.getName() : "");
                        intent.putExtra("number", select_user_number != null ? select_user_number.getNumber() : "");
                    }

                    //第二部分传递所选位置
                    intent.putExtra("poision", poision);
                    getActivity().startActivityForResult(intent, 9999);
                }
            });

            // Shows the route cost detail for the tapped car group through MainActivity.
            dialog_select_type.setGetDetail(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity) getActivity()).setMap(route, ((CarType) v.getTag()).getId());
                }
            });
            // Opens the fare rules for the tapped car group.
            dialog_select_type.setGetDetail_new(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), CostRulesActivity.class);
                    intent.putExtra("valuation_id", ((CarType) v.getTag()).getId());//传递车型的id
                    startActivity(intent);
                }
            });
        }
        dialog_select_type.resetTypes(carTypes);
        if (cbAboutCarAppointment.isChecked()) {
            dialog_select_type.hasTime(true);
            dialog_select_type.setTime(tvSelectTime.getText().toString());
        } else {
            dialog_select_type.hasTime(false);
        }
        dialog_select_type.show();
        centerMarker.setVisibility(View.INVISIBLE);
    }

    /**
     * Resets booking to immediate mode and SELECT: removes the route and returns to the device
     * location, clears the time and end point, closes the panel and clears status_prepare and the
     * route. It also runs after every successful order.
     */
    public void cancelOrder() {
        ((MainActivity) getActivity()).resetStatus();
        if (routeOverlay != null) {
            routeOverlay.removeFromMap();
            returnCurrentPotion();
            routeOverlay = null;
        }
        status_order_create = false;
        relocMarker.setVisibility(View.VISIBLE);
        state = STATE_SELECT;
        centerMarker.setVisibility(View.VISIBLE);
        hideAllView();
        tvSelectTime.setText("");
        tvSelectTime.setVisibility(View.GONE);
        cbAboutCarImmediate.setChecked(true);
        cbAboutCarAppointment.setChecked(false);
        etEndPos.setText("");
        llParams.setVisibility(View.VISIBLE);
        if (dialog_select_type != null) {
            dialog_select_type.setCallAnother("");
            dialog_select_type.dismiss();
        }
        status_prepare = false;
        route = null;
    }

    /**
     * Plays the landing animations on the pin's circle and bar parts, with the bar scaled from its
     * top edge, then shows the address hint.
     */
    private void startAnimator() {

        Animator animatorAlpha = AnimatorInflater.loadAnimator(getActivity(), R.animator.animator_scale_whole);
        animatorAlpha.setTarget(circle_marker);
        animatorAlpha.start();
        Animator animatorScaleY = AnimatorInflater.loadAnimator(getActivity(), R.animator.animtor_scale_y);
        animatorScaleY.setTarget(rectangle_marker);
        rectangle_marker.setPivotX(rectangle_marker.getWidth() / 2);
        rectangle_marker.setPivotY(0);
        animatorScaleY.start();
        dynamicHintView.setVisibility(View.VISIBLE);

    }

    /**
     * Bottom-centre of the centre pin in its parent's pixels, for example left 500, width 60 and
     * bottom 900 give (530, 900). It is computed on first use and cached, so it assumes the pin
     * has already been laid out.
     */
    private Point getPoint() {
        if (point == null) {
            int height = centerMarker.getBottom();
            int left = centerMarker.getLeft();
            int width = centerMarker.getMeasuredWidth() / 2;
            int x = left + width;
            int y = height;
            point = new Point(x, y);

        }
        return point;
    }
}
