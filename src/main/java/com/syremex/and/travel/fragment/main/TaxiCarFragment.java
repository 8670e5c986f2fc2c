/*
 * Runs the ride-booking screen. The user picks a pickup point by panning the map or the position
 * picker, then picks a destination. A driving route search between the two opens a car-type panel,
 * and its ok button posts either an immediate dispatch order or a scheduled order. Pickup
 * coordinates flow from location fixes, map-centre projection and reverse geocoding into
 * startLatlng, and getNearCar refreshes the car markers and car types for that point. The int
 * field state decides whether map gestures may still move the pickup. Activity results bring back
 * picked positions, a cancel reason, a busy-driver retry and a passenger booked on someone else's
 * behalf.
 */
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
import com.syremex.and.travel.travel.view.AboutUseCarTimeDialog;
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
 * The fragment is its own listener for view clicks, mSearch route results, map camera changes,
 * geoCoder results and the host's location callback, so most control enters through the overridden
 * methods below rather than direct calls.
 */
public class TaxiCarFragment extends Fragment implements View.OnClickListener, OnGetRoutePlanResultListener, BaiduMap.OnMapStatusChangeListener, OnGetGeoCoderResultListener, MainActivity.LocateNow {

    private static Timer mTimer;
    private int orderCount=0;
    private int unpaidOrderCount=0;
    private int pickerIndex;
    private int pickerOffset;
    private List<OrderInfo> unpaidTabOrderList;
    private List<String> tabOrderIdList;
    /**
     * 已显示路线状态
     */
    protected final int STATE_ROUTED=100;
    /**
     * 选择位置状态
     */
    private final int STATE_SELECT =0;
    /**
     * 确认用车状态
     */
    private final int STATE_CONFIRM =1;
    /**
     * 查询成功状态
     */
    protected final int STATE_SEARCH=2;
    /**
     * Null until onCreateView binds it. onResume, onPause and onDestroy forward to it only when it
     * is non-null, and that same check also gates the push-client start and car refresh in
     * onResume.
     */
    private TextureMapView mMapView=null;
    private FrameLayout lay_base;
    /**
     * Set by makeOrder and cleared by cancelOrder. Car-type responses open the type panel only
     * while it is true, so a near-car refresh caused by panning the map alone never pops the panel
     * up.
     */
    protected boolean status_prepare;
    /**
     * Guards against posting two orders at once. It is set just before a create request is queued
     * and cleared when that request answers, successfully or not, or by cancelOrder. Both create
     * methods do nothing while it is true.
     */
    protected boolean status_order_create;
    /**
     * Becomes false whenever a getNearCar response carries a null or empty car group list, and
     * true when the list has at least one entry.
     */
    protected boolean status_has_car=true;
    private TextView etStartPos;
    private TextView etEndPos;
    private CheckBox cbAboutCarImmediate;
    private CheckBox cbAboutCarAppointment;
    private TextView tvSelectTime;
    private TextView tvConfirmTime;
    private TextView tvCancelTime;
    private AutoLinearLayout llAboutCarImmediate;
    private AutoLinearLayout llAboutCarAppointment;
    private View llSelectTime;
    private View centerMarker;
    private ImageView relocMarker;
    /**
     * These launches go through getActivity().startActivityForResult, so the host activity
     * receives the results first, and this fragment's onActivityResult handles them when they are
     * passed on to it.
     */
    private final int REQUEST_CODE_START=1234;
    private final int REQUEST_CODE_END=1235;
    /**
     * For this code onActivityResult sends an order-cancel push message built from the returned
     * reason.
     */
    protected final int REQUEST_CODE_CANCEL=1237;
    /**
     * For this code onActivityResult reads extras from the host activity's own intent, not from
     * the result Intent.
     */
    private final int REQUEST_CODE_CALL_IMMEDIATE=1239;

    protected boolean isStarted=false;
    /**
     * Shared instance handed out by getInstance. onDestroy clears it only if it still points at
     * the instance being destroyed.
     */
    private static TaxiCarFragment orderCarFragment;
    /**
     * Makes only the first usable location fix centre the map and set the pickup. It is reset in
     * onDestroy so a new view re-centres on its first fix.
     */
    protected boolean has_locate=false;
    private BaiduMap baiduMap;
    private Overlay locOverlay;
    /**
     * Route search between pickup and destination. Its results arrive in this fragment's
     * onGetDrivingRouteResult.
     */
    private RoutePlanSearch mSearch=null;
    /**
     * Second route search, used only to time the drive from a reported car to the pickup for the
     * hint view.
     */
    private RoutePlanSearch mSearchCar=null;
    /**
     * First route line of the last successful mSearch result. Its distance and duration go out as
     * exp_mileage and exp_time, and requests send "0" for both while it is null.
     */
    private RouteLine route=null;
    /**
     * Created on the first route and reused afterwards. resetMap and cancelOrder remove it from
     * the map and drop it.
     */
    private MyDrivingRouteOverlay routeOverlay=null;
    private LinearLayout llParams;
    private LinearLayout llTime;
    private WheelView hour;
    private WheelView mins;
    private WheelView day;
    private boolean isSelected=false;
    private long startTimestamp;
    Calendar calendar;
    /**
     * One of STATE_SELECT, STATE_CONFIRM, STATE_SEARCH or STATE_ROUTED. Only STATE_SELECT lets map
     * movement change the pickup and lets the car-to-pickup duration be shown.
     */
    private int state=0;
    /**
     * Labels for the day wheel. The selected index is also the day offset from today: createOrder
     * adds it in days, and index 0 is the only one checked against the current time.
     */
    private String []days=new String[]{"今天","明天","后天"};
    /**
     * Cars from the last near-car response, each holding its own marker overlay. clearCarPoints
     * empties it before every refill.
     */
    private List<CarPointInfo> carPoints=new ArrayList<>();
    private Overlay startOverlay;
    /**
     * Pickup coordinates. They are set by the first location fix, map-centre projection, reverse
     * geocoding, the start picker and returnCurrentPotion. getNearCar does nothing while this is
     * null.
     */
    private LatLng startLatlng;
    /**
     * Destination coordinates, set only by the end-position picker result. makeOrder passes a null
     * node when this is still null.
     */
    private LatLng endLatlng;
    /**
     * District name from the first location fix. resetMap and returnCurrentPotion put it back as
     * the pickup text.
     */
    private String centerAddress;
    /**
     * True between onMapStatusChange and onMapStatusChangeFinish. A reverse-geocode result that
     * arrives while it is true updates only the pickup text.
     */
    private boolean isDrag=false;
    /**
     * Passenger chosen in CallAnotherActivity. The create methods send its number and name as the
     * substitution fields.
     */
    private Numbers select_user_number=null;
    protected AlertDialogUserDifine dialogUserDifine;
    private DriverInfo driver;
    private AboutUseCarTimeDialog dialog_select_time;
    /**
     * Built lazily by setSelectCarType. It is set back to null on every successful route so the
     * next panel is built from the new route's data.
     */
    private SelectCarTypeView dialog_select_type;
    private List<CarType> carTypes;
    /**
     * Screen point of the centre marker's bottom centre, computed once by getPoint and then
     * reused.
     */
    private Point point;
    protected View circle_marker;
    protected View rectangle_marker;
    protected GeoCoder geoCoder;
    protected int screenheight;
    private DynamicHintView dynamicHintView;
    /**
     * Index of the car type to preselect in the panel. It comes back from CallAnotherActivity,
     * falls back to 0 when it exceeds the list, and is reset to 0 by goTrip.
     */
    private int poision=0;
    /**
     * Last device location. It stays null until a fix with a non-null CityBean arrives, and
     * returnCurrentPotion does nothing until then.
     */
    private LatLng locationLatlng;
    /**
     * City from the location fix, sent as nationName. Both create methods return without posting
     * while it is empty.
     */
    private String city="";
    private boolean hasResult=true;
    /**
     * Comma-terminated list of driver ids that reported busy, for example "d1,d2,".
     * createDispatchOrder sends it as banDriverId, and resetMap clears it.
     */
    private String failDriverIds="";
    private String orderId;
    /**
     * Route endpoints kept from the last makeOrder call; sNode is also overwritten by getNearCar
     * when it starts a car-to-pickup search.
     */
    private PlanNode sNode=null;
    private PlanNode eNode=null;
    private TimerTask mTimerTask = null;
    private Boolean timerDisable=false;
    protected boolean isTimerNull;


    /**
     * Returns the cached instance, creating it on the first call or after onDestroy has cleared
     * it, so callers share one fragment until it is destroyed.
     */
    public static TaxiCarFragment getInstance() {
        if (orderCarFragment == null)
            orderCarFragment = new TaxiCarFragment();
        return orderCarFragment;
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public TaxiCarFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // After the normal setup the fragment registers as a locate listener on the host, so the
        // host must be a MainActivity or the cast throws.
        super.onCreate(savedInstanceState);
        ((MainActivity)getActivity()).addLocateListener(this);
    }

    /**
     * Builds the screen in a fixed order. Screen height is read before initView, views are bound
     * before listeners, and the map and both route searches exist before resetMap uses baiduMap.
     * The geocoder is created last.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about_car, container, false);
        //获取屏幕高度
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Screen height in pixels, read before initView so the date picker setup can use it.
        screenheight = metric.heightPixels;
        initView(view);
        // The options panel consumes every touch, so taps and drags on it never reach the map
        // underneath and move the pickup.
        llParams.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        initViewListener();
        initMap(view);
        // On first creation centerAddress and locationLatlng are still null, so only the view part
        // of the reset runs: select state, visible centre marker, options panel shown.
        resetMap();
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);
        return view;
    }

    /**
     * Binds every view, seeds the time wheels from the current clock and offsets the centre
     * marker. These fields must be set before initViewListener, initMap and resetMap touch them.
     */
    private void initView(View view) {
        lay_base= (FrameLayout) view.findViewById(R.id.lay_base);
        etStartPos = (TextView) view.findViewById(R.id.et_start_position);
        etEndPos = (TextView) view.findViewById(R.id.et_end_position);
        centerMarker = view.findViewById(R.id.iv_center_marker);
        relocMarker= (ImageView) view.findViewById(R.id.iv_reloc);
        llAboutCarImmediate= (AutoLinearLayout) view.findViewById(R.id.ll_about_car_immediately);
        llAboutCarAppointment= (AutoLinearLayout) view.findViewById(R.id.ll_about_car_appointment);
        cbAboutCarImmediate= (CheckBox) view.findViewById(R.id.cb_about_car_immediately);
        cbAboutCarAppointment= (CheckBox) view.findViewById(R.id.cb_about_car_appointment);
        tvSelectTime = (TextView)view.findViewById(R.id.tv_select_time);
        tvConfirmTime= (TextView) view.findViewById(R.id.tv_ok);
        tvCancelTime= (TextView) view.findViewById(R.id.tv_cancel);
        llParams= (LinearLayout) view.findViewById(R.id.ll_params_options);
        llTime= (LinearLayout) view.findViewById(R.id.ll_timerchoose_options);
        llSelectTime = view.findViewById(R.id.ll_select_time);
        Date d=new Date();
        // Seeds the wheels from the current hour and minute on day index 0, so the earliest choice
        // starts 20 minutes from now.
        initDatepicker(0,d.getHours(),d.getMinutes(),view);
        circle_marker=view.findViewById(R.id.circle_marker);
        rectangle_marker=view.findViewById(R.id.rectangle_marker);
        dynamicHintView= (DynamicHintView) view.findViewById(R.id.current_position);
        // measure(0,0) measures with unspecified size specs, so the marker's natural height is
        // known before layout. Half of it becomes the bottom margin, for example 30 px for a 60 px
        // icon.
        centerMarker.measure(0,0);
        FrameLayout.LayoutParams params= (FrameLayout.LayoutParams) centerMarker.getLayoutParams();
        params.setMargins(0,0,0,centerMarker.getMeasuredHeight()/2);
        centerMarker.setLayoutParams(params);
    }
    /**
     * The day wheel gets the three labels, and the hour and minute ranges come from
     * dealTimepicker. The two listeners narrow the ranges again whenever the choice returns to the
     * earliest slot of today.
     */
    private void initDatepicker(int day_curitem, int hour_curitem, int min_curitem,View view) {
        hour = (WheelView) view.findViewById(R.id.hour);
        hour.setLabel("点");
        hour.setCyclic(false);
        mins = (WheelView) view.findViewById(R.id.mins);
        mins.setLabel("分");
        mins.setCyclic(false);
        day = (WheelView) view.findViewById(R.id.day);
        day.setAdapter(new EnumerateWheelAdapter(0, 2, days));
        dealTimepicker(hour_curitem,min_curitem);
        OnWheelChangedListener wheelListener_day = new OnWheelChangedListener() {
            int minVal = mins.getCurrentItem();
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                Date d =new Date();
                // Back on today the ranges shrink to times at least 20 minutes ahead. Any later
                // day opens the full 0–23 hours and 0–59 minutes.
                if(newValue==0){
                    dealTimepicker2(d.getHours(),d.getMinutes());
                }else{
                    hour.setAdapter(new NumericWheelAdapter(0, 23));
                    mins.setAdapter(new NumericWheelAdapter(0, 59));
                }
            }
        };
        OnWheelChangedListener wheelListener_hour = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                Date d =new Date();
                int min=mins.getCurrentItem();
                // Only matters on day 0. newValue is the wheel index, not the hour, so index 0 is
                // the earliest allowed hour and the minutes are narrowed again. Any later hour
                // frees the minutes to 0–59.
                if(day.getCurrentItem()==0) {
                    if(newValue==0){
                        dealTimepicker2(d.getHours(),d.getMinutes());
                    }else{
                        mins.setAdapter(new NumericWheelAdapter(0, 59));
                    }
                }
            }
        };
        day.addChangingListener(wheelListener_day);
        hour.addChangingListener(wheelListener_hour);
        int textSize = screenheight/140*4;
        // TEXT_SIZE is set through the class, so every WheelView picks up the same 16 sp size
        // converted to pixels.
        WheelView.TEXT_SIZE= AppUtils.sp2px(getActivity(),16);
    }

    /**
     * The earliest bookable time is now plus 20 minutes. At 14:30 that gives minutes 50–59 and
     * hours 14–23. At 14:50, 50+20=70 exceeds 59, so minutes start at 70%60=10 and hours at 15. At
     * 23:45 the hours reset to 0–23, minutes start at 5, and both the day wheel (tomorrow) and the
     * hour wheel move.
     */
    private void dealTimepicker(int hour_curitem, int min_curitem) {
        if(min_curitem+20>59){
            mins.setAdapter(new NumericWheelAdapter((min_curitem+20)%60,59));
            if((hour_curitem+1)>23){
                hour.setAdapter(new NumericWheelAdapter(0,23));
                day.setCurrentItem(1);
                hour.setCurrentItem(0);
            }else{
                hour.setAdapter(new NumericWheelAdapter(hour_curitem+1,23));
            }
        }else{
            mins.setAdapter(new NumericWheelAdapter(min_curitem+20,59));
            hour.setAdapter(new NumericWheelAdapter(hour_curitem,23));
        }
    }
    /**
     * Same range rule as dealTimepicker, but it leaves the hour wheel's current item alone. The
     * wheel listeners use it while the user is scrolling.
     */
    private void dealTimepicker2(int hour,int min) {
        if(min+20>59){
            mins.setAdapter(new NumericWheelAdapter((min+20)%60,59));
            if((hour+1)>23){
                this.hour.setAdapter(new NumericWheelAdapter(0,23));
                day.setCurrentItem(1);
            }else{
                this.hour.setAdapter(new NumericWheelAdapter(hour+1,23));
            }
        }else{
            mins.setAdapter(new NumericWheelAdapter(min+20,59));
            this.hour.setAdapter(new NumericWheelAdapter(hour,23));
        }
    }
    /**
     * The fragment handles all of these clicks in onClick, which dispatches on the view id.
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
     * Runs on every onResume. The client is started only when it is not already open, so repeated
     * resumes do not restart a live connection, and the application-wide flag records the start.
     */
    private void initMsgClient() {
        if (!PushClient.isOpen()){
            PushClient.start();
            LocationApplication.isClientStart=true;
        }
    }


    /**
     * 获取附近车辆的位置、数量
     */

    private void getNearCar() {
        // Asks the near-car endpoint for cars and car groups around the pickup, with a fixed
        // distance value of 8. The response replaces the car markers, updates status_has_car,
        // starts a car-to-pickup timing search and, in immediate mode after makeOrder, opens the
        // type panel. Nothing is sent while the pickup is unknown.
        if(startLatlng!=null){
            Map<String, String> params = new HashMap<>();
            params.put("longitude", String.valueOf(startLatlng.longitude));
            params.put("latitude", String.valueOf(startLatlng.latitude));
            params.put("distance", "8");
            // Before a route exists, for example while the user is still panning for a pickup,
            // both estimates go out as "0".
            if (route != null) {
                params.put("exp_mileage", String.valueOf(route.getDistance()));
                params.put("exp_time", String.valueOf(route.getDuration()));
            }else{
                params.put("exp_mileage","0");
                params.put("exp_time", "0");
            }
            VolleyRequestUtil.AddRequestPost(getActivity(), "http://app.example/appdev/rest/api/travel/mobile/getNearCar", "", params, new VolleyListenerInterface(getActivity()) {
                @Override
                public void onMySuccess(JSONObject result) {
                    try {
                        if (result.getInt("errorCode") == 0) {
                            String strCars = result.getJSONObject("data").get("carLIst").toString();
                            String strCarsTypes=result.getJSONObject("data").get("carGroupList").toString();
                            // Old markers are removed before parsing, so each response replaces
                            // the previous set instead of adding to it.
                            clearCarPoints();
                            List<CarType> carTypes=new Gson().fromJson(strCarsTypes, new TypeToken<ArrayList<CarType>>(){}.getType());
                            status_has_car=carTypes==null?false:(carTypes.size()>0?true:false);
                            if ("[]".equals(strCarsTypes)) {
                                //没车暂无服务
                                dynamicHintView.setTime(-1);
                            } else {
                                // Gson parses the cars as untyped maps, where JSON numbers become
                                // Double, which is what the double casts below expect. A missing
                                // numeric field fails the unboxing, and the outer catch then
                                // abandons the rest of this response.
                                List<Map> mlist = new Gson().fromJson(strCars, new TypeToken<ArrayList<Map>>(){}.getType());
                                if (mlist.size() > 0) {
                                    for (Map m : mlist) {
                                        CarPointInfo c = new CarPointInfo();
                                        double direction = (double) m.get("direction");
                                        c.setDirection((float)direction);
                                        c.setLongitude((double) m.get("longitude"));
                                        c.setLatitude((double) m.get("latitude"));
                                        c.setNikename((String) m.get("nikename"));
                                        c.setUsername((String) m.get("username"));
                                        carPoints.add(c);
                                    }
                                    // Times the drive from the first car in the returned list to
                                    // the pickup. mSearchCar's listener shows that duration only
                                    // while the screen is still in STATE_SELECT.
                                    PlanNode driverNode = PlanNode.withLocation(new LatLng(carPoints.get(0).getLatitude(), carPoints.get(0).getLongitude()));
                                    sNode=PlanNode.withLocation(startLatlng);
                                    mSearchCar.drivingSearch((new DrivingRoutePlanOption()).from(driverNode).to(sNode).policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST));
                                }else{
                                    dynamicHintView.setTime(-1);
                                }
                                // Opens the panel only when a route exists, immediate mode is on,
                                // types were returned and makeOrder has run. Appointment mode gets
                                // its types from getCarTypes instead. The local carTypes shadows
                                // the field, so the field keeps the older list.
                                if (route!=null&&!cbAboutCarAppointment.isChecked()&&carTypes!=null&&carTypes.size()>0&&status_prepare) {
                                    selectCarType(carTypes);
                                }
                                // Draws the freshly filled list. When the car list was empty this
                                // draws nothing and the markers cleared above stay gone.
                                drawCarTrack();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onMyError(VolleyError error) {
                    // On a network error carPoints and the markers stay as they were and only a
                    // toast is shown.
                    ToastHelper.showToast("当前网络不可用，请检查网络连接");
                }
            });
        }
    }

    /**
     * 获取车型数据
     */
    private void getCarTypes(HashMap<String, String> params) {
        // Called only for appointment bookings after a route is found, with the route's distance
        // and duration. The response is stored in the carTypes field and opens the panel only
        // while status_prepare is set. A null map sends nothing.
        if(params!=null){
            VolleyRequestUtil.AddRequestPost(getContext(), "http://app.example/appdev/rest/api/travel/mobile/getCarGroupList", "", params, new VolleyListenerInterface(getContext()) {
                @Override
                public void onMySuccess(JSONObject result) {
                    try {
                        if(result.getInt("errorCode")==0){
                            String strCarsTypes=result.getJSONObject("data").get("carGroupList").toString();
                            carTypes=new Gson().fromJson(strCarsTypes, new TypeToken<ArrayList<CarType>>(){}.getType());
                            if(carTypes!=null&&carTypes.size()>0&&status_prepare){
                                selectCarType(carTypes);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onMyError(VolleyError error) {
                    // Shows a toast on a network error; the stored car types are left as they
                    // were.
                    ToastHelper.showToast("附近没有司机,请稍后重试");
                }
            });
        }
    }

    /**
     * Configures the map at zoom level 19 with rotation and overlooking gestures off, hides the
     * zoom and scale controls, and creates both route searches.
     */
    private void initMap(View view) {
        mMapView = (TextureMapView) view.findViewById(R.id.bmapView);
        baiduMap = mMapView.getMap();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(19));
        mMapView.showZoomControls(false);
        // removeViewAt shifts later children down, so the second call removes the child that was
        // originally at index 3, not index 2.
        mMapView.removeViewAt(1);
        mMapView.removeViewAt(2);
        mMapView.showScaleControl(false);
        baiduMap.getUiSettings().setRotateGesturesEnabled(false);
        baiduMap.getUiSettings().setOverlookingGesturesEnabled(false);
        baiduMap.setOnMapStatusChangeListener(this);
        // mSearch reports to this fragment, whose onGetDrivingRouteResult handles the
        // pickup-to-destination route.
        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(this);
        //应该是驾车
        mSearchCar= RoutePlanSearch.newInstance();
        // Only driving results are handled here. They feed the arrival-time hint and never touch
        // route or the overlays.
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

                // On a failed search the toast shows but the method goes on to the checks below.
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    ToastHelper.showToast("抱歉，未找到结果");
                }
                if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR){
                    //起终点或途经点地址有岐义，通过以下接口获取建议查询信息
                    return;
                }
                // Takes the first route line. Once makeOrder has moved the state off STATE_SELECT,
                // the duration is no longer pushed to the hint view.
                if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                    if(result.getRouteLines().size()>0){
                        RouteLine<DrivingRouteLine.DrivingStep> route= (RouteLine<DrivingRouteLine.DrivingStep>) result.getRouteLines().get(0);
                        if(state==STATE_SELECT){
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
     * Location callback from MainActivity; the work is done in locate.
     */
    @Override
    public void getLocate(LatLng locationPoint, CityBean bdLocation) {
        locate(locationPoint,bdLocation);
    }
    /**
     * A null CityBean is ignored entirely, so neither city nor locationLatlng changes. Every other
     * fix updates city and the device location, and the blue dot is drawn only while this fragment
     * is the selected one.
     */
    private void locate(LatLng locationPoint, CityBean obj) {
        if(obj!=null){
            city=obj.getCity();
            if(((MainActivity)getActivity()).getSelectedFragment() instanceof TaxiCarFragment){
                ((MainActivity)getActivity()).setBluePoint(baiduMap);
            }
            locationLatlng=new LatLng(locationPoint.latitude,locationPoint.longitude);
            // The first fix that arrives while this fragment is selected centres the map, uses the
            // district as the pickup text, sets the pickup and fetches cars. If the fragment is
            // not selected, has_locate stays false and a later fix does this instead.
            if(!has_locate){
                if((((MainActivity)getActivity()).getSelectedFragment()) instanceof TaxiCarFragment){
                    has_locate=true;
                    baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(locationLatlng));
                    centerAddress=obj.getDistrict();
                    etStartPos.setText(centerAddress);
                    startLatlng=new LatLng(locationPoint.latitude,locationPoint.longitude);
                    getNearCar();
                }
            }
        }
    }
    /**
     * Adds one rotated car marker per CarPointInfo, first removing any overlay the car already
     * holds. After clearCarPoints those are normally null. Each marker gets its own bitmap
     * descriptor from the car drawable.
     */
    private void drawCarTrack() {
        for (int i = 0; i < carPoints.size(); i++) {
            CarPointInfo car = carPoints.get(i);
            if (car.getOverlay() != null) {
                car.getOverlay().remove();
            }
            BitmapDescriptor bitmap = BitmapDescriptorFactory
                    .fromResource(R.drawable.ic_car);
            OverlayOptions option = new MarkerOptions()
                    .position(new LatLng(car.getLatitude(), car.getLongitude()))
                    .rotate(car.getDirection())
                    .icon(bitmap);
            // 在地图上添加Marker，并显示
            car.setOverlay(baiduMap.addOverlay(option));
            // addOverlay returning null for a car shows the no-car toast; once per such car.
            if (car.getOverlay() == null) {
                ToastHelper.showToast("附近暂无车辆");
            }
        }
    }
    /**
     * Removes every car marker from the map and nulls its reference before emptying the list, so
     * no marker stays on the map without a car entry to remove it later.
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
    /**
     * Releases the map view, geocoder and both route searches. has_locate is cleared so a
     * recreated view re-centres on its first fix, and the shared instance is dropped only if it is
     * this object.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        has_locate=false;
        if(mMapView!=null)
            mMapView.onDestroy();
        if(geoCoder!=null)
            geoCoder.destroy();
        if(mSearch!=null)
            mSearch.destroy();
        if(mSearchCar!=null)
            mSearchCar.destroy();
        if(orderCarFragment==this)
            orderCarFragment=null;
    }
    /**
     * Resumes the map, makes sure the push client is running and refreshes nearby cars. getNearCar
     * does nothing while no pickup is known.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(mMapView!=null) {
            mMapView.onResume();
            initMsgClient();
            getNearCar();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        if(mMapView!=null)
            mMapView.onPause();
        hasResult=false;
    }

    /**
     * Puts the screen back into pickup selection: clears the banned drivers, removes the route
     * overlay, shows the centre marker and the options panel, and clears the destination. The
     * pickup snaps back to the device location only when both the address and the location are
     * known.
     */
    private void resetMap() {
        failDriverIds = "";
        state = STATE_SELECT;
        locOverlay = null;
        if (routeOverlay != null)
            routeOverlay.removeFromMap();
        routeOverlay = null;
        startOverlay = null;
        centerMarker.setVisibility(View.VISIBLE);
        if (centerAddress != null && locationLatlng != null) {
            etStartPos.setText(centerAddress);
            startLatlng = locationLatlng;
            baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(locationLatlng));
            dynamicHintView.setCurrentaddresstext(centerAddress);
        }
        hideAllView();

        llParams.setVisibility(View.VISIBLE);
        etEndPos.setText("");
        // hideAllView may have shown the time row because the appointment box is checked, so it is
        // hidden again here.
        llSelectTime.setVisibility(View.GONE);
    }

    /**
     * Returns the host's setDialog answer; true stops the position pickers from opening. When the
     * host is missing or is not a MainActivity it returns false and the pickers open.
     */
    private boolean checkOrder() {
        if(getActivity()!=null&&getActivity() instanceof MainActivity ){
            return ((MainActivity)getActivity()).setDialog();
        }
        return false;
    }

    /**
     * A new time dialog is built on every call. Its ok button writes the chosen time string,
     * restores the options panel and starts makeOrder when both addresses are filled in. Cancel
     * only restores the panel.
     */
    private void setAirTimeSelect() {
        dialog_select_time=null;
        if(dialog_select_time==null&&getActivity()!=null){
            dialog_select_time=new AboutUseCarTimeDialog(getActivity()).build(true).ok(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvSelectTime.setText(dialog_select_time.getTimeString());
                    hideAllView();
                    llParams.setVisibility(View.VISIBLE);
                    if(etStartPos.getText().toString().equals("")||etEndPos.getText().toString().equals("")){
                        return;
                    }else{
                        makeOrder();
                    }
                }
            }).cancel(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideAllView();
                    llParams.setVisibility(View.VISIBLE);
                }
            });
        }
        dialog_select_time.show();
    }
    /**
     * Separate if blocks test the clicked view's id, so exactly the block matching that id runs.
     */
    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.ll_about_car_immediately){
            // Immediate mode: isStarted false makes selectCarType skip the time requirement. The
            // destination and time are cleared, so a new trip has to be chosen.
            isStarted=false;
            cbAboutCarImmediate.setChecked(true);
            cbAboutCarAppointment.setChecked(false);
            etEndPos.setText("");
            tvSelectTime.setText("");
            llSelectTime.setVisibility(View.GONE);
        }
        if(v.getId()==R.id.ll_about_car_appointment){
            // Appointment mode: isStarted true makes selectCarType also require the time text
            // before showing the panel. The destination is cleared here too.
            isStarted=true;
            cbAboutCarImmediate.setChecked(false);
            cbAboutCarAppointment.setChecked(true);
            tvSelectTime.setVisibility(View.VISIBLE);
            llSelectTime.setVisibility(View.VISIBLE);
            etEndPos.setText("");
        }
        if (v.getId() == R.id.ll_select_time) {
            //获取时间点击
            boolean unFinishStatus = ((MainActivity) getActivity()).setDialog();
            if (!unFinishStatus) {
                hideAllView();
                setAirTimeSelect();
            }
        }
        if(v.getId()==R.id.iv_reloc){
            //重新定位
            returnCurrentPotion();

        }
        // Wheel adapters return the displayed numbers as strings. The calendar keeps today's date
        // and the current seconds with the chosen hour and minute. On day 0 at 14:00, choosing
        // 14:05 gives a time at or before 14:10, so it is rejected.
        if (v.getId() == R.id.tv_ok) {
            //时间显示确定
            SimpleDateFormat simpleDateFormat=new SimpleDateFormat("MM月dd日", Locale.CHINA);
            String str_time;
            int hourVal=Integer.valueOf(hour.getAdapter().getItem(hour.getCurrentItem()));
            int minVal=Integer.valueOf(mins.getAdapter().getItem(mins.getCurrentItem()));
            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTime(new Date());
            calendar1.set(Calendar.HOUR_OF_DAY, hourVal);
            calendar1.set(Calendar.MINUTE,minVal);
            if(day.getCurrentItem()==0){
                //今天
                if(calendar1.getTime().getTime()<=System.currentTimeMillis()+1000*60*10){
                    ToastHelper.showToast("预约时间应晚于当前时间10分钟后");
                    return;
                }
            }
            // Builds the label plus HH:mm with zero padding, so hour 9 and minute 5 become the
            // label followed by 09:05.
            str_time=days[day.getCurrentItem()]+" "+hourVal;
            if(hourVal<10){
                str_time=days[day.getCurrentItem()]+" "+"0"+hourVal;
            }
            str_time=str_time+":";
            if(minVal<10){
                str_time=str_time+"0"+minVal;
            }else{
                str_time=str_time+minVal;
            }
            // Prefixes the month-day date. For day 1 or 2 the DATE field is raised by that many
            // days, and the lenient default Calendar rolls past month end, so the 31st plus 1
            // becomes the 1st of the next month.
            switch (day.getCurrentItem()){
                case 0:
                    str_time=simpleDateFormat.format(calendar1.getTimeInMillis())+" "+str_time;
                    break;
                case 1:
                    calendar1.set(Calendar.DATE,calendar1.get(Calendar.DATE)+1);
                    str_time=simpleDateFormat.format(calendar1.getTimeInMillis())+" "+str_time;
                    break;
                case 2:
                    calendar1.set(Calendar.DATE,calendar1.get(Calendar.DATE)+2);
                    str_time=simpleDateFormat.format(calendar1.getTimeInMillis())+" "+str_time;
                    break;
            }
            tvSelectTime.setText(str_time);
            hideAllView();
            llParams.setVisibility(View.VISIBLE);
            // An order is started only when both the pickup and the destination text are filled
            // in.
            if(etStartPos.getText().toString().equals("")||etEndPos.getText().toString().equals("")){
                return;
            }else{
                makeOrder();
            }
        }
        if (v.getId() == R.id.tv_cancel) {
            //取消时间显示
            hideAllView();
            llParams.setVisibility(View.VISIBLE);
        }
        //进入页面选择起始点
        if (v.getId() == R.id.et_start_position) {
            // The same picker opens with type 0 for the pickup and type 1 for the destination, and
            // the request code tells onActivityResult which field to fill.
            if (!checkOrder()) {
                Intent intent = new Intent(getActivity(), SelectPositionActivity.class);
                intent.putExtra("type", 0);
                getActivity().startActivityForResult(intent, REQUEST_CODE_START);
            }
        }
        //进入页面选择终点
        if (v.getId() == R.id.et_end_position) {
            if (!checkOrder()) {
                Intent intent = new Intent(getActivity(), SelectPositionActivity.class);
                intent.putExtra("type", 1);
                getActivity().startActivityForResult(intent, REQUEST_CODE_END);
            }
        }

    }
    //回到当前定位位置
    private void returnCurrentPotion() {
        // Does nothing until a location fix has been stored. Otherwise the pickup text, hint text
        // and coordinates go back to the device position and the map re-centres on it.
        if(locationLatlng!=null){
            etStartPos.setText(centerAddress);
            dynamicHintView.setCurrentaddresstext(centerAddress);
            startLatlng=locationLatlng;
            baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(locationLatlng));
        }
    }

    /**
     * The whole body sits in one try/catch, so a missing extra or null field only prints a stack
     * trace. The request code picks the branch, and the code 9999 comes from the passenger picker
     * opened by the type panel.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            hasResult=false;
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == REQUEST_CODE_START) {
                    // A new pickup from the picker recentres the map and refetches cars through
                    // reSelectStart. It then starts a route once the destination is set and, in
                    // appointment mode, a time has been chosen.
                    String  startPosition = data.getExtras().getString("position");
                    startLatlng = new LatLng(data.getExtras().getDouble("latitude"), data.getExtras().getDouble("longitude"));
                    etStartPos.setText(startPosition);
                    dynamicHintView.setCurrentaddresstext(startPosition);
                    hasResult=false;
                    reSelectStart();
                    if (etStartPos.getText().toString().equals("") || etEndPos.getText().toString().equals("")) {
                        return;
                    } else {
                        if (cbAboutCarAppointment.isChecked()) {
                            String selectTime = tvSelectTime.getText().toString().trim();
                            if (selectTime.equals("")) {
                                ToastHelper.showToast(getString(R.string.select_time));
                                return;
                            } else {
                                makeOrder();
                            }
                        } else {
                            makeOrder();
                        }
                        hasResult=false;
                    }
                } else if (requestCode == REQUEST_CODE_END) {
                    // A new destination is stored without moving the map. The same address and
                    // time checks as for the pickup decide whether makeOrder runs.
                    endLatlng = new LatLng(data.getExtras().getDouble("latitude"), data.getExtras().getDouble("longitude"));
                    String endPosition = data.getExtras().getString("position");
                    etEndPos.setText(endPosition);
                    hasResult=false;
                    if (etStartPos.getText().toString().equals("") || etEndPos.getText().toString().equals("")) {
                        return;
                    } else {
                        if (cbAboutCarAppointment.isChecked()) {
                            String selectTime = tvSelectTime.getText().toString().trim();
                            if (selectTime.equals("")) {
                                ToastHelper.showToast(getString(R.string.select_time));
                                return;
                            } else {
                                makeOrder();
                            }
                        } else {
                            makeOrder();
                            hasResult=false;
                        }
                    }
                } else if (REQUEST_CODE_CANCEL == requestCode) {
                    // Builds an OrderCancelMsg from the driver's username, the returned reason,
                    // the user's phone and nickname, both address texts and the current time, and
                    // sends it over the push client.
                    hasResult=true;
                    OrderCancelMsg msg=new OrderCancelMsg();
                    msg.setFromUser(driver.getUsername());
                    msg.setReason(data.getExtras().getString("reason"));
                    msg.setCu_phone(LocationApplication.username);
                    msg.setNickname(LocationApplication.nickname);
                    msg.setStartAdd(etStartPos.getText().toString());
                    msg.setEndAdd(etEndPos.getText().toString());
                    msg.setTime(System.currentTimeMillis());
                    PushClient.orderCancel(msg);
                }
                if(REQUEST_CODE_CALL_IMMEDIATE==requestCode){
                    // A nonzero SetFlg extra on the host intent ends handling here. Otherwise a
                    // failDriverId extra is appended with a trailing comma, so "" becomes "d1,"
                    // and then "d1,d2,". The dialog then offers a resend that excludes those
                    // drivers, or a full reset.
                    if(getActivity().getIntent().getIntExtra("SetFlg",0)!=0){
                        hasResult=true;
                    }else{
                        if(getActivity().getIntent().getStringExtra("failDriverId")!=null){
                            hideAllView();
                            failDriverIds=failDriverIds+getActivity().getIntent().getStringExtra("failDriverId")+",";
                            new AlertDialogUserDifine(getContext()).builder().setTitle("司机当前正忙，是否重新发单").setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    searchCar();
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    resetMap();
                                    ((MainActivity)getActivity()).resetStatus();
                                }
                            }).show();
                        }
                    }
                }
                // Result of the passenger picker. The panel shows "name number", the returned
                // position becomes the preselected type index, and the name and number are kept
                // for the substitution fields even when no panel exists.
                if (requestCode == 9999){
                    if (data != null){
                        if (dialog_select_type != null){
                            String s = data.getStringExtra("name")+" "+data.getStringExtra("number");
                            dialog_select_type.setCallAnother(s);
                            poision = data.getIntExtra("poision",0);
                            LogUtils.d("卡机的-----------poisions="+poision);
                        }
                        select_user_number = new Numbers(data.getStringExtra("name"),data.getStringExtra("number"));
                    }
                    hasResult=false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Used after a pickup comes from the picker. Hiding the centre marker marks the pickup as
     * fixed rather than map-driven, the map recentres on it, and cars are fetched for it.
     */
    private void reSelectStart() {
        isSelected=true;
        centerMarker.setVisibility(View.GONE);
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(startLatlng));
        //调用方法 获取附近的车辆和车型
        getNearCar();
    }


    /**
     * Hides the time wheels and the options panel and closes any info window. The time row follows
     * the appointment checkbox, and callers re-show llParams themselves when needed.
     */
    private void hideAllView() {
        llTime.setVisibility(View.GONE);
        llParams.setVisibility(View.GONE);
        baiduMap.hideInfoWindow();
        if (cbAboutCarAppointment.isChecked()) {
            llSelectTime.setVisibility(View.VISIBLE);
        } else {
            llSelectTime.setVisibility(View.GONE);
        }

    }
    //用车类型的选择
    private void selectCarType(List<CarType> types) {
        // Preselects types[poision], falling back to index 0 when the index is out of range, so
        // poision 3 with two types selects the first one. isStarted does not change in between, so
        // exactly one of the two branches below runs.
        if(types!=null&&types.size()>0){
            if(poision>=types.size()) poision=0;
            CarType carType=types.get(poision);
            carType.setIs_selected(true);
            LogUtils.d("poision---------------poision="+poision);
        }
        if(isStarted){
            if (etStartPos.getText().toString().equals("") || etEndPos.getText().toString().equals("") || tvSelectTime.getText().toString().equals("")) {
                return;
            }
            setSelectCarType(types);
            baiduMap.hideInfoWindow();
            hideAllView();
        }
        if(!isStarted){
            if (etStartPos.getText().toString().equals("") || etEndPos.getText().toString().equals("")) {
                return;
            }
            setSelectCarType(types);
            baiduMap.hideInfoWindow();
            hideAllView();
        }
    }

    /**
     * Starts the pickup-to-destination route search. A missing coordinate becomes a null node. The
     * centre marker hides and the state becomes STATE_CONFIRM, so panning no longer moves the
     * pickup while the search runs.
     */
    private void makeOrder() {
        status_prepare=true;
        PlanNode stNode=null;
        if(startLatlng!=null){
            stNode = PlanNode.withLocation(startLatlng);
        }
        sNode=stNode;
        PlanNode enNode=null;
        if(endLatlng!=null){
            enNode = PlanNode.withLocation(endLatlng);
        }
        eNode=enNode;
        mSearch.drivingSearch(new DrivingRoutePlanOption().from(stNode).to(enNode).policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST));
        centerMarker.setVisibility(View.GONE);
        state=STATE_CONFIRM;
    }
    /**
     * Resend path from the busy-driver dialog. It reuses the type already chosen in the panel, so
     * it relies on dialog_select_type still being set. Immediate mode re-dispatches with
     * failDriverIds; appointment mode rechecks the 10-minute rule before createOrder. Without a
     * chosen time in appointment mode only a toast is shown.
     */
    private void searchCar() {
        String selectTime = tvSelectTime.getText().toString().trim();
        if (!cbAboutCarAppointment.isChecked() || !selectTime.equals("")) {
            if (!cbAboutCarAppointment.isChecked()) {
                createDispatchOrder(dialog_select_type.getSelected());
            } else {
                int hourVal=Integer.valueOf(hour.getAdapter().getItem(hour.getCurrentItem()));
                int minVal=Integer.valueOf(mins.getAdapter().getItem(mins.getCurrentItem()));
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, hourVal);
                calendar.set(Calendar.MINUTE,minVal);
                if(day.getCurrentItem()==0){
                    //今天
                    if(calendar.getTime().getTime()<=System.currentTimeMillis()+1000*60*10){
                        ToastHelper.showToast("预约时间应晚于当前时间10分钟后");
                        return;
                    }
                }
                createOrder(dialog_select_type.getSelected());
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
     * Handles the pickup-to-destination route. A failure restores the options panel with a toast.
     * A null or ambiguous result stops here.
     */
    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        if(result==null||result.error!=SearchResult.ERRORNO.NO_ERROR){
            hideAllView();
            llParams.setVisibility(View.VISIBLE);
            ToastHelper.showToast("抱歉，未找到结果");
        }
        if(result==null||result.error==SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR){
            //起终点或途经点地址有岐义
            return;
        }
        // On success the host switches to order-confirm mode and the state becomes STATE_ROUTED.
        // The first route is stored and drawn, and the old panel is dropped so the next one is
        // rebuilt.
        if(result!=null&&result.error==SearchResult.ERRORNO.NO_ERROR) {
            if(result.getRouteLines().size()>0){
                ((MainActivity)getActivity()).setStatusMakerOrder();
                ((MainActivity)getActivity()).setTitle("确认用车");
                state=STATE_ROUTED;
                route= result.getRouteLines().get(0);
                // A reused overlay also zooms to fit the new route. A newly created overlay is
                // only added, without the zoom.
                if(routeOverlay!=null){
                    routeOverlay.setData(result.getRouteLines().get(0));
                    routeOverlay.addToMap();
                    routeOverlay.zoomToSpan();
                }else{
                    routeOverlay=new MyDrivingRouteOverlay(baiduMap,getActivity());
                    routeOverlay.setData(result.getRouteLines().get(0));
                    routeOverlay.addToMap();
                }
                if(dialog_select_type!=null){
                    dialog_select_type=null;
                }
                // Appointment bookings fetch car types with the route estimates. Immediate
                // bookings refresh nearby cars, and that response opens the panel because
                // status_prepare is now true.
                if(cbAboutCarAppointment.isChecked()){
                    HashMap<String, String> params = new HashMap<>();
                    if (route != null) {
                        params.put("exp_mileage", String.valueOf(route.getDistance()));
                        params.put("exp_time", String.valueOf(route.getDuration()));
                        getCarTypes(params);
                    }
                }else{
                    getNearCar();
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

    /**
     * While selecting a pickup, the centre marker shows and the address hint hides. startAnimator
     * shows the hint again once a reverse-geocode result arrives.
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

    /**
     * Marks a drag in progress, so reverse-geocode results that arrive meanwhile change only the
     * pickup text.
     */
    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
        isDrag=true;
    }

    /**
     * When panning stops in STATE_SELECT, the screen point under the marker tip is converted to
     * map coordinates and becomes the pickup. A reverse geocode and a car refresh then start for
     * it.
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        isDrag = false;
        LatLng latLng;
        if (state == STATE_SELECT) {
            isSelected = true;
            if (baiduMap != null && baiduMap.getProjection() != null) {
                latLng = baiduMap.getProjection().fromScreenLocation(getPoint());
                startLatlng = latLng;
                setLatingToAddress(latLng);
                getNearCar();
            }
        }
    }

    /**
     * Asynchronous; the address comes back in onGetReverseGeoCodeResult.
     */
    private void setLatingToAddress(LatLng latLng) {
        ReverseGeoCodeOption op = new ReverseGeoCodeOption();
        op.location(latLng);
        geoCoder.reverseGeoCode(op);
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
    }

    /**
     * Prefers the first POI name over the formatted address when it is non-empty. When no drag is
     * under way, the pickup snaps to the geocoded location and cars are fetched again, so one pan
     * can trigger two near-car requests. Any exception, for example from a null result, is only
     * printed.
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        try{
            String address = result.getAddress();
            if (result.getPoiList() != null && result.getPoiList().size() > 0 &&
                    result.getPoiList().get(0).name != null && !"".equals(result.getPoiList().get(0).name)) {
                address = result.getPoiList().get(0).name;
            }
            etStartPos.setText(address);
            if (!isDrag) {
                etStartPos.setText(address);
                startLatlng = result.getLocation();
                startAnimator();
                dynamicHintView.setCurrentaddresstext(address);
                //切换起始地
                getNearCar();
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Draws the route in the green colour resource with custom start, end and node markers. Only
     * this fragment builds it, through the private constructor.
     */
    public class MyDrivingRouteOverlay extends DrivingRouteOverlay {
       private Context context;
        private MyDrivingRouteOverlay(BaiduMap baiduMap, Context context) {
            super(baiduMap);
            this.context=context;
        }

        @Override
        public int getLineColor() {
            return context.getResources().getColor(R.color.selected_green);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            // The start marker is rendered from a plain 17×22 dp view with the start drawable as
            // its background.
            View view = new View(context);
            view.setLayoutParams(new FrameLayout.LayoutParams(AppUtils.dip2px(getActivity(), 17), AppUtils.dip2px(getActivity(), 22)));
            view.setBackgroundResource(R.drawable.ic_start);
            return BitmapDescriptorFactory
                    .fromView(view);
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            View view = new View(context);
            // Same 17×22 dp view as the start marker, with the end drawable as its background.
            view.setLayoutParams(new FrameLayout.LayoutParams(AppUtils.dip2px(getActivity(), 17), AppUtils.dip2px(context, 22)));
            view.setBackgroundResource(R.drawable.ic_end);
            return BitmapDescriptorFactory
                    .fromView(view);
        }

        @Override
        public BitmapDescriptor getNodeMarker() {
            return BitmapDescriptorFactory
                    .fromResource(R.mipmap.up_white);
        }
    }
    /**
     * Formats metres for display. Zero is shown as 100 m, 850 gives "850米", and 2500 uses integer
     * division, giving "2公里".
     */
    public static String getDistance(int distance) {
        String dist="";
        if (distance == 0) {
            dist = "100" + "米";
        } else if (distance < 1000) {
            dist = distance + "米";
        } else {
            dist = distance / 1000 + "公里";
        }
        return dist;
    }
    /**
     * Formats seconds for display. Zero shows as 20 seconds and 45 gives "45秒". From 60 up both
     * branches give whole minutes, because the integer division has already dropped the fraction
     * before Math.round: 150 gives "2分" and 7200 gives "120分".
     */
    public static String getDuration(int duration) {
        String dura="";
        if(duration==0){
            dura="20" +"秒";
        }else if(duration<60){
            dura=duration+"秒";
        }else if(duration<3600){
            dura=Math.round(duration/60)+"分";
        }else if(duration>=3600){
            dura=Math.round(duration/60)+"分";
        }
        return dura;
    }
    /**
     * A successful appointment order stores its id, resets the form through cancelOrder and opens
     * the trip screen.
     */
    private void getOrderSucess(JSONObject json) throws Exception {
        orderId=json.getString("orderId");
        cancelOrder();
        goTrip();
    }

    /**
     * Resets the preselected type index, then posts the launch of the trip screen 200 ms later on
     * the UI thread, carrying the stored order id.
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
     * The dispatch success path does the same as getOrderSucess: store the order id, reset the
     * form, open the trip screen.
     */
    private void getDriverSucess(JSONObject json) throws Exception{
        orderId=json.getString("orderId");
        cancelOrder();
        goTrip();
    }

    /**
     * Posts a scheduled order for the chosen car type. It needs the pickup and destination
     * coordinates, a time after now and a known city. Any failed check returns without a request,
     * leaving status_order_create unset so the user can try again.
     */
    private void createOrder(CarType selectCar) {
        if(selectCar!=null&&!status_order_create){
            String startNodeStr = etStartPos.getText().toString();
            String endNodeStr=etEndPos.getText().toString();
            Map<String , String> params = new HashMap<>();
            // The order identification combines the uid, the current milliseconds and a random
            // number below 100000.
            params.put("order_identification", LocationApplication.uid + System.currentTimeMillis() + (int) (Math.random() * 100000));
            params.put("start_poinit",startNodeStr);
            params.put("end_point",endNodeStr);
            params.put("start_poinit_location_lat",String.valueOf(startLatlng.latitude));
            params.put("start_poinit_location_lon",String.valueOf(startLatlng.longitude));
            params.put("end_point_location_lat",String.valueOf(endLatlng.latitude));
            params.put("end_point_location_lon",String.valueOf(endLatlng.longitude));
            //判断时间是否为当前时间
            int hourVal=Integer.valueOf(hour.getAdapter().getItem(hour.getCurrentItem()));
            int minVal=Integer.valueOf(mins.getAdapter().getItem(mins.getCurrentItem()));
            calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, hourVal);
            calendar.set(Calendar.MINUTE,minVal);
            // Only a time at or before now is rejected here, because callers apply the 10-minute
            // rule first. Adding the day index then moves the date, so index 2 chosen at 09:00
            // means 09:00 two days later.
            if(day.getCurrentItem()==0){
                //今天
                if(calendar.getTime().getTime()<=System.currentTimeMillis()){
                    return;
                }
            }
            calendar.add(Calendar.DAY_OF_MONTH,day.getCurrentItem());
            params.put("appointment_time",String.valueOf(calendar.getTime().getTime()));
            params.put("carGroupId",selectCar.getId());
            params.put("order_type2","0");
            if(city==null||city.equals("")){
                return;
            }else{
                params.put("nationName",city);
            }
            if(route!=null){
                params.put("exp_mileage",String.valueOf(route.getDistance()));
                params.put("exp_time",String.valueOf(route.getDuration()));
            }
            // When isCallAnother returns true, or when no panel exists, the flag is "0". Otherwise
            // the stored passenger's number and name are sent with flag "1".
            if (dialog_select_type != null) {
                if (dialog_select_type.isCallAnother()) {
                    params.put("substitutionFlag","0");
                }else{
                    params.put("substitutionUsername",select_user_number.getNumber());
                    params.put("substitutionRealname", select_user_number.getName());
                    params.put("substitutionFlag", "1");
                }
            }  else {
                params.put("substitutionFlag","0");
            }
            status_order_create=true;
            VolleyRequestUtil.AddRequestPost(getContext(), "https://app.example/appdev/rest/api/travel/mobile/createOrder", "", params, new VolleyListenerInterface(getContext()) {
                @Override
                public void onMySuccess(JSONObject result) {
                    try {
                        // The flag is cleared before parsing, so an error response still allows a
                        // new attempt. The panel's passenger text is cleared on every response.
                        status_order_create=false;
                        if(dialog_select_type!=null)
                            dialog_select_type.setCallAnother("");
                        if(result.getInt("errorCode")==0){
                            getOrderSucess(result.getJSONObject("data"));
                        }else{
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

    /**
     * 调度派单
     */
    private void createDispatchOrder(CarType type) {
        //{"banDriverId":"xxx,ccc,vvv"}
        if (!status_order_create) {
            // Posts an immediate dispatch order that excludes the drivers in failDriverIds. All
            // parameters after the coordinates, and the request itself, depend on route being set,
            // so no request goes out before a route exists.
            String startNodeStr = etStartPos.getText().toString();
            String endNodeStr = etEndPos.getText().toString();
            Map<String, String> params = new HashMap<>();
            params.put("order_identification", LocationApplication.uid + System.currentTimeMillis() + (int) (Math.random() * 100000));
            params.put("start_poinit", startNodeStr);
            params.put("end_point", endNodeStr);
            params.put("start_poinit_location_lat", String.valueOf(startLatlng.latitude));
            params.put("start_poinit_location_lon", String.valueOf(startLatlng.longitude));
            params.put("end_point_location_lat", String.valueOf(endLatlng.latitude));
            params.put("end_point_location_lon", String.valueOf(endLatlng.longitude));
            if (!failDriverIds.isEmpty()) {
                params.put("banDriverId", failDriverIds);
            }
            if (route != null) {
                params.put("exp_mileage", String.valueOf(route.getDistance()));
                params.put("exp_time", String.valueOf(route.getDuration()));
                params.put("carGroupId", type.getId());
                if (city.equals("")) {
                    return;
                } else {
                    params.put("nationName", city);
                }
                if(dialog_select_type!=null){
                    if(dialog_select_type.isCallAnother()){
                        params.put("substitutionFlag","0");
                    }else{
                        params.put("substitutionUsername",select_user_number.getNumber());
                        params.put("substitutionRealname", select_user_number.getName());
                        params.put("substitutionFlag", "1");
                    }
                }else{
                    params.put("substitutionFlag","0");
                }

                status_order_create = true;
                VolleyRequestUtil.AddRequestPost(getContext(), "https://app.example/appdev/rest/api/travel/mobile/createDispatchOrder", "", params, new VolleyListenerInterface(getContext()) {
                    @Override
                    public void onMySuccess(JSONObject result) {
                        status_order_create = false;
                        try {
                            if (result.getInt("errorCode") == 0) {
                                if(dialog_select_type!=null)
                                    dialog_select_type.setCallAnother("");
                                getDriverSucess(result.getJSONObject("data"));
                            }else if(result.getInt("errorCode") == 1){
                                // A "1" error code shows the server message only when more than 6
                                // seconds have passed since startTimestamp; shorter waits show
                                // nothing.
                                if(System.currentTimeMillis()-startTimestamp>6*1000){
                                    ToastHelper.showToast(result.getString("message"));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        // Network errors only clear the guard flag, so the user can resubmit.
                        status_order_create = false;
                    }
                });
            }

        }
    }

    /**
     * Builds the panel once per route, because every new route drops it. Ok places the tagged type
     * as an order in the current mode, callAnother opens the passenger picker with request 9999,
     * and the two detail handlers open the host map view or the cost rules for the tagged type id.
     * Every call refreshes the types and the time row and shows the panel.
     */
    private void setSelectCarType(List<CarType> carTypes) {
        if(dialog_select_type==null&&getActivity()!=null){
            dialog_select_type=new SelectCarTypeView(getActivity(),lay_base).build(carTypes).ok(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() != null && v.getTag() instanceof CarType) {
                        if (!cbAboutCarAppointment.isChecked()) {
                            createDispatchOrder((CarType) v.getTag());
                        } else {
                            createOrder((CarType) v.getTag());
                        }
                    }
                }
            }).hasTime(true);
            dialog_select_type.callAnother(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), CallAnotherActivity.class);
                    poision = dialog_select_type.getPoision();
                    Log.d("Position", "intentposition=" + poision);
                    // When isCallAnother returns false, the current passenger is handed to the
                    // picker, with empty strings if none has been chosen yet.
                    if (!dialog_select_type.isCallAnother()) {
                        intent.putExtra("isBack", dialog_select_type.getCallAnother());
                        intent.putExtra("name", select_user_number != null ? select_user_number.getName() : "");
                        intent.putExtra("number", select_user_number != null ? select_user_number.getNumber() : "");
                    }
                    intent.putExtra("poision", poision);
                    getActivity().startActivityForResult(intent,9999);
                }
            });

            dialog_select_type.setGetDetail(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((MainActivity)getActivity()).setMap(route,((CarType)view.getTag()).getId());
                }
            });
            dialog_select_type.setGetDetail_new(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), CostRulesActivity.class);
                    intent.putExtra("valuation_id",((CarType)view.getTag()).getId());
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
     * Returns the screen to pickup selection: it resets the host, removes the route and snaps the
     * pickup back to the device location, and switches back to immediate mode. With status_prepare
     * false and route null, later car refreshes send zero estimates and never reopen the panel.
     */
    public void cancelOrder() {
        ((MainActivity)getActivity()).resetStatus();
        if(routeOverlay!=null){
            routeOverlay.removeFromMap();
            returnCurrentPotion();
            routeOverlay=null;
        }
        status_order_create=false;
        relocMarker.setVisibility(View.VISIBLE);
        state=STATE_SELECT;
        centerMarker.setVisibility(View.VISIBLE);
        hideAllView();
        tvSelectTime.setText("");
        tvSelectTime.setVisibility(View.GONE);
        cbAboutCarImmediate.setChecked(true);
        cbAboutCarAppointment.setChecked(false);
        etEndPos.setText("");

        llParams.setVisibility(View.VISIBLE);
        // The panel is dismissed and its passenger text cleared, but the object is kept until the
        // next successful route sets it to null.
        if(dialog_select_type!=null){
            dialog_select_type.setCallAnother("");
            dialog_select_type.dismiss();
        }
        status_prepare=false;
        route=null;
    }

    /**
     * Animates the circle and rectangle parts of the centre marker. The rectangle pivots at its
     * top centre, so its vertical scaling grows from the top edge. The address hint is shown again
     * afterwards.
     */
    private void startAnimator() {
        Animator animator1 = AnimatorInflater.loadAnimator(getActivity(), R.animator.animator_scale_whole);
        animator1.setTarget(circle_marker);
        animator1.start();
        Animator animator2 = AnimatorInflater.loadAnimator(getActivity(), R.animator.animtor_scale_y);
        animator2.setTarget(rectangle_marker);
        rectangle_marker.setPivotX(rectangle_marker.getWidth() / 2);
        rectangle_marker.setPivotY(0);
        animator2.start();
        dynamicHintView.setVisibility(View.VISIBLE);
    }
    /**
     * Uses the marker's bottom centre: left 500, width 60 and bottom 900 give (530, 900). The
     * point is cached on the first call, so later layout changes to the marker are not picked up.
     */
    private Point getPoint() {
        if(point == null){
            int y = centerMarker.getBottom();
            int x = centerMarker.getLeft() + centerMarker.getMeasuredWidth() / 2;
            point = new Point(x,y);
        }
        return point;
    }
}
