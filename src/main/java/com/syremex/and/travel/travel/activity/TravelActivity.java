/*
 * Shows one ride order to the passenger on a Baidu map and keeps the screen in step with the
 * order's status as it moves from dispatch through pickup, driving, end and cancellation. initData
 * posts the order id to the server and copies the returned status into state; the per-status
 * helpers and setOrderStatus then redraw markers, routes, titles and panels, and the ThisHandler
 * message posted afterwards starts or stops the recentre and fare timers. Push messages reach
 * PassengerReceiver, which runs dealBroadcast on the UI thread either to reload the order or to
 * feed driver positions into a short queue. Each queued position raises an EventBus event that
 * animates the car marker one segment at a time, and the animation's end callback raises the next
 * event. A recording dialog captures audio during the trip and saves it under a default name when
 * the passenger leaves or the trip ends.
 */
package com.syremex.and.travel.travel.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.OnTrackListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syremex.and.travel.R;
import com.syremex.and.travel.activity.appointment.ComplaintActivity;
import com.syremex.and.travel.activity.appointment.OrderFinishActivity;
import com.syremex.and.travel.activity.appointment.TripBalanceActivity;
import com.syremex.and.travel.activity.base.BaseActivity;
import com.syremex.and.travel.application.LocationApplication;
import com.syremex.and.travel.bean.DriverLocateResponseBean;
import com.syremex.and.travel.bean.ShareData;
import com.syremex.and.travel.bean.StatusBean;
import com.syremex.and.travel.service.LocationService;
import com.syremex.and.travel.travel.Util.DateUtils;
import com.syremex.and.travel.travel.Util.LocationUtils;
import com.syremex.and.travel.travel.Util.MarkMoveUtil2;
import com.syremex.and.travel.travel.config.AppConstant;
import com.syremex.and.travel.travel.module.CarInfo;
import com.syremex.and.travel.travel.module.CarMoveEvent;
import com.syremex.and.travel.travel.module.CarPointInfo;
import com.syremex.and.travel.travel.module.HistoryTrackData;
import com.syremex.and.travel.travel.module.OrderInfo;
import com.syremex.and.travel.travel.module.PayInfo;
import com.syremex.and.travel.travel.module.UserInfo;
import com.syremex.and.travel.travel.netty.PushClient;
import com.syremex.and.travel.travel.netty.module.DriverMissMsg;
import com.syremex.and.travel.travel.netty.module.LocationMsg;
import com.syremex.and.travel.travel.netty.module.MsgType;
import com.syremex.and.travel.travel.netty.module.OrderDisMissMsg;
import com.syremex.and.travel.travel.netty.module.OrderRecMsg;
import com.syremex.and.travel.travel.netty.module.OrderStartMsg;
import com.syremex.and.travel.travel.service.TrackService;
import com.syremex.and.travel.travel.view.AlertDialogUserDifine;
import com.syremex.and.travel.travel.view.CustomDialog;
import com.syremex.and.travel.travel.view.CustomProgressDialog;
import com.syremex.and.travel.travel.view.MyTableTextView;
import com.syremex.and.travel.travel.view.StarBar;
import com.syremex.and.travel.util.AppManager;
import com.syremex.and.travel.util.AppUtils;
import com.syremex.and.travel.util.LogUtils;
import com.syremex.and.travel.util.RecordUtil;
import com.syremex.and.travel.util.StatusBarCompatUtils;
import com.syremex.and.travel.util.ToastHelper;
import com.syremex.and.travel.util.UmShareWebHelp;
import com.syremex.and.travel.util.VolleyListenerInterface;
import com.syremex.and.travel.util.VolleyRequestUtil;
import com.syremex.and.travel.view.MyCircleImageView;
import com.syremex.and.travel.view.OrderEvaluateMsgDialog;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 行程界面
 */
public class TravelActivity extends BaseActivity implements OnGetRoutePlanResultListener, View.OnClickListener, BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMapLoadedCallback {
    private static final String TAG = TravelActivity.class.getSimpleName();
    /**
     * Static handle to the live screen, set in onCreate and cleared in onDestroy; it is null
     * whenever no instance exists, so any outside caller must check it before use.
     */
    public static TravelActivity mInstance = null;
    private MapView mMapView = null;
    private BaiduMap mBaiduMap;
    @BindView(R.id.rl_driver_contact)
    AutoRelativeLayout rl_driver_contact;
    @BindView(R.id.tv_driver_name)
    TextView tv_driver_name;
    @BindView(R.id.star_bar_travel)
    StarBar star_bar_travel;
    //车牌号
    @BindView(R.id.tv_car_plate_number)
    MyTableTextView tvCarPlateNumber;
    //汽车型号
    @BindView(R.id.tv_car_info)
    TextView tv_car_info;
    //所选服务
    @BindView(R.id.tv_service)
    TextView tv_service;
    @BindView(R.id.text_order_phone_type)
    TextView text_order_phone_type;
    @BindView(R.id.text_order_type)
    ImageView text_order_type;
    @BindView(R.id.text_order_cost)
    TextView text_order_cost;
    @BindView(R.id.text_order_pay)
    TextView text_order_pay;
    @BindView(R.id.text_status)
    TextView text_status;
    @BindView(R.id.text_order_wait)
    TextView text_order_wait;
    @BindView(R.id.lay_order_time)
    LinearLayout lay_order_time;
    @BindView(R.id.text_order_time)
    TextView text_order_time;
    @BindView(R.id.text_order_update)
    TextView text_order_update;
    @BindView(R.id.text_travel_share)
    TextView text_travel_share;
    @BindView(R.id.text_travel_service)
    TextView text_travel_service;
    @BindView(R.id.text_travel_complaint)
    TextView text_travel_complaint;
    @BindView(R.id.text_finish_share)
    TextView text_finish_share;
    @BindView(R.id.lay_order_accept)
    LinearLayout lay_order_accept;
    @BindView(R.id.lay_order_options)
    LinearLayout lay_order_options;
    @BindView(R.id.lay_order_finish)
    RelativeLayout lay_order_finish;
    private AutoLinearLayout all_car;
    @BindView(R.id.travel_no_tv)
    TextView travelNoTV;
    @BindView(R.id.travel_search_tv)
    TextView travelSearchTV;
    @BindView(R.id.tv_cancel_msg)
    TextView tv_cancel_msg;
    @BindView(R.id.ll_travel_cancel)
    AutoLinearLayout llTravelCancel;
    @BindView(R.id.text_finish_evaluate)
    TextView text_finish_evaluate;

    //司机头像
    @BindView(R.id.iv_driver_local)
    MyCircleImageView iv_driver_local;
    @BindView(R.id.img_travel_position)
    ImageView img_travel_position;
    @BindView(R.id.ll_travel_alarm)
    AutoLinearLayout ll_travel_alarm;
    @BindView(R.id.ll_travel_control)
    AutoLinearLayout ll_travel_control;
    @BindView(R.id.ll_travel_recording)
    AutoLinearLayout ll_travel_recording;
    @BindView(R.id.iv_travel_recording)
    ImageView iv_travel_recording;
    @BindView(R.id.tv_travel_recording)
    TextView tv_travel_recording;
    @BindView(R.id.ll_travel_bottom)
    LinearLayout ll_travel_bottom;
    private TextView tvRecordingState;
    private ImageView ivRecordingCancel, ivRecording, ivRecordingControl;
    private TextView tvRecordingDelete, tvRecordingSave;
    private EditText etRecording;
    private Dialog recordDialog;
    private Dialog saveDialog;
    /**
     * Milliseconds since the dispatch search began. showCountdownData recomputes it on every
     * countdown tick, and onPause writes it to the "contTimeSet" preferences file together with
     * the order id.
     */
    private Long contTimeSet = 0L;
    private CustomDialog contactDialog;
    private CustomDialog cancelDialog;
    private CustomDialog deleteDialog;
    private CustomDialog hintDialog;
    private Context mContext;
    //订单信息
    private OrderInfo orderInfo;
    private Context context;
    private LatLng startLatlng, endLatlng;
    private ProgressDialog progressDialog;
    private Marker dirver_overLayl;
    private Overlay start_overlay, end_overlay;
    /**
     * Local copies of the AppConstant status codes. Many checks compare state with <, <= and >=
     * rather than equality, for example state >= STATE_SEARCH && state < STATE_END, so the numeric
     * order of these constants decides which branches run; reordering their values in AppConstant
     * changes behaviour here.
     */
    private final int STATE_SEARCH = AppConstant.WAIT_ORDER;
    private final int STATE_WAIT = AppConstant.WAIT_DRIVER;
    private final int STATE_ARRIVED = AppConstant.ARRIVED;
    private final int STATE_DRIVING = AppConstant.ON_TRAVEL;
    private final int STATE_END = AppConstant.TRAVEL_END;
    private final int STATE_EVALUATE = AppConstant.TRAVEL_EVALUATE;
    private final int STATE_CANCEL = AppConstant.CANCEL_ORDER;
    private final int STATE_COMPLETE = AppConstant.ORDER_COMPLETE;
    //订单失败
    private final int STATE_FAIL = AppConstant.ORDER_FAIL;
    //司机超时未接单
    private final int STATE_TIMEOUT = AppConstant.DRIVER_TIMEOUT;
    /**
     * Server time in milliseconds at which the dispatch search began. showCountdownData reads it
     * from updateTimeList.status1, and each countdown tick subtracts it from the current time.
     */
    private Long time = 0L;
    /**
     * Guards the single extra order reload that showCountdownData makes when the start time comes
     * back as zero, so a start time that stays zero cannot cause a reload loop.
     */
    private boolean countdownReloaded = false;
    private Timer waitTimer;
    private TimerTask waitTimerTask;
    private LocationApplication trackApp = null;
    private String driverId;
    private Overlay overlayLine;
    private RoutePlanSearch mSearch = null; // 搜索模块，也可去掉地图模块独立使用
    private MyDrivingRouteOverlay myDrivingRouteOverlay = null;
    /**
     * Current order status. It starts at STATE_SEARCH and is overwritten from the server in
     * initData; onTravel, onArrived, onTravelEnd and onTravelCancel set it again. Title-bar
     * buttons, push handling, timers and the leave logic all branch on it.
     */
    private int state = STATE_SEARCH;
    /**
     * Stays true until onMapLoaded runs; dispatchRouteGet does nothing while it is true.
     */
    private boolean map_loading = true;
    /**
     * Latest car or device position. Driver location pushes and the one-shot locate listener write
     * it; the recentre button and the recentre timer read it. It is null until one of them has
     * produced a position.
     */
    private LatLng latLng_now;
    /**
     * Static, so the polyline and the point list below are shared by every instance of this screen
     * and outlive any single one.
     */
    private static PolylineOptions polyline = null;
    private static List<LatLng> pointList = new ArrayList<>();
    // 日期选择
    private String[] days = {"今天", "明天", "后天"};
    private List<DriverLocateResponseBean> list_location;
    private List<CarPointInfo> carPoints = new ArrayList<>();
    RecordUtil recordUtil = new RecordUtil();
    /**
     * True means the next tap on the record control starts a recording. onClick and
     * onRequestPermissionsResult flip it after each onRecord call, and autoSaveRecord resets it to
     * true.
     */
    private boolean mStartRecording = true;
    long timeWhenPaused = 0;
    private String audioName = null;
    private String mFilePath = null;
    private String wavStr = ".wav";
    private String newRecordPath;
    private Timer travelTimer;
    private TimerTask travelTimerTask;
    /**
     * Queue of driver positions waiting to be animated. addPoint appends each new position and
     * drops the oldest once the size reaches 4, so at most three positions wait; dealCarMove takes
     * one per move event.
     */
    private Queue<LatLng> listPoint = new LinkedList<>();
    Marker marker1;
    Marker marker2;
    //创建当前位置的窗口信息
    View markerView1;
    //创建当前位置的窗口信息
    View markerView2;
    //创建文本构造器
    MarkerOptions textMarker1;
    MarkerOptions textMarker2;
    private File mTempFile;
    private Gson gson = null;
    private DecimalFormat secondFormat = new DecimalFormat("0.00");
    private static final int REQUEST_GMS = 0;
    private static final String permission = Manifest.permission.ACCESS_FINE_LOCATION;
    /**
     * Position the car marker was last moved to. dealCarMove measures each new point against it
     * and starts an animation only when the gap is at least 5.
     */
    private LatLng location;
    private LBSTraceClient traceClient;
    private LatLng locationLatlng;
    /**
     * Time in milliseconds at which the latest map gesture began; onMapStatusChangeStart sets it
     * and onMapStatusChangeFinish reads it.
     */
    private long cntTime = 0L;
    private String orderId;
    private int orderType;
    private Timer timer;
    private TimerTask timerTask;
    private JSONObject result;
    private CountDownTimer mTimer;
    private PassengerReceiver receiver;
    /**
     * True between onResume and onPause. The dispatch countdown opens its keep-waiting prompt only
     * while this is set.
     */
    private boolean isFront = false;
    private long appointTime;
    private String lon = "";
    private String lat = "";
    private CustomProgressDialog p = null;
    private PlanNode sNode = null;
    private PlanNode eNode = null;
    private SimpleDateFormat mdhm = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
    private boolean firstGetDriver = false;
    /**
     * Pixel height of the car icon, measured when the car marker is first created. Info windows
     * are offset by minus half of it, and it stays 0 until that marker exists.
     */
    private int carHeight;
    private LocationService locService;
    /**
     * Each flag is set once the waiting or the driving info window has been filled. dealBroadcast
     * calls setDispatchWindow from location pushes only while the matching flag is still false;
     * after that, the car animation callbacks keep the window positioned.
     */
    boolean waitInfo = false, drivingInfo = false;
    /**
     * Cleared when a driver accepts. cancelOrder2 returns it to the caller for immediate orders
     * that are cancelled while still searching.
     */
    private String failDriverIds = "";
    private double cost;
    /**
     * Fare, distance and elapsed-time text from the last getOrderCost reply. setDispatchWindow
     * shows the driving info window only once totalCost is non-empty.
     */
    private String totalCost = "";
    private double total_distance2;
    private String drivedTimeStr;
    /**
     * First route line from the driver to the pickup point, found by dispatchTimeGet.
     * setDispatchWindow needs it before it can show the waiting info window.
     */
    private RouteLine route;
    /**
     * Raw tabOrder object from the last order reply, kept so showCountdownData can read its
     * updateTimeList.
     */
    private JSONObject tabOrderObject;

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
        // Records when the gesture started, so onMapStatusChangeFinish can tell a real drag from a
        // brief change.
        cntTime = System.currentTimeMillis();
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        //返回当前位置
        if (System.currentTimeMillis() - cntTime > 400) {
            // Restarts the recentre timer only for changes lasting over 400 ms. A drag that began
            // 600 ms earlier restarts it, so the map returns to latLng_now 10 s later; a 300 ms
            // change leaves the running timer alone.
            startTimer();
        }
    }

    /**
     * Builds the screen in a fixed order: location permission and a one-shot locate, the
     * info-window views, view binding, the title bar, the handler, the map and route searches, the
     * push receiver, the dialogs, and finally the EventBus subscription. The order id comes from
     * the "order_Id" extra; the order itself is loaded later, in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackApp = LocationApplication.getInstance();
        StatusBarCompatUtils.resetStatusBarIconColor(this, true);
        setContentView(R.layout.activity_travel);
        context = this;
        mInstance = this;
        // Shows the progress dialog and dismisses it at once, so the instance exists; initData
        // later calls show and dismiss on it when loading on resume.
        progressDialog = ProgressDialog.show(this, "", "获取数据中...", false, false);
        progressDialog.dismiss();
        populateAutoComplete();
        // Drops every queued Volley request tagged with the empty string before this screen starts
        // its own requests.
        if (LocationApplication.getRequestQueue() != null) {
            LocationApplication.getRequestQueue().cancelAll("");
        }
        traceClient = LocationApplication.getInstance().getClient();
        mContext = this;
        // creatTextMarker inflates its layouts with mContext, so this call must stay after
        // mContext is assigned on the line above.
        creatTextMarker();
        ButterKnife.bind(this);
        setNavBtn(R.mipmap.ic_back_gray, "", 0, getString(R.string.cancel_order));
        setRightTextColor(ContextCompat.getColor(mContext, R.color.color_blue));
        setTitle(getString(R.string.waiting_pick_up));
        // The handler must exist before any order load finishes, because initData posts
        // GET_ORDER_SUCCESS to it.
        handler = new ThisHandler(this);
        gson = new Gson();
        orderId = getIntent().getStringExtra("order_Id");
        star_bar_travel.setClickable(false);
        initMap();
        // Receives the service's push messages under AppConstant.SERVICE_RECEIVER; onDestroy
        // unregisters it.
        receiver = new PassengerReceiver(new android.os.Handler());
        IntentFilter filter = new IntentFilter(AppConstant.SERVICE_RECEIVER);
        registerReceiver(receiver, filter);
        new IntentFilter(AppConstant.CARMOVE_RECEIVERINFO);
        AppManager.getAppManager().addActivity(this);
        travelTimer = new Timer();
        initDialog();
        all_car = findViewById(R.id.all_car);
        // Both touch listeners return true, so touches on these panels are consumed and do not
        // fall through to the map beneath them.
        all_car.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {

                return true;
            }
        });

        llTravelCancel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {

                return true;
            }
        });
        // Subscribes last, so move events are handled only after the map and views exist.
        initEventBus();
    }

    private void initEventBus() {
        // EventBus throws if the same subscriber is registered twice, hence the check; unreg
        // mirrors it when unregistering.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void unreg() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Runs on the main thread for each posted "move" event. It ignores the event while an
     * animation is running, which makes the marker animate queued points strictly one after
     * another; the animation's finish callback posts the next event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void carMove(CarMoveEvent carMoveEvent) {
        if (carMoveEvent!=null&&carMoveEvent.getName().equals("move")&&!isDrawDriverOverLay){
            dealCarMove();
        }
    }



    /**
     * Creates every reusable dialog once. Later code calls show and dismiss on these fields
     * without null checks, so this must run before any of them is used.
     */
    private void initDialog() {
        cancelOrderDialog();
        showRecordingDialog();
        showRecordingDeleteDialog();
        showRecordingSaveDialog();
        showServicePhoneDialog();
        showHintDialog();
    }

    /**
     * 捕获按键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key takes the same path as the title-bar back button instead of closing
        // directly, so a running recording can be saved first.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            thisFinish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * The right button cancels without confirmation while still searching, asks for confirmation
     * while waiting for the driver, and does nothing in any other state.
     */
    @Override
    protected void HandleTitleBarEvent(TitleBar component, View v) {
        switch (component) {
            case LEFT:
                thisFinish();
                break;
            case RIGHT:
                if (state == this.STATE_SEARCH) {
                    cancelOrder2();
                } else if (state == this.STATE_WAIT) {
                    showCancelOrderDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Clears the end timer while still searching, then lets showAutoSaveDialog decide whether to
     * finish at once or ask about the recording first, and finally stops the location client.
     */
    private void thisFinish() {
        checkEndTimer();
        showAutoSaveDialog();
        closeLocationClient();
    }

    /**
     * Loads the order and redraws the screen for its status. Called with no argument, Java passes
     * an empty array rather than null, so resumeFlg != null still holds and GET_ORDER_SUCCESS is
     * posted after every successful load. Only a non-empty call, such as initData(true) from
     * onResume, also shows and dismisses the progress dialog.
     */
    private void initData(Boolean... resumeFlg) {
        if (resumeFlg != null && resumeFlg.length > 0) {
            progressDialog.show();
        }
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        VolleyRequestUtil.AddRequestPost(this,
                "http://app.travel.example/appdev/rest/api/travel/mobile/getOrderInfo",
                "getOrder", params,
                new VolleyListenerInterface(this) {

                    @Override
                    public void onMySuccess(JSONObject result) {
                        try {
                            if (resumeFlg != null && resumeFlg.length > 0) {
                                progressDialog.dismiss();
                            }
                            // A non-zero errorCode leaves the screen unchanged; only a zero
                            // errorCode with a data object goes on to update it.
                            if (result.getInt("errorCode") == 0) {
                                if (context != null) {
                                    JSONObject jsonObject = result.getJSONObject("data");
                                    if (jsonObject != null) {

                                        // getString and getJSONObject throw when a key is absent,
                                        // so a reply without tabPay or tabOrder skips the rest and
                                        // ends in the catch below.
                                        String pay = jsonObject.getString("tabPay");
                                        String order = jsonObject.getString("tabOrder");
                                        tabOrderObject = jsonObject.getJSONObject("tabOrder");
                                        if (tabOrderObject != null) {
                                            orderInfo = new Gson().fromJson(order, OrderInfo.class);
                                            state = orderInfo.getOrder_status();
                                            PayInfo payInfo = null;
                                            UserInfo driver = null;
                                            CarInfo car = null;
                                            driverId = orderInfo.getDriver_id();
                                            // JSONObject.get throws for an absent key rather than
                                            // returning null. A reply lacking tabPay,
                                            // driverTabUser or tabcar therefore also ends in the
                                            // catch and leaves the screen as it was.
                                            if (jsonObject.get("tabPay") != null) {
                                                payInfo = new Gson().fromJson(pay, PayInfo.class);
                                            }
                                            if (jsonObject.get("driverTabUser") != null) {
                                                driver = new Gson().fromJson(jsonObject.get("driverTabUser").toString(), UserInfo.class);
                                                driverInfo = driver;
                                            }
                                            if (jsonObject.get("tabcar") != null) {
                                                car = new Gson().fromJson(jsonObject.get("tabcar").toString(), CarInfo.class);
                                            }

                                            orderType = orderInfo.getOrder_type();
                                            // The appointment time is read only for appointment
                                            // orders; for other orders it keeps its earlier value.
                                            if (orderType == AppConstant.ORDER_APPOOINT) {
                                                appointTime = orderInfo.getAppointment_time();
                                            }

                                            // Location arrays hold longitude at index 0 and
                                            // latitude at index 1.
                                            double lat = orderInfo.getStart_poinit_location()[1];
                                            double lon = orderInfo.getStart_poinit_location()[0];
                                            double elat = orderInfo.getEnd_point_location()[1];
                                            double elon = orderInfo.getEnd_point_location()[0];
                                            // For orders at or past STATE_END that were not
                                            // cancelled, the real pickup and drop-off points
                                            // replace the planned ones where the server sent them,
                                            // so a finished trip is drawn where it actually
                                            // happened.
                                            if (orderInfo.getOrder_status() >= STATE_END && orderInfo.getOrder_status() != STATE_CANCEL) {
                                                if (orderInfo.getStart_poinit_location_real() != null) {
                                                    lat = orderInfo.getStart_poinit_location_real()[1];
                                                    lon = orderInfo.getStart_poinit_location_real()[0];
                                                }
                                                if (orderInfo.getEnd_point_location_real() != null) {
                                                    elat = orderInfo.getEnd_point_location_real()[1];
                                                    elon = orderInfo.getEnd_point_location_real()[0];
                                                }

                                            }

                                            startLatlng = new LatLng(lat, lon);
                                            endLatlng = new LatLng(elat, elon);

                                            sNode = PlanNode.withLocation(startLatlng);
                                            eNode = PlanNode.withLocation(endLatlng);
                                            // Until driving starts, the camera fits the pickup
                                            // point alone. From STATE_DRIVING on it fits both
                                            // ends, and the location client that reports every 5
                                            // seconds is started.
                                            LatLngBounds.Builder builder = new LatLngBounds.Builder();
                                            builder.include(startLatlng);
                                            if (state >= STATE_DRIVING) {
                                                builder.include(endLatlng);

                                                initLocation();
                                            }
                                            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
                                            // state was copied from this same status above, so
                                            // this condition holds on every load and the block
                                            // always runs.
                                            if (state <= orderInfo.getOrder_status()) {
                                                state = orderInfo.getOrder_status();
                                                // TrackService is started for every status from
                                                // searching up to, but not including, trip end.
                                                if (state >= STATE_SEARCH && state < STATE_END) {
                                                    Intent intent = new Intent(TravelActivity.this, TrackService.class);
                                                    intent.putExtra("startThread", true);
                                                    context.startService(intent);
                                                }
                                                if (state == STATE_SEARCH) {
                                                    searchCar();
                                                } else if (state == STATE_WAIT) {
                                                    // Compares order_type with the literal 2, while
                                                    // other checks use AppConstant.ORDER_APPOOINT. The
                                                    // appointment time line appears only when a non-zero
                                                    // time was loaded.
                                                    if (orderInfo.getOrder_type() == 2) {
                                                        if (appointTime != 0L) {
                                                            lay_order_time.setVisibility(View.VISIBLE);
                                                            text_travel_complaint.setVisibility(View.GONE);
                                                            text_order_time.setText("订单将于" + mdhm.format(new Date(appointTime)) + "开始");
                                                        }

                                                    }
                                                    // Driver details are filled here only when
                                                    // gotoPickUp is 0; setOrderStatus calls
                                                    // waitForDriver for every status past searching
                                                    // anyway.
                                                    if (orderInfo.getGotoPickUp() == 0) {
                                                        waitForDriver(driver, car);
                                                    }
                                                } else if (state == STATE_ARRIVED) {
                                                    onArrived(driver, car);
                                                } else if (state == STATE_DRIVING) {
                                                    onTravel(orderInfo, driver, car);
                                                    getOrderCost();
                                                    dispatchRouteGet();
                                                } else if (state == STATE_END) {
                                                    // Marks the recording as belonging to an ended trip,
                                                    // so showAutoSaveDialog saves it and finishes
                                                    // without asking.
                                                    recordIndex = 3;
                                                    onTravelEnd();
                                                } else if (state == STATE_CANCEL) {
                                                    String msg = "";
                                                    if (!TextUtils.isEmpty(orderInfo.getCal_reason_note())) {
                                                        msg = orderInfo.getCal_reason_note();
                                                    }
                                                    onTravelCancel(msg);
                                                }
                                                // The paid amount is shown only for ended,
                                                // non-cancelled orders that carried a tabPay
                                                // section.
                                                if (state != STATE_CANCEL && state >= STATE_END) {

                                                    if (payInfo != null) {
                                                        text_order_cost.setText(String.valueOf(payInfo.getPay_amount() + "元"));
                                                    }
                                                }
                                            }
                                            // Runs after the per-status helpers, so its visibility
                                            // and title changes win wherever both touch the same
                                            // view.
                                            setOrderStatus(driver, car, orderInfo);
                                            getMemberFlag(orderInfo.getSubstitutionFlag());
                                            text_order_type.setImageResource(getOrderType(orderInfo.getOrder_type2()));
                                            if (driverInfo != null) {
                                                tv_driver_name.setText(driverInfo.getNikename());
                                                star_bar_travel.setStarMark(driverInfo.getLevel());

                                            }
                                            if (car != null) {
                                                tvCarPlateNumber.setText(car.getCar_plate_number());
                                                tv_car_info.setText(car.getCar_color() + " " + car.getCar_model());
                                            }
                                            // Always true here because of the varargs behaviour
                                            // noted on initData, so the handler re-evaluates the
                                            // recentre and fare timers after each load.
                                            if (resumeFlg != null) {
                                                handler.sendEmptyMessage(HandlerType.GET_ORDER_SUCCESS.ordinal());
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            if (resumeFlg != null && resumeFlg.length > 0) {
                                progressDialog.dismiss();
                            }
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        if (resumeFlg != null && resumeFlg.length > 0) {
                            progressDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Opens the push connection only when it is not already open, so repeated onResume calls do
     * not open a second one.
     */
    private void initMsgClient() {
        if (!PushClient.isOpen()) {
            PushClient.start();
        }
    }

    private UserInfo driverInfo;

    /**
     * Configures the map once: hides the zoom and scale controls, starts at zoom 15, turns off
     * rotate and overlook gestures, and wires this screen as the map-status listener and as the
     * route-result listener for mSearch. searchForCar gets its own listener later, in
     * dispatchTimeGet.
     */
    private void initMap() {
        mMapView = findViewById(R.id.bmapView);
        mMapView.showZoomControls(false);
        mMapView.removeViewAt(1);
        mMapView.removeViewAt(2);
        mMapView.showScaleControl(false);
        trackApp.initBmap(mMapView);

        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(15f));

        mBaiduMap.setOnMapLoadedCallback(this);
        mBaiduMap.setOnMapStatusChangeListener(this);
        // 初始化搜索模块，注册事件监听
        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(this);
        mBaiduMap.getUiSettings().setRotateGesturesEnabled(false);
        mBaiduMap.getUiSettings().setOverlookingGesturesEnabled(false);
        searchForCar = RoutePlanSearch.newInstance();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Sets isDrawDriverOverLay so late move events are ignored. It then releases the trace client,
     * the map, the receiver, the location service listener, every timer and the EventBus
     * registration. A recording still in progress (mStartRecording false) is stopped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        traceClient.onDestroy();
        isDrawDriverOverLay = true;
        mInstance = null;
        overlayLine = null;
        mMapView.onDestroy();
        unregisterReceiver(receiver);
        if (locService != null) {
            locService.unregisterListener(listener); //注销掉监听
            locService.stop(); //停止定位服务
        }
        stopTimer();
        stopDrivingTimer();
        closeLocationClient();
        cancelWaitTimer();
        clearEndTimer();
        if (travelTimer != null) {
            travelTimer.cancel();
        }
        if (!mStartRecording) {
            recordUtil.stopRecording();
        }
        unreg();

    }

    /**
     * Reloads the order with the progress dialog on each return to the screen and clears isPause
     * so the timer tasks act again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        initData(true);
        initMsgClient();
        timerResume();
        isFront = true;
    }

    private Timer timer_driving;
    private TimerTask timerTask_driving;

    /**
     * Polls the fare every 2 s, after a first 2 s delay, while not paused. A task is scheduled
     * only when none is pending, so the repeated calls after each order load do not stack tasks.
     * pauseDrivingTimer clears the task but keeps the Timer, so a later call can reschedule on it.
     */
    private void refreshDrivingTimer() {
        if (timer_driving == null) {
            timer_driving = new Timer();
        }
        if (timerTask_driving == null) {
            timerTask_driving = new TimerTask() {
                @Override
                public void run() {
                    if (!isPause) {
                        getOrderCost();
                    }
                }
            };
            timer_driving.schedule(timerTask_driving, 1000 * 2, 1000 * 2);
        }
    }

    /**
     * Full stop: unlike pauseDrivingTimer, it also cancels and drops the Timer, which cannot be
     * reused once cancelled.
     */
    private void stopDrivingTimer() {
        if (timerTask_driving != null) {
            timerTask_driving.cancel();
            timerTask_driving = null;
        }
        if (timer_driving != null) {
            timer_driving.purge();
            timer_driving.cancel();
            timer_driving = null;
        }
    }

    private void pauseDrivingTimer() {
        if (timerTask_driving != null) {
            timerTask_driving.cancel();
            timerTask_driving = null;
        }
    }

    /**
     * Stops the recentre task and the fare task, then saves the elapsed search time and the order
     * id to preferences.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
        timerPause();
        pauseDrivingTimer();
        isFront = false;
        if (contTimeSet != null) {
            SharedPreferences share = getSharedPreferences("contTimeSet", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = share.edit();
            editor.putLong("contTimeSet", contTimeSet);
            editor.commit();
            editor.putString("orderId", orderId);
            editor.commit();
        }
    }

    /**
     * Handles the bound buttons of the trip panels. Most entries open a dialog or another screen;
     * the complaint, evaluate and finish entries read the loaded orderInfo.
     */
    @OnClick({R.id.lay_order_finish, R.id.ll_travel_recording, R.id.ll_travel_alarm, R.id.text_finish_evaluate,
            R.id.text_travel_share, R.id.text_travel_service, R.id.text_travel_complaint, R.id.img_travel_position,
            R.id.tv_service, R.id.rl_driver_contact})
    public void viewOnClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_driver_contact:
                showDriverPhoneDialog();
                break;
            case R.id.tv_service:
                contactDialog.show();
                break;
            case R.id.img_travel_position:
                returnCurrentPotion(mBaiduMap, latLng_now);
                break;
            case R.id.text_travel_complaint:
                // No complaint is allowed while still searching or after cancellation. Otherwise
                // complaintStatus 0 opens the complaint screen, and 1 to 3 only show a toast. This
                // branch reads orderInfo, so it relies on an order having been loaded.
                if (state == STATE_SEARCH||state == STATE_CANCEL){
                    ToastHelper.showToast("您在该订单状态下，不得投诉...");
                    break;
                }
                if (orderInfo.getComplaintStatus() == 0) {
                    Intent data = new Intent(TravelActivity.this,
                            ComplaintActivity.class);
                    data.putExtra("order_id", orderId);
                    startActivity(data);
                } else if (orderInfo.getComplaintStatus() == 1) {
                    ToastHelper.showToast("您已投诉该订单，正在受理...");
                } else if (orderInfo.getComplaintStatus() == 2) {
                    ToastHelper.showToast("您对该订单的投诉已被受理，请您耐心等待解决结果。");
                } else if (orderInfo.getComplaintStatus() == 3) {
                    ToastHelper.showToast("您对该订单的投诉已解决。");
                }
                break;
            case R.id.text_travel_service:
                contactDialog.show();
                break;
            case R.id.text_travel_share:
              getShareTripData();
                break;
            case R.id.ll_travel_recording:
                recordDialog.show();
                break;
            case R.id.ll_travel_alarm:
                showAlarmPhoneDialog();
                break;
            case R.id.text_finish_evaluate:

                // A completed order shows its stored evaluation in a dialog, with an empty tag
                // list when none came back. Any other status opens the finish screen for
                // evaluating.
                if (orderInfo != null) {
                    if (orderInfo.getOrder_status() == STATE_COMPLETE) {
                        if (orderInfo.getEvaluationTagList() != null && orderInfo.getEvaluationTagList().size() > 0) {
                            setDialog(orderInfo.getEvaluationTagList(), orderInfo.getEvaluation());
                        } else {
                            setDialog(new ArrayList<String>(), orderInfo.getEvaluation());
                        }
                    } else {
                        Intent intent = new Intent(this, OrderFinishActivity.class);
                        intent.putExtra("order_id", orderId);
                        startActivity(intent);
                    }

                }
                break;
            // Opens the balance screen and sets an OK result with SetFlg 1 but leaves this screen
            // open, so the caller receives the result only when this screen later finishes.
            case R.id.lay_order_finish:
                Intent intent1 = new Intent(this, TripBalanceActivity.class);
                intent1.putExtra("amount", cost);
                intent1.putExtra("orderId", orderId);
                intent1.putExtra("status", orderInfo.getOrder_status());
                startActivity(intent1);
                Intent intent = new Intent();
                intent.putExtra("SetFlg", 1);
                setResult(RESULT_OK, intent);
                break;
            default:
                break;
        }
    }

    private OrderEvaluateMsgDialog dialog;

    /**
     * Builds the dialog on first use and reuses it afterwards, so every later call shows the tags
     * and star count passed the first time.
     */
    private void setDialog(List<String> strings, int star) {
        if (dialog == null){
            dialog = new OrderEvaluateMsgDialog(this).build(strings,star);
        }
        dialog.show();
    }

    /**
     * Stores the latest device position as strings in lon and lat for insertPolice. The work runs
     * on a new thread for each fix, so those fields are written off the main thread.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(final BDLocation bdLocation) {
            new Thread() {
                public void run() {
                    StringBuilder sb = new StringBuilder();
                    sb.append("经度===").append(bdLocation.getLongitude()).append("\n");
                    sb.append("纬度===").append(bdLocation.getLatitude()).append("\n");
                    lon = String.valueOf(bdLocation.getLongitude());
                    lat = String.valueOf(bdLocation.getLatitude());
                    LogUtils.i("经度===" + lon + "===纬度===" + lat);
                    sb.append("定位方式===");
                    if (bdLocation.getLocType() == BDLocation.TypeGpsLocation) {
                        sb.append("GPS");
                    } else {
                        sb.append("网络");
                    }
                }
            }.start();
        }

    }

    private LocationClient mLocationClient;

    /**
     * Stops any running client, then creates a new one that reports every 5000 ms with address
     * lookup and feeds MyLocationListener. initData calls it on every load at or past
     * STATE_DRIVING, so each reload replaces the client.
     */
    private void initLocation() {
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stop();
        }
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(new TravelActivity.MyLocationListener());
        mLocationClient.start();
        LocationClientOption option = new LocationClientOption();
        option.setScanSpan(5000);
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
    }

    private void closeLocationClient() {
        try {
            // mLocationClient is created only by initLocation, for states from driving on. It is
            // stopped here whenever one was created.
            if (mLocationClient != null) {
                if (mLocationClient.isStarted()) {
                    mLocationClient.stop();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /// <summary>
    /// 静默紧急报警
    /// </summary>
    private void insertPolice() {
        // Sends a silent alarm report with the order id and the last device position from
        // MyLocationListener. If no fix has arrived yet, lon and lat are still empty strings and
        // are sent as they are. Success and failure both show the server message.
        HashMap<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        map.put("lon", "" + lon);
        map.put("lat", "" + lat);
        VolleyRequestUtil.AddRequestPost(this, "http://app.travel.example/appdev/rest/api/travel/mobile/insertPolice", "", map, new VolleyListenerInterface(this) {

            @Override
            public void onMySuccess(JSONObject result) {
                try {
                    if (result.getInt("errorCode") == 0) {
                        ToastHelper.showToast(result.getString("message"));
                        LogUtils.e("insertPolice===success===" + result.toString());
                    } else {
                        ToastHelper.showToast(result.getString("message"));
                        LogUtils.e("insertPolice===message===" + result.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                LogUtils.e("insertPolice===error===" + error.toString());
            }
        });
    }

    /**
     * Dialog opened by the dispatch countdown. Its negative button cancels through cancelOrder2;
     * the positive button only closes it, so the search continues.
     */
    private void cancelOrderDialog() {
        cancelDialog = new CustomDialog(mContext);
        cancelDialog.builder()
                .setTitle("附近暂无可用车辆，是否继续等待？")
                .setNegativeButton("取消订单", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cancelOrder2();
                    }
                }).setPositiveButton("继续等待", new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    private void hintCancelDialog() {
        if (cancelDialog != null) {
            cancelDialog.dismiss();
        }
    }

    /**
     * Built fresh on each call. Confirming calls cancelOrder, which opens the cancellation screen
     * on success.
     */
    private void showCancelOrderDialog() {
        new AlertDialogUserDifine(this)
                .builder()
                .setTitle("是否确定取消订单")
                .setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelOrder();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    /**
     * The driver's username serves both as the title and as the number to dial. A call needs
     * mayRequestContacts to pass and CALL_PHONE to be granted; otherwise the tap ends without a
     * call. With no driver loaded, no dialog appears.
     */
    private void showDriverPhoneDialog() {
        if (driverInfo == null) {
            return;
        }
        CustomDialog driverDialog = new CustomDialog(mContext);
        driverDialog.builder()
                .setTitle(driverInfo.getUsername())
                .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                }).setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mayRequestContacts() && driverInfo != null && driverInfo.getUsername() != null) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + driverInfo.getUsername()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    startActivity(intent);
                }
            }
        });
        driverDialog.show();
    }

    /**
     * Returns true below Android M or when CALL_PHONE is already granted. Otherwise it asks for
     * the permission under request code 100 and returns false. onRequestPermissionsResult handles
     * code 100 in its default branch, so the user has to tap again after granting.
     */
    protected boolean mayRequestContacts() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 100);
            return false;
        }
        return true;
    }

    /**
     * Built once in initDialog and shown from both service buttons. It dials the fixed service
     * line under the same permission checks as the driver dialog.
     */
    private void showServicePhoneDialog() {
        contactDialog = new CustomDialog(mContext);
        contactDialog.builder()
                .setTitle(String.valueOf("400-000-0000"))
                .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                }).setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mayRequestContacts()) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + String.valueOf("400-000-0000")));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    startActivity(intent);
                }
            }
        });
    }

    private void showAlarmPhoneDialog() {
        CustomDialog alarmDialog = new CustomDialog(mContext);
        alarmDialog.builder()
                .setTitle("如遇险情请拨打报警电话" + getString(R.string.text_police_phone))
                .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                }).setPositiveButton("拨打", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The alarm report is sent before the permission check, so it goes out even when
                // the call itself cannot be placed.
                insertPolice();
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getString(R.string.text_police_phone)));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                startActivity(intent);
            }
        });
        alarmDialog.show();
    }

    /**
     * 返回到百度地图当前位置
     */
    private void returnCurrentPotion(final BaiduMap baiduMap, final LatLng locationLatlng) {
        // Pans the map to the given point over 200 ms. The pan is wrapped in runOnUiThread because
        // the recentre timer calls this method from its own thread. A null point does nothing.
        if (locationLatlng != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MapStatusUpdate i = MapStatusUpdateFactory.newLatLng(locationLatlng);
                    baiduMap.animateMapStatus(i, 200);
                }
            });
        }
    }

    /**
     * Hides the accept and finish panels and any info window. Each status helper calls it first
     * and then shows what it needs.
     */
    private void hideAllView() {
        lay_order_accept.setVisibility(View.GONE);
        lay_order_finish.setVisibility(View.GONE);
        mBaiduMap.hideInfoWindow();
    }

    private void hideTravelInfo() {
        setRightTextGone(View.GONE);
    }


    /**
     * 取消订单
     * 修改订单状态
     */
    private void cancelOrder() {
        // Cancels through the server. On success it returns SetFlg 1, opens CancelOrderActivity
        // for this order and closes this screen. Errors and non-zero replies leave everything as
        // it is, and nothing is sent when orderId is null.
        if (orderId != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("orderId", orderId);
            params.put("uid", LocationApplication.uid);

            VolleyRequestUtil.RequestPost(TravelActivity.this, "http://app.travel.example/appdev/rest/api/travel/mobile/setCancle", "", params, new VolleyListenerInterface(TravelActivity.this) {
                @Override
                public void onMySuccess(JSONObject result) {
                    try {
                        if (result.getInt("errorCode") == 0) {
                            Intent intent = new Intent();
                            intent.putExtra("SetFlg", 1);
                            setResult(RESULT_OK, intent);
                            Intent intent1 = new Intent(TravelActivity.this, CancelOrderActivity.class);
                            intent1.putExtra("orderId", orderId);
                            startActivity(intent1);
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onMyError(VolleyError error) {

                }
            });
        }
    }

    /**
     * Makes the same server call as cancelOrder, but on success it finishes only while still
     * searching: immediate orders also return failDriverIds, and appointment orders return only
     * SetFlg 1. In any other state a successful reply leaves the screen open.
     */
    private void cancelOrder2() {
        if (orderId != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("orderId", orderId);
            params.put("uid", LocationApplication.uid);

            VolleyRequestUtil.RequestPost(TravelActivity.this, "http://app.travel.example/appdev/rest/api/travel/mobile/setCancle", "", params, new VolleyListenerInterface(TravelActivity.this) {
                @Override
                public void onMySuccess(JSONObject result) {
                    try {
                        if (result.getInt("errorCode") == 0) {
                            if (state == STATE_SEARCH && orderType == AppConstant.ORDER_IMMEDIATE) {
                                Intent intent = new Intent();
                                intent.putExtra("SetFlg", 1);
                                intent.putExtra("failDriverId", failDriverIds);
                                setResult(RESULT_OK, intent);
                                finish();
                            } else if (state == STATE_SEARCH && orderType == AppConstant.ORDER_APPOOINT) {
                                Intent intent = new Intent();
                                intent.putExtra("SetFlg", 1);
                                setResult(RESULT_OK, intent);
                                finish();

                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onMyError(VolleyError error) {

                }
            });
        }
    }

    /**
     * 等待接单
     */
    private void searchCar() {
        // Moves state back to searching only when it is not already past searching, so a late call
        // cannot undo a driver assignment.
        if (state <= this.STATE_SEARCH) {
            state = STATE_SEARCH;
            hideAllView();
            rl_driver_contact.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 等待司机接单
     */
    private void waitForDriver(UserInfo driver, CarInfo car) {
        // With no driver, the panel shows placeholder dashes. With a driver, car is read without a
        // null check, so callers must pass the car together with the driver. The avatar is loaded
        // only for a non-empty header path.
        rl_driver_contact.setClickable(true);
        if (driver == null) {
            tv_driver_name.setText("--");
            star_bar_travel.setStarMark(0);
            tvCarPlateNumber.setText("--");
            tv_car_info.setText("-- --");
        } else {
            driverId = driver.getUid();
            tv_driver_name.setText(driver.getNikename());
            int level = driver.getLevel();
            star_bar_travel.setStarMark(level);
            tvCarPlateNumber.setText(car.getCar_plate_number());
            String string = car.getCar_color() + " " + car.getCar_model();
            tv_car_info.setText(string);
            if (driver.getUserHeader() != null && !driver.getUserHeader().isEmpty()) {
                try {
                    setHead(driver.getUserHeader());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * For non-immediate orders more than 30 minutes away (1000 * 60 * 30 = 1,800,000 ms) the start
     * time is shown instead. For example, an appointment 40 minutes out shows the time, while one
     * 20 minutes out plans a driving route from the driver to the pickup point on searchForCar.
     */
    private void updateCarInfoWaiting(LatLng driverLatLng) {
        if (orderType != AppConstant.ORDER_IMMEDIATE && (appointTime - System.currentTimeMillis()) >= (1000 * 60 * 30)) {
            String s = "订单将于" + mdhm.format(new Date(appointTime)) + "开始";
            text_order_time.setText(s);
        } else {
            PlanNode driverNode = PlanNode.withLocation(driverLatLng);
            searchForCar.drivingSearch((new DrivingRoutePlanOption())
                    .from(driverNode)
                    .to(sNode)
                    .policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST));
        }
    }

    /**
     * Switches to the driving layout. car is dereferenced without a check, so a driving order must
     * come with its car; the driver fields are filled only when a driver is present.
     */
    private void onTravel(OrderInfo orderInfo, UserInfo driver, CarInfo car) {
        if (p != null) {
            p.dismiss();
        }
        state = this.STATE_DRIVING;
        hideAllView();
        if (driver != null) {
            tv_driver_name.setText(driver.getNikename());
            int level = driver.getLevel();
            star_bar_travel.setStarMark(level);
        }
        tvCarPlateNumber.setText(car.getCar_plate_number());
        tv_car_info.setText(car.getCar_color() + " " + car.getCar_model());
        setTitle(getText(R.string.traveling_title));
        hideTravelInfo();
        rl_driver_contact.setVisibility(View.VISIBLE);
        ll_travel_control.setVisibility(View.VISIBLE);
        ll_travel_recording.setVisibility(View.VISIBLE);
        ll_travel_alarm.setVisibility(View.VISIBLE);
        text_travel_complaint.setVisibility(View.GONE);
    }

    /**
     * Has the same requirement as onTravel: car must be non-null. Complaints stay hidden until the
     * trip ends.
     */
    private void onArrived(UserInfo driverInfo, CarInfo car) {
        if (p != null) {
            p.dismiss();
        }
        state = this.STATE_ARRIVED;
        hideAllView();
        if (driverInfo != null) {
            tv_driver_name.setText(driverInfo.getNikename());
            star_bar_travel.setStarMark(driverInfo.getLevel());
        }
        tvCarPlateNumber.setText(car.getCar_plate_number());
        tv_car_info.setText(car.getCar_color() + " " + car.getCar_model());
        setTitle(getText(R.string.text_not_start));
        hideTravelInfo();
        text_travel_complaint.setVisibility(View.GONE);
    }

    /**
     * Shows the finish panel and the complaint entry, and keeps the driver contact tappable after
     * the trip.
     */
    private void onTravelEnd() {
        state = this.STATE_END;
        hideAllView();
        setTitle(getText(R.string.travel_end_title));
        ToastHelper.showToast("行程结束");
        hideTravelInfo();
        rl_driver_contact.setVisibility(View.VISIBLE);
        rl_driver_contact.setClickable(true);
        lay_order_finish.setVisibility(View.VISIBLE);
        text_travel_complaint.setVisibility(View.VISIBLE);
    }

    /**
     * Hides every trip control and shows the cancellation panel with the server's reason, which
     * may be an empty string.
     */
    private void onTravelCancel(String cancelMsg) {
        state = this.STATE_CANCEL;
        hideAllView();
        setTitle(getString(R.string.text_status20));
        hideTravelInfo();
        text_status.setVisibility(View.GONE);
        rl_driver_contact.setVisibility(View.GONE);
        img_travel_position.setVisibility(View.GONE);
        text_travel_share.setVisibility(View.GONE);
        text_travel_complaint.setVisibility(View.GONE);
        lay_order_accept.setVisibility(View.VISIBLE);
        llTravelCancel.setVisibility(View.VISIBLE);
        tv_cancel_msg.setText(cancelMsg);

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
     * Receives results for mSearch, which plans both the start-to-end route and the routes from
     * the driver to the destination. On success, the list_location entry that triggered the search
     * is marked searched, so dispatchRouteGet does not repeat it, and the previous route overlay
     * is replaced by the first returned route line. Failed or empty results keep the old overlay.
     */
    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        if (result.error == SearchResult.ERRORNO.NO_ERROR && result.getRouteLines().size() > 0) {
            if (list_location != null)
                if (drivingRouteOverlay != null) {
                    if (list_location.contains(drivingRouteOverlay)) {
                        list_location.get(list_location.indexOf(drivingRouteOverlay)).setSearched(true);
                    }
                }

            if (myDrivingRouteOverlay != null) {
                myDrivingRouteOverlay.removeFromMap();
            }
            if (myDrivingRouteOverlay == null)
                myDrivingRouteOverlay = new MyDrivingRouteOverlay(mBaiduMap);
            myDrivingRouteOverlay.setData(result.getRouteLines().get(0));
            myDrivingRouteOverlay.addToMap();
        }
    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }

    /**
     * Separate search for the driver-to-pickup estimate. Its results go to the listener set in
     * dispatchTimeGet, which only stores the route, so they never replace the route overlay that
     * mSearch manages.
     */
    private RoutePlanSearch searchForCar;

    /**
     * Route overlay drawn with the selected_green line colour. Its start and end use the
     * null_trans icon because setStartAndEndMarker draws its own start and end markers; route
     * nodes use up_white.
     */
    private class MyDrivingRouteOverlay extends DrivingRouteOverlay {
        public MyDrivingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            return BitmapDescriptorFactory.fromResource(R.mipmap.null_trans);
        }

        @Override
        public int getLineColor() {
            return getResources().getColor(R.color.selected_green);
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            return BitmapDescriptorFactory.fromResource(R.mipmap.null_trans);
        }

        @Override
        public BitmapDescriptor getNodeMarker() {
            return BitmapDescriptorFactory.fromResource(R.mipmap.up_white);


        }


    }

    /**
     * Removes every stored car overlay from the map and empties the list; it runs when a driver
     * accepts the order.
     */
    private void clearCarPoints() {
        for (int i = 0; i < carPoints.size(); i++) {
            CarPointInfo car = carPoints.get(i);
            if (car.getOverlay() != null) {
                car.getOverlay().remove();
            }
        }
        carPoints.clear();
    }

    /**
     * 生成实时轨迹折线
     */
    private void drawRealtimePoint() {

        // Builds the static polyline only for 2 to 10000 points and leaves it unchanged otherwise;
        // it does not add the line to the map.
        if (pointList.size() >= 2 && pointList.size() <= 10000) {
            polyline = new PolylineOptions().width(10).color(0xFFFF0000).points(pointList);

        }
    }

    /**
     * 地图加载完毕
     */
    @Override
    public void onMapLoaded() {

        // From here on, dispatchRouteGet may plan routes.
        map_loading = false;
    }

    /**
     * Replaces the start and end markers. Any previous ones are removed first, so repeated order
     * loads do not stack markers. Both use 17 × 22 dp views at zIndex 13, one below the car
     * marker's 14, so the car is drawn over them.
     */
    private void setStartAndEndMarker() {
        if (start_overlay != null) {
            start_overlay.remove();
        }
        if (end_overlay != null) {
            end_overlay.remove();
        }
        View startView = new View(this);
        startView.setLayoutParams(new FrameLayout.LayoutParams(AppUtils.dip2px(this, 17), AppUtils.dip2px(this, 22)));
        startView.setBackgroundResource(R.drawable.ic_start);
        OverlayOptions startOption = new MarkerOptions()
                .position(startLatlng)
                .rotate(2)
                .icon(BitmapDescriptorFactory.fromView(startView))
                .zIndex(13);
        start_overlay = mBaiduMap.addOverlay(startOption);
        View endView = new View(this);
        endView.setLayoutParams(new FrameLayout.LayoutParams(AppUtils.dip2px(this, 17), AppUtils.dip2px(this, 22)));
        endView.setBackgroundResource(R.drawable.ic_end);
        OverlayOptions endOption = new MarkerOptions()
                .position(endLatlng)
                .rotate(2)
                .icon(BitmapDescriptorFactory.fromView(endView))
                .zIndex(13);
        end_overlay = mBaiduMap.addOverlay(endOption);
        System.out.println("=====orderId" + orderId + "=====" + startLatlng + "=====" + endLatlng);
        drawRealtimePoint();
    }

    /**
     * Hands each push broadcast to dealBroadcast on the UI thread, because that method updates
     * views and map overlays.
     */
    class PassengerReceiver extends BroadcastReceiver {
        private static final String TAG = "PassengerReceiver";
        private final android.os.Handler handler;

        public PassengerReceiver(android.os.Handler handler) {
            this.handler = handler;
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dealBroadcast(context, intent);
                }
            });
        }

    }

    /**
     * Routes one push message by its MsgType. Most types simply reload the order through initData.
     * Location messages drive the car marker, the route and the info window, while dispatch-miss
     * and driver-miss messages close the screen. A null type or context is ignored.
     */
    private void dealBroadcast(Context context, Intent intent) {
        MsgType type = (MsgType) intent.getExtras().get("type");
        String msg = intent.getStringExtra("baseMsg");
        LogUtils.e("dealBroadcast====msg===" + msg);

        if (type == null || context == null) {
            return;
        }
        // onCreate read the "order_Id" extra; when that gave null, the "order_id" key is tried
        // here.
        if (orderId == null) {
            orderId = getIntent().getStringExtra("order_id");
        }
        switch (type) {
            case ORDER_RECIVE:
                // An accepting driver clears the recorded failed drivers. Only a message for this
                // order triggers the reload and the car-overlay cleanup.
                failDriverIds = "";
                OrderRecMsg orderRecMsg = new Gson().fromJson(msg, new TypeToken<OrderRecMsg>() {
                }.getType());
                if (orderRecMsg.getOrderId().equals(orderId)) {
                    initData();
                    clearCarPoints();
                }
                break;
            case ORDER_CANCEL:
                initData();
                break;
            case LOCATION:
                LocationMsg locationMsg = new Gson().fromJson(msg, new TypeToken<LocationMsg>() {
                }.getType());
                // Positions for other orders are dropped; while orderId is still null, every
                // position is accepted.
                if (orderId != null) {
                    if (!orderId.equals(locationMsg.getOrderId())) {
                        break;
                    }
                }

                //司机位置
                LatLng point = new LatLng(locationMsg.getLatitude(), locationMsg.getLongitude());
                carLine = point;
                latLng_now = point;
                // While waiting for the driver, each position refreshes the pickup estimate and
                // stops the search countdown. The waiting window is set from here only until it
                // has been shown once.
                if (state <= STATE_WAIT) {
                    if (state == STATE_WAIT) {
                        updateCarInfoWaiting(point);
                        cancelWaitTimer();
                        if (!waitInfo) {
                            setDispatchWindow(new LatLng(latLng_now.latitude, latLng_now.longitude));
                        }

                    }
                }
                // During the trip, each position is queued for animation and a new route from it
                // to the destination is planned. The driving window is set from here until it is
                // first shown.
                if (state == STATE_DRIVING) {
                    drawCarTrack(point, locationMsg);
                    drivingRouterPlan(PlanNode.withLocation(point));
                    if (!drivingInfo) {
                        setDispatchWindow(new LatLng(latLng_now.latitude, latLng_now.longitude));
                    }
                }
                //司机到达上车地点
                if (state == STATE_WAIT || state == STATE_ARRIVED) {
                    // While waiting or after arrival, the pickup route is re-estimated and the
                    // point is queued for animation. In the waiting state this follows
                    // updateCarInfoWaiting, so one position both plans a route and is animated.
                    cancelWaitTimer();
                    if (orderInfo != null) {
                        dispatchTimeGet(startLatlng, point);
                        drawCarTrack(point, locationMsg);
                    }
                }
                break;
            case ORDER_START:
                OrderStartMsg orderStartMsg = new Gson().fromJson(msg, new TypeToken<OrderStartMsg>() {
                }.getType());
                if (orderStartMsg.getOrderId().equals(orderId)) {
                    initData();
                }
                break;

            case ORDER_END:
                if (orderId == null) {
                    orderId = getIntent().getStringExtra("order_id");
                }
                if (orderId != null) {
                    initData();
                }
                break;
            case ORDER_DRIVER_PICKUP:
                initData();
                break;
            case ORDER_DRIVER_ARRIVE:
                initData();
                break;
            case ORDER_DISPATCH_MISS:
                OrderDisMissMsg orderPrMissMsg = new Gson().fromJson(msg, new TypeToken<OrderDisMissMsg>() {
                }.getType());
                if (orderPrMissMsg.getOrderId().equals(orderId)) {
                    hintCancelDialog();
                    ToastHelper.showToast("当前无可用车辆，系统已为您取消订单");
                    // The screen closes 5000 ms later through ORDER_TIMEOUT_CLOSE, which leaves
                    // the toast visible in the meantime.
                    handler.sendEmptyMessageDelayed(HandlerType.ORDER_TIMEOUT_CLOSE.ordinal(), 5000L);
                }
                break;
            case DRIVER_MISS:
                DriverMissMsg driverMissMsg = new Gson().fromJson(msg, new TypeToken<DriverMissMsg>() {
                }.getType());

                // Returns the failed driver's id to the caller and closes at once.
                if (driverMissMsg.getOrderId() != null && driverMissMsg.getOrderId().equals(orderId)) {
                    ToastHelper.showToast("订单失败");
                    Intent intent1 = new Intent();
                    intent1.putExtra("failDriverId", driverMissMsg.getDriverId());
                    setResult(RESULT_OK, intent1);
                    finish();
                }
                break;
        }
    }

    /**
     * timerPause sets it in onPause and timerResume clears it in onResume; the recentre and fare
     * tasks check it before acting.
     */
    private boolean isPause = false;

    /**
     * On the first call, the list is created holding this point at direction 0, and addPoint then
     * appends the point again with its real direction. Both branches of the size check append in
     * the same way.
     */
    private void drawCarTrack(LatLng point, LocationMsg locationMsg) {
        if (list_location == null) {
            list_location = new ArrayList<>();
            list_location.add(new DriverLocateResponseBean(point, 0f));
        }
        if (list_location.size() == 0) {
            addPoint(point, locationMsg);
        } else {
            addPoint(point, locationMsg);
        }
    }


    /**
     * Appends the point to the history used for route planning and to the animation queue, then
     * posts a move event. Example: the queue [a, b, c] plus d reaches size 4, so a is dropped,
     * leaving [b, c, d].
     */
    private void addPoint(LatLng point, LocationMsg locationMsg) {
        list_location.add(new DriverLocateResponseBean(point, locationMsg.getDirection()));
        listPoint.offer(point);
        if (listPoint.size() >= 4) {
            listPoint.poll();
        }
        sendCost();
    }


    /**
     * Posts only the "move" event that makes carMove animate the next queued point; no fare data
     * travels with it.
     */
    private void sendCost() {
        CarMoveEvent carMsg = new CarMoveEvent("move");
        EventBus.getDefault().post(carMsg);
    }

    /**
     * The single info window above the car. Its tag tells the waiting window from the driving
     * window, so setDispatchWindow knows whether it can reuse it.
     */
    private InfoWindow mInfoWindow;
    //创建文本覆盖物
    TextView tvWaitInfo, tv_wait_info_time, tv_miles_unit, tv_time_unit, tv_trip_time, tv_trip_cost, tv_trip_cost_detail, tv_trip_line;

    /**
     * Inflates the waiting and driving info-window layouts once and keeps their text views, so
     * each refresh only changes text on the same views.
     */
    public void creatTextMarker() {
        markerView1 = View.inflate(mContext, R.layout.layout_travel, null);//获取自定义的布局文件
        tvWaitInfo = markerView1.findViewById(R.id.tv_wait_info);
        tv_wait_info_time = markerView1.findViewById(R.id.tv_wait_info_time);
        tv_miles_unit = markerView1.findViewById(R.id.tv_miles_unit);
        tv_time_unit = markerView1.findViewById(R.id.tv_time_unit);
        markerView2 = View.inflate(mContext, R.layout.layout_travel_in, null);//获取自定义的布局文件
        tv_trip_time = (TextView) markerView2.findViewById(R.id.tv_trip_time);
        tv_trip_cost = (TextView) markerView2.findViewById(R.id.tv_trip_cost);
        tv_trip_cost_detail = (TextView) markerView2.findViewById(R.id.tv_trip_cost_detail);
        tv_trip_line = (TextView) markerView2.findViewById(R.id.tv_trip_line);
    }

    /**
     * Fills and places the info window above the car on the UI thread, because animation callbacks
     * may call it from elsewhere. Outside the waiting and driving states it does nothing.
     */
    public void setDispatchWindow(final LatLng latLng_) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The waiting window needs a pickup route from dispatchTimeGet; until one exists,
                // nothing is shown. Once the window is shown, waitInfo stops location pushes from
                // calling here again, and the search countdown is stopped.
                if (state == STATE_WAIT) {
                    if (route != null) {
                        waitInfo = true;
                        tvWaitInfo.setText("");
                        tv_miles_unit.setText("");
                        // A duration below 60 picks the first unit label, otherwise the second;
                        // AppUtils.getDurationNew formats the number shown beside it.
                        tv_time_unit.setText((route.getDuration() < 60 ? "秒" : "分钟") + "后上车");
                        tv_wait_info_time.setText("" + AppUtils.getDurationNew(route.getDuration()));
                        if (mInfoWindow == null) {
                            // The window is shifted in y by minus half the car icon height. With a
                            // 48 px icon that is -24; while carHeight is still 0, there is no
                            // shift.
                            mInfoWindow = new InfoWindow(markerView1, latLng_, -(carHeight / 2));//注意，-y为向下移动
                            mInfoWindow.setTag("等待中的infoWindow");
                            mBaiduMap.showInfoWindow(mInfoWindow);
                        } else {
                            mInfoWindow.setPosition(latLng_);
                        }
                        cancelWaitTimer();

                    }

                } else {
                    if (state == STATE_DRIVING) {
                        // The driving window waits for the first fare reply. Example: totalCost
                        // "23.5" splits into "23" and "5"; "23" with no point shows "00" as the
                        // decimals. A distance of 3.456 prints as "3.46".
                        if (!totalCost.equals("")) {
                            drivingInfo = true;
                            tv_trip_line.setText(secondFormat.format(Double.parseDouble(String.valueOf(total_distance2))));
                            String[] decimel = totalCost.split("\\.");
                            tv_trip_cost.setText(decimel[0]);
                            tv_trip_cost_detail.setText(decimel.length > 1 ? decimel[1] : "00");
                            tv_trip_time.setText("" + drivedTimeStr);
                            if (mInfoWindow == null) {
                                mInfoWindow = new InfoWindow(markerView2, latLng_, -(carHeight / 2));//注意，-y为向下移动
                                mInfoWindow.setTag("行程中的infoWindow");
                                mBaiduMap.showInfoWindow(mInfoWindow);
                            } else if ("行程中的infoWindow".equals(mInfoWindow.getTag())) {
                                mInfoWindow.setPosition(latLng_);
                            } else {
                                mInfoWindow = new InfoWindow(markerView2, latLng_, -(carHeight / 2));//注意，-y为向下移动
                                mInfoWindow.setTag("行程中的infoWindow");
                                mBaiduMap.showInfoWindow(mInfoWindow);
                            }
                        }
                    }
                }
            }
        });

    }

    private LatLng carLine;

    /**
     * Estimates the route from the driver to the pickup point and stores its first line in route.
     * Searches are issued only while no info window exists, so the estimate stops refreshing once
     * the waiting window is shown. The local nodes shadow the sNode and eNode fields.
     */
    private void dispatchTimeGet(final LatLng latLng_start, final LatLng latLng_now) {

        PlanNode sNode = PlanNode.withLocation(latLng_now);
        PlanNode eNode = PlanNode.withLocation(latLng_start);
        if (state == STATE_WAIT || state == STATE_ARRIVED) {
            cancelWaitTimer();
            if (mInfoWindow == null) {
                searchForCar.drivingSearch((new DrivingRoutePlanOption())
                        .from(sNode)
                        .to(eNode)
                        .policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST));

                // Each call installs a new listener on searchForCar, replacing the previous one.
                // The listener only keeps the route and draws nothing.
                searchForCar.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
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
                        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                            if (result.getRouteLines().size() > 0) {
                                route = result.getRouteLines().get(0);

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
        }
    }

    /**
     * Plans from the given point to eNode, the destination node set by the last order load;
     * results arrive in onGetDrivingRouteResult.
     */
    private void drivingRouterPlan(PlanNode planNode) {
        mSearch.drivingSearch((new DrivingRoutePlanOption())
                .from(planNode)
                .to(eNode)
                .policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST));
    }

    /**
     * Last list_location entry handed to route planning; onGetDrivingRouteResult marks this entry
     * searched when its route arrives.
     */
    private DriverLocateResponseBean drivingRouteOverlay;

    /**
     * 行程中实时路线规划
     */
    private void dispatchRouteGet() {
        // Plans the driving route to the destination from the newest recorded point, once per
        // point. When the list is empty, it is seeded with the pickup point. With two or more
        // points, a new search runs only if the last two are at least 50 apart by DistanceUtil;
        // with a single point, it runs only when no route overlay exists yet.
        if (!map_loading) {
            if (endLatlng != null) {
                if (list_location == null) {
                    list_location = new ArrayList<>();
                    LatLng latLng_now = this.latLng_now;
                    list_location.add(new DriverLocateResponseBean(startLatlng, 0f));
                }
                //取list_location的最后一个点
                drivingRouteOverlay = list_location.get(list_location.size() - 1);
                if (!drivingRouteOverlay.isSearched()) {
                    LatLng latLng_now = drivingRouteOverlay.getLatLng();
                    PlanNode sNode = PlanNode.withLocation(latLng_now);
                    PlanNode eNode = PlanNode.withLocation(endLatlng);
                    if (list_location != null && list_location.size() >= 2) {
                        LatLng latLng_s = list_location.get(list_location.size() - 2).getLatLng();
                        LatLng latLng_e = list_location.get(list_location.size() - 1).getLatLng();
                        // Example: a driver who moved 30 between the last two points triggers no
                        // search, while one who moved 80 triggers one.
                        if (DistanceUtil.getDistance(latLng_s, latLng_e) >= 50D)
                            mSearch.drivingSearch((new DrivingRoutePlanOption())
                                    .from(sNode)
                                    .to(eNode)
                                    .policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST));
                    } else {
                        //判断myDrivingRouteOverlay 是否为空
                        if (myDrivingRouteOverlay == null) {
                            mSearch.drivingSearch((new DrivingRoutePlanOption())
                                    .from(sNode)
                                    .to(eNode)
                                    .policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST));
                        }
                    }
                }
            }

        }
    }

    private boolean isDrawDriverOverLay;

    /**
     * 司机移动
     */
    private synchronized void dealCarMove() {
        // Takes one queued point per move event. On the very first point, location is set to that
        // point, so the distance check below gives 0 and no animation runs; the marker is simply
        // created there.
        if (listPoint.size() >= 1) {
            LatLng locationNew = listPoint.poll();
            if (locationNew != null) {
                if (location == null) {
                    location = locationNew;
                }
                // The car marker, its icon height and the MarkMoveUtil2 setup are created only
                // once, on the first point; the parameter 100.0 is passed as it is.
                if (dirver_overLayl == null) {

                    double latitude = locationNew.latitude;
                    double longitude = locationNew.longitude;
                    BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.car_ico);
                    carHeight = bitmap.getBitmap().getHeight();
                    OverlayOptions option = new MarkerOptions().position(new LatLng(latitude, longitude)).rotate(2).icon(bitmap).zIndex(14).anchor(0.5f, 0.5f);
                    dirver_overLayl = (Marker) mBaiduMap.addOverlay(option);
                    Double param = 100.0;
                    //setInfo只要create一次就可以
                    MarkMoveUtil2.getMarkMoveUtil().setInfo(param, mMapView, dirver_overLayl, this);
                    // finish clears the busy flag, repositions the info window and posts the next
                    // move event, so the queue keeps draining. isMoving stores the animated
                    // position for the window and marks the animation busy.
                    MarkMoveUtil2.getMarkMoveUtil().setListener(new MarkMoveUtil2.moveListener() {
                        @Override
                        public void finish() {
                            isDrawDriverOverLay = false;
                            setDispatchWindow(carNowLatlng);
                            System.out.println("=====测试动画结束队列任务数" + listPoint.size() + "===listPoint" + String.valueOf(listPoint));
                            sendCost();
                        }

                        @Override
                        public void isMoving(LatLng movingLatlng) {
                            carNowLatlng = movingLatlng;
                            setDispatchWindow(carNowLatlng);
                            System.out.println("====动画正在运行");
                            isDrawDriverOverLay = true;
                        }
                    });
                }
                // Animates only when the new point is at least 5 away by
                // LocationUtils.getDistance. Smaller jitters are dropped without moving the marker
                // or updating location.
                if (!(LocationUtils.getDistance(location.latitude, location.longitude, locationNew.latitude, locationNew.longitude) < 5.0)) {
                    isDrawDriverOverLay = true;
                    MarkMoveUtil2.getMarkMoveUtil().setPoints(location, locationNew);
                    MarkMoveUtil2.getMarkMoveUtil().moveLooper();
                    location = locationNew;
                }
            }
        }
    }

    /**
     * Current animated car position. Every isMoving callback updates it, and the finish callback
     * uses it to place the info window.
     */
    private LatLng carNowLatlng;

    /**
     * 录音动画
     */
    private void showRecordingDialog() {
        // Builds the recording dialog once. It is anchored to the bottom, 16 dp narrower than the
        // screen with an 8 dp bottom margin, and closes on an outside touch. Delete and save stay
        // disabled until a recording has been stopped.
        View view = null;
        try {
            recordDialog = new Dialog(mContext, R.style.BottomDialog);
            view = LayoutInflater.from(mContext).inflate(R.layout.dialog_recording, null);
            recordDialog.setContentView(view);

            ViewGroup.MarginLayoutParams mParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            mParams.width = getResources().getDisplayMetrics().widthPixels - AppUtils.dip2px(mContext, 16);
            mParams.bottomMargin = AppUtils.dip2px(this, 8);
            view.setLayoutParams(mParams);

            recordDialog.setCanceledOnTouchOutside(true);
            recordDialog.getWindow().setGravity(Gravity.BOTTOM);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tvRecordingState = view.findViewById(R.id.tv_recording_state);
        ivRecordingCancel = view.findViewById(R.id.iv_recording_cancel);
        ivRecording = view.findViewById(R.id.iv_recording);
        tvRecordingDelete = view.findViewById(R.id.tv_recording_delete);
        tvRecordingSave = view.findViewById(R.id.tv_recording_save);
        ivRecordingControl = view.findViewById(R.id.iv_recording_control);
        chronometer = (Chronometer) view.findViewById(R.id.chronometer);

        ivRecording.setBackgroundResource(R.drawable.anim_voice);
        animationDrawable = (AnimationDrawable) ivRecording.getBackground();

        ivRecordingCancel.setOnClickListener(this);
        tvRecordingDelete.setOnClickListener(this);
        tvRecordingSave.setOnClickListener(this);
        ivRecordingControl.setOnClickListener(this);
        tvRecordingDelete.setClickable(false);
        tvRecordingSave.setClickable(false);
    }

    private AnimationDrawable animationDrawable;
    private Chronometer chronometer;

    /**
     * 开始或停止录音
     *
     * @param isStartRecording
     */
    private void onRecord(boolean isStartRecording) {
        // Starting creates the recording folder if absent, resets and starts the chronometer,
        // starts the per-second clock on the trip panel, notes the start time in timeStr, sets
        // recordIndex to 2, and starts the recorder into a new path from RecordUtil. Stopping
        // reverses the UI, enables delete and save, and stops the recorder and the chronometer.
        if (isStartRecording) {
            ivRecordingControl.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_pause));
            mTempFile = new File(RecordUtil.FILE_PATH);
            if (!mTempFile.exists()) {
                mTempFile.mkdir();
            }

            recordTextNormal();
            textClickFalse();
            startTravelClick();
            clearTime();
            // clearTime has just reset the base to now, so the result is 0 and the format becomes
            // "00:%s"; after 65 s the chronometer reads 00:01:05.
            int hour = (int) ((SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000 / 60);
            chronometer.setFormat("0" + String.valueOf(hour) + ":%s");

            chronometer.start();
            timeStr = RecordUtil.getTime(new Date(System.currentTimeMillis()));
            recordIndex = 2;
            tvRecordingState.setText(getString(R.string.text_recording));
            tv_travel_recording.setTextColor(ContextCompat.getColor(mContext, R.color.light_red));
            iv_travel_recording.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_recording_red));
            stopAnimation();
            animationDrawable.start();
            mFilePath = RecordUtil.setFileNameAndPath();
            recordUtil.startRecording();
        } else {

            stopTravelClick();
            ivRecordingControl.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_recording));
            tvRecordingDelete.setClickable(true);
            tvRecordingSave.setClickable(true);
            tvRecordingDelete.setTextColor(ContextCompat.getColor(mContext, R.color.blue));
            tvRecordingSave.setTextColor(ContextCompat.getColor(mContext, R.color.blue));
            tvRecordingState.setText(getString(R.string.text_start_record));
            animationDrawable.stop();
            recordTextNormal();
            iv_travel_recording.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_record_normal));

            recordUtil.stopRecording();
            stopChronometer();
        }
    }

    private String timeStr;
    /**
     * Recording stage used when leaving: 1 after a delete or save tap, 2 once a recording has
     * started or stopped, 3 once the trip has ended. showAutoSaveDialog and backIsRecord use it to
     * choose between asking, saving silently, or just finishing.
     */
    private int recordIndex;

    /**
     * 保存录制内容
     */
    private void showRecordingSaveDialog() {
        // Built once. Outside touches do not close it, so a name is either confirmed or cancelled
        // with a button.
        View mView = null;
        try {
            saveDialog = new Dialog(mContext, R.style.BottomDialog);
            mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_save_record, null);
            saveDialog.setContentView(mView);

            ViewGroup.MarginLayoutParams mParams = (ViewGroup.MarginLayoutParams) mView.getLayoutParams();
            mParams.width = getResources().getDisplayMetrics().widthPixels - AppUtils.dip2px(mContext, 16);
            mParams.bottomMargin = AppUtils.dip2px(mContext, 8);
            mView.setLayoutParams(mParams);

            saveDialog.setCanceledOnTouchOutside(false);
            saveDialog.getWindow().setGravity(Gravity.CENTER);
        } catch (Exception e) {
            e.printStackTrace();
        }

        etRecording = mView.findViewById(R.id.et_recording);
        etRecording.setHint(getString(R.string.default_file_name));
        Button btnRecordingCancel = mView.findViewById(R.id.btn_recording_cancel);
        Button btnRecordingSave = mView.findViewById(R.id.btn_recording_save);

        btnRecordingCancel.setOnClickListener(this);
        btnRecordingSave.setOnClickListener(this);
    }

    /**
     * 保存录音数据
     */
    private void saveRecordData() {
        // A typed name becomes AUDIO_PATH + "=" + username + "=" + name + ".wav" unless a file of
        // that name already exists; then only a toast is shown and the file keeps its path. An
        // empty name uses the default record name plus the current time. In every case, the
        // dialogs below are then reset and closed.
        try {
            audioName = etRecording.getText().toString().trim();
            if (!TextUtils.isEmpty(audioName)) {
                if (!recordUtil.isFileExisted("=" + LocationApplication.username + "=" + audioName)) {
                    newRecordPath = RecordUtil.AUDIO_PATH + "=" + LocationApplication.username + "=" + audioName + wavStr;
                    setNewPath();
                } else {
                    ToastHelper.showToast(getString(R.string.text_repeat));
                }
            } else {
                String defaultName = "=" + LocationApplication.username + "=" + getString(R.string.text_record_name);
                newRecordPath = RecordUtil.AUDIO_PATH + defaultName + RecordUtil.getTime(new Date(System.currentTimeMillis())) + wavStr;
                setNewPath();
            }
            recordTextNormal();
            textClickFalse();
            clearTime();
            etRecording.setText("");
            saveDialog.dismiss();
            recordDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 生成名字路径
     */
    private void setNewPath() {
        // Renames the finished recording from mFilePath to newRecordPath and resets both dialogs;
        // saveRecordData repeats the same reset afterwards.
        recordUtil.renameRecordFile(mFilePath, newRecordPath);
        recordTextNormal();
        textClickFalse();
        clearTime();
        etRecording.setText("");
        saveDialog.dismiss();
        recordDialog.dismiss();
    }

    /**
     * Confirming deletes the file at mFilePath, the latest recording, and resets the recording
     * dialog.
     */
    private void showRecordingDeleteDialog() {
        deleteDialog = new CustomDialog(mContext);
        deleteDialog.builder()
                .setTitle(getString(R.string.text_delete_recording))
                .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                }).setPositiveButton(getString(R.string.delete), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recordUtil.deleteRecord(mFilePath);
                recordTextNormal();
                textClickFalse();
                clearTime();
                recordDialog.dismiss();
            }
        });
    }


    /**
     * Shown when leaving during a trip with a recording at stage 2. Confirming saves it under the
     * default name and closes the screen with SetFlg 1.
     */
    private void showHintDialog() {
        hintDialog = new CustomDialog(mContext);
        hintDialog.builder()
                .setTitle(getString(R.string.text_hint))
                .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                }).setPositiveButton(getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backIsRecord(mStartRecording);
                recordFinish();
            }
        });
    }

    /**
     * Returns SetFlg 1 with RESULT_OK and closes the screen; every leave path that does not stop
     * to ask ends here.
     */
    private void recordFinish() {
        Intent intent = new Intent();
        intent.putExtra("SetFlg", 1);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Both branches run autoSaveRecord, so the recording is saved whenever recordIndex is 2,
     * whether or not it is still running.
     */
    private void backIsRecord(boolean mStartRecording) {
        if (!mStartRecording && recordIndex == 2) {
            //关闭录音
            autoSaveRecord();
        } else if (mStartRecording && recordIndex == 2) {
            autoSaveRecord();
        }
    }

    /**
     * Stops the recorder and, if a recording was running, stops the clocks and resets
     * mStartRecording to true. It then renames the file to the default name plus timeStr, the time
     * the recording started, and resets the panel and dialog texts.
     */
    private void autoSaveRecord() {
        recordUtil.stopRecording();
        if (!mStartRecording) {
            stopTravelClick();
            stopChronometer();
            mStartRecording = true;
        }
        String defaultName = "=" + LocationApplication.username + "=" + getString(R.string.text_record_name);
        String autoSavePath = RecordUtil.AUDIO_PATH + defaultName + timeStr + wavStr;
        recordUtil.renameRecordFile(mFilePath, autoSavePath);
        clearTime();
        tvRecordingState.setText(getString(R.string.text_start_record));
        iv_travel_recording.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_record_normal));
        tv_travel_recording.setText(getString(R.string.one_click_recording));
        tv_travel_recording.setTextColor(ContextCompat.getColor(mContext, R.color.text_gray));
        stopAnimation();
        textClickFalse();
    }

    /**
     * Only during the trip does leaving consider the recording: stage 2 asks through hintDialog,
     * stage 3 saves silently and finishes, and anything else just finishes. The running or stopped
     * flag does not change the outcome. Outside the trip, the screen finishes at once.
     */
    private void showAutoSaveDialog() {
        try {
            if (state == STATE_DRIVING) {
                if (!mStartRecording && recordIndex == 2) {
                    hintDialog.show();
                } else if (!mStartRecording && recordIndex == 3) {
                    autoSaveRecord();
                    hintDialog.dismiss();
                    recordDialog.dismiss();
                    recordFinish();
                } else if (mStartRecording && recordIndex == 2) {
                    hintDialog.show();
                } else if (mStartRecording && recordIndex == 3) {
                    autoSaveRecord();
                    hintDialog.dismiss();
                    recordDialog.dismiss();
                    recordFinish();
                } else {
                    recordFinish();
                }

            } else {
                recordFinish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Greys out delete and save and makes them inert; onRecord re-enables them when a recording
     * stops.
     */
    private void textClickFalse() {
        tvRecordingDelete.setClickable(false);
        tvRecordingSave.setClickable(false);
        tvRecordingDelete.setTextColor(ContextCompat.getColor(mContext, R.color.crop__selector_pressed));
        tvRecordingSave.setTextColor(ContextCompat.getColor(mContext, R.color.crop__selector_pressed));
    }

    private void recordTextNormal() {
        tv_travel_recording.setText(getString(R.string.one_click_recording));
        tv_travel_recording.setTextColor(ContextCompat.getColor(mContext, R.color.text_gray));
    }

    private void clearTime() {
        chronometer.setBase(SystemClock.elapsedRealtime());
    }

    private void stopChronometer() {
        chronometer.stop();
    }

    private void stopAnimation() {
        if (animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
    }

    /**
     * Schedules a new task on the shared travelTimer at each start. Its counter starts at 0 and
     * ticks once a second, and the text is set on the UI thread because a TimerTask runs on the
     * timer's own thread.
     */
    private void startTravelClick() {
        travelTimerTask = new TimerTask() {
            int travelTime;

            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv_travel_recording.setText(AppUtils.getStringTime(travelTime++));
                    }
                });
            }
        };
        travelTimer.schedule(travelTimerTask, 0, 1000);
    }

    private void stopTravelClick() {
        if (!travelTimerTask.cancel()) {
            travelTimerTask.cancel();
            travelTimer.cancel();
        }

    }

    @Override
    public void onClick(View view) {
        try {
            // Click handler for the recording and save dialogs, registered in showRecordingDialog
            // and showRecordingSaveDialog; any exception is only logged.
            switch (view.getId()) {
                case R.id.iv_recording_cancel:
                    deleteDialog.dismiss();
                    recordDialog.dismiss();
                    break;
                case R.id.tv_recording_delete:
                    recordIndex = 1;
                    deleteDialog.show();
                    break;
                case R.id.iv_recording_control:
                    // checkPermission returns true when something is missing, so the first branch
                    // asks for permissions, and the recording then starts from
                    // onRequestPermissionsResult instead.
                    if (checkPermission()) {
                        requestPermission();
                    } else {
                        onRecord(mStartRecording);
                        mStartRecording = !mStartRecording;
                        // After a stop, mStartRecording is true again and the stage is set to 2,
                        // so leaving will offer to save.
                        if (mStartRecording == true) {
                            recordIndex = 2;
                        }
                    }
                    break;
                case R.id.tv_recording_save:
                    // Opening the save dialog sets stage 1, so leaving afterwards finishes without
                    // saving a second time.
                    recordIndex = 1;
                    stopAnimation();
                    animationDrawable.stop();
                    saveDialog.show();
                    break;
                case R.id.btn_recording_cancel:
                    saveDialog.dismiss();
                    break;
                case R.id.btn_recording_save:
                    saveRecordData();
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 检查录音权限
     *
     * @return
     */
    private boolean checkPermission() {
        // Returns true when any of the audio, external write or external read permissions is
        // missing, and false only when all three are granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 请求录音权限
     */
    private void requestPermission() {

        // onRequestPermissionsResult answers request code 1002 and starts or stops the recording
        // once it is granted.
        ActivityCompat.requestPermissions(this
                , new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1002);
    }

    /**
     * 请求权限回调
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // REQUEST_GMS (0) is the location request from mayRequest; a single granted result reruns
        // populateAutoComplete to locate. 1002 is the recording request, and only its first two
        // results, audio and external write, are checked before onRecord runs. Other codes, such
        // as 100 from mayRequestContacts, are ignored.
        switch (requestCode) {
            case REQUEST_GMS:
                if (grantResults.length == 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    populateAutoComplete();
                }

                break;
            case 1002:
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    onRecord(mStartRecording);
                    mStartRecording = !mStartRecording;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Loads the driver header as a bitmap by appending the given path to the picture base address.
     * When Glide delivers a null bitmap, the default header icon is used instead.
     */
    private void setHead(String str) {
        try {
            Glide.with(this).load("http://app.travel.example/ecarPic" + str).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    if (bitmap != null) {
                        iv_driver_local.setImageBitmap(bitmap);
                    } else {
                        iv_driver_local.setImageResource(R.mipmap.ic_driver_header);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //设置起点终点marker订单状态显示
    private void setOrderStatus(UserInfo driverInfo, CarInfo carInfo, OrderInfo orderInfo) {

        // Redraws the order panels for the loaded status. It first plans the start-to-end route
        // when no overlay exists and the trip has not started, or removes the overlay once the
        // trip is past driving. It then redraws the start and end markers and applies the layout
        // for the status and order type.
        int status = orderInfo.getOrder_status();
        int type = orderInfo.getOrder_type();
        int gotoPickUp = orderInfo.getGotoPickUp();
        long virtualNumberTime = orderInfo.getVirtualNumberTime();
        if (myDrivingRouteOverlay == null && status < STATE_DRIVING) {
            mSearch.drivingSearch((new DrivingRoutePlanOption())
                    .from(sNode)
                    .to(eNode)
                    .policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST));
        } else if (myDrivingRouteOverlay != null && status > STATE_DRIVING) {
            myDrivingRouteOverlay.removeFromMap();
        }
        setStartAndEndMarker();
        String msg = "";
        if (!TextUtils.isEmpty(orderInfo.getCal_reason_note()) && orderInfo != null) {
            msg = orderInfo.getCal_reason_note();
        }

        // Searching shows the wait text and starts the dispatch countdown. Every later status
        // stops that countdown, fills the driver panel and shows the bottom controls.
        if (status <= STATE_SEARCH) {
            text_order_wait.setVisibility(View.VISIBLE);
            showCountdownData();
            lay_order_accept.setVisibility(View.GONE);
            lay_order_options.setVisibility(View.GONE);
            ll_travel_bottom.setVisibility(View.GONE);
        } else {
            hideWaitHintAndSearch();
            waitForDriver(driverInfo, carInfo);
            cancelWaitTimer();
            lay_order_accept.setVisibility(View.VISIBLE);
            lay_order_options.setVisibility(View.VISIBLE);
            ll_travel_bottom.setVisibility(View.VISIBLE);
            if (status == STATE_DRIVING) {
                ll_travel_control.setVisibility(View.VISIBLE);
            } else {
                ll_travel_control.setVisibility(View.GONE);
            }
            // Ended orders hide the recentre and share entries, stop the recentre and fare timers,
            // set recording stage 3, and request the driver's history track between the trip's
            // start and end times. The track listener is created first because queryHistoryTrack
            // passes it on.
            if (status >= STATE_END) {
                img_travel_position.setVisibility(View.GONE);
                text_travel_share.setVisibility(View.GONE);
                lay_order_finish.setVisibility(View.VISIBLE);
                mBaiduMap.hideInfoWindow();
                initOnTrackListener();
                recordIndex = 3;
                stopDrivingTimer();
                stopTimer();
                queryHistoryTrack(1, orderInfo.getStart_time(), orderInfo.getEnd_time(), orderInfo.getDriver_id());
            } else {
                img_travel_position.setVisibility(View.VISIBLE);
                lay_order_finish.setVisibility(View.GONE);
            }
            if (status == STATE_COMPLETE) {
                text_finish_evaluate.setEnabled(true);
            }
            if (status == STATE_CANCEL) {
                lay_order_accept.setVisibility(View.VISIBLE);
            }
        }
        // Complaints are offered after the trip only when complaintStatus is 0.
        boolean isCanComplain;
        if (orderInfo.getComplaintStatus() == 0) {
            isCanComplain = true;
        } else {
            isCanComplain = false;
        }


        // Order type 1 and all other types use separate tables of literal status values. They
        // differ mainly in the wait text, the appointment time line, and which values get the
        // cancelled layout: 30 and 45 here, 30 and 40 below. Unlisted statuses fall to the default
        // finished layout.
        if (type == 1) {
            text_order_type.setVisibility(View.GONE);
            switch (status) {

                case 1:
                    this.setTitle(getString(R.string.text_waiting));
                    text_order_wait.setText("正在派单,请稍后");
                    showComplaint(false);
                    break;
                case 5:
                    hintCancelDialog();
                    this.setTitle(getString(R.string.waiting_pick_up));
                    showComplaint(false);
                    text_status.setVisibility(View.VISIBLE);
                    break;
                case 10:
                    String str = getString(R.string.text_arrived);
                    this.setTitle(str);
                    showComplaint(false);
                    text_status.setVisibility(View.VISIBLE);
                    break;
                case 15:
                    text_status.setVisibility(View.GONE);
                    showComplaint(false);
                    hideWaitHintAndSearch();
                    setTitle(getString(R.string.traveling_title));
                    setRightTextGone(View.GONE);
                    break;
                // Status 20 disables evaluation, starts the driver-contact countdown, saves any
                // recording whose dialog is not open, and stops map gestures from restarting the
                // recentre timer.
                case 20:
                    setTitle(getString(R.string.travel_end_title));
                    text_status.setVisibility(View.GONE);
                    hideWaitHintAndSearch();
                    showComplaint(isCanComplain);
                    setRightTextGone(View.GONE);
                    text_finish_evaluate.setEnabled(false);
                    hintTellDriver(virtualNumberTime);
                    intravelEndToSaveRecord();
                    mBaiduMap.setOnMapStatusChangeListener(null);
                    break;
                // Status 25 enables evaluation, hides the payment hint and starts the
                // driver-contact countdown.
                case 25:
                    setTitle(getString(R.string.travel_end_title));
                    setRightTextGone(View.GONE);
                    showComplaint(isCanComplain);
                    text_status.setVisibility(View.GONE);
                    text_finish_evaluate.setEnabled(true);
                    hideWaitHintAndSearch();
                    hintTellDriver(virtualNumberTime);
                    text_order_pay.setVisibility(View.GONE);
                    mBaiduMap.setOnMapStatusChangeListener(null);
                    break;
                case 30:
                    setTitle(getString(R.string.text_status20));
                    onTravelCancel(msg);
                    setRightTextGone(View.GONE);
                    text_travel_complaint.setVisibility(View.GONE);
                    text_status.setVisibility(View.GONE);
                    hideWaitHintAndSearch();
                    lay_order_finish.setVisibility(View.GONE);
                    break;
                case 45:
                    setTitle(getString(R.string.text_status20));
                    onTravelCancel(msg);
                    setRightTextGone(View.GONE);
                    text_travel_complaint.setVisibility(View.GONE);
                    text_status.setVisibility(View.GONE);
                    hideWaitHintAndSearch();
                    lay_order_finish.setVisibility(View.GONE);
                    break;
                default:
                    setTitle(getString(R.string.travel_end_title));
                    showComplaint(isCanComplain);
                    text_status.setVisibility(View.GONE);
                    text_finish_share.setVisibility(View.GONE);
                    setRightTextGone(View.GONE);
                    hideWaitHintAndSearch();
                    hintTellDriver(virtualNumberTime);
                    text_order_pay.setVisibility(View.GONE);
                    mBaiduMap.setOnMapStatusChangeListener(null);
                    break;
            }
        } else {
            text_order_type.setVisibility(View.VISIBLE);
            switch (status) {
                case 1:
                    setTitle(getString(R.string.text_waiting));
                    text_order_wait.setText("等待司机接单");
                    showComplaint(false);
                    break;
                case 5:
                    // For status 5 with gotoPickUp 0, the not-started title, the red wait text and
                    // the appointment time line are shown; any other gotoPickUp value shows the
                    // waiting-for-pickup title and hides the wait text.
                    if (gotoPickUp == 0) {
                        this.setTitle(getString(R.string.text_not_start));
                        text_order_wait.setVisibility(View.VISIBLE);
                        text_status.setVisibility(View.GONE);
                        showComplaint(false);
                        text_order_wait.setText(getString(R.string.text_drivers_ontime));
                        text_order_wait.setTextColor(ContextCompat.getColor(this, R.color.red));
                        lay_order_time.setVisibility(View.VISIBLE);
                    } else {
                        hintCancelDialog();
                        this.setTitle(getString(R.string.waiting_pick_up));
                        hideWaitHintAndSearch();
                        showComplaint(false);
                        text_status.setVisibility(View.GONE);
                    }
                    break;
                case 10:
                    this.setTitle(getString(R.string.text_arrived));
                    hideWaitHintAndSearch();
                    showComplaint(false);
                    text_status.setVisibility(View.VISIBLE);
                    lay_order_time.setVisibility(View.GONE);
                    break;
                case 15:
                    this.setTitle(getString(R.string.traveling_title));
                    setRightTextGone(View.GONE);
                    hideWaitHintAndSearch();
                    showComplaint(false);
                    text_status.setVisibility(View.GONE);
                    lay_order_time.setVisibility(View.GONE);
                    break;
                case 20:
                    this.setTitle(getString(R.string.travel_end_title));
                    setRightTextGone(View.GONE);
                    showComplaint(isCanComplain);
                    text_status.setVisibility(View.GONE);
                    hideWaitHintAndSearch();
                    text_finish_evaluate.setEnabled(false);
                    lay_order_time.setVisibility(View.GONE);
                    intravelEndToSaveRecord();
                    mBaiduMap.setOnMapStatusChangeListener(null);
                    break;
                case 25:
                    this.setTitle(getString(R.string.travel_end_title));
                    setRightTextGone(View.GONE);
                    showComplaint(isCanComplain);
                    text_status.setVisibility(View.GONE);
                    text_finish_evaluate.setEnabled(true);
                    hideWaitHintAndSearch();
                    lay_order_time.setVisibility(View.GONE);
                    hintTellDriver(virtualNumberTime);
                    text_order_pay.setVisibility(View.GONE);
                    mBaiduMap.setOnMapStatusChangeListener(null);
                    break;
                case 30:
                    setTitle(getString(R.string.text_status20));
                    onTravelCancel(msg);
                    setRightTextGone(View.GONE);
                    text_travel_complaint.setVisibility(View.GONE);
                    text_status.setVisibility(View.GONE);
                    hideWaitHintAndSearch();
                    lay_order_time.setVisibility(View.GONE);
                    lay_order_finish.setVisibility(View.GONE);
                    mBaiduMap.setOnMapStatusChangeListener(null);
                    break;
                case 40:
                    setTitle(getString(R.string.text_status20));
                    onTravelCancel(msg);
                    setRightTextGone(View.GONE);
                    text_travel_complaint.setVisibility(View.GONE);
                    text_status.setVisibility(View.GONE);
                    hideWaitHintAndSearch();
                    lay_order_time.setVisibility(View.GONE);
                    lay_order_finish.setVisibility(View.GONE);
                    mBaiduMap.setOnMapStatusChangeListener(null);
                    break;
                default:

                    setTitle(getString(R.string.travel_end_title));
                    showComplaint(isCanComplain);
                    text_status.setVisibility(View.GONE);
                    text_finish_share.setVisibility(View.GONE);
                    hideWaitHintAndSearch();
                    lay_order_time.setVisibility(View.GONE);
                    setRightTextGone(View.GONE);
                    hintTellDriver(virtualNumberTime);
                    text_order_pay.setVisibility(View.GONE);
                    mBaiduMap.setOnMapStatusChangeListener(null);
                    break;
            }
        }
    }

    private void showComplaint(boolean isCanComplain) {
        if (isCanComplain) {
            text_travel_complaint.setVisibility(View.VISIBLE);
        } else {
            text_travel_complaint.setVisibility(View.GONE);
        }
    }

    /*
     * 行程结束保存录音
     */
    private void intravelEndToSaveRecord() {

        // Saves a recording automatically when the trip ends, unless the recording dialog is open.
        // The stage is forced to 2 first so that backIsRecord acts.
        if (recordDialog != null) {
            if (!recordDialog.isShowing()) {
                recordIndex = 2;
                backIsRecord(mStartRecording);
            }
        }
    }

    private void hideWaitHintAndSearch() {
        text_order_wait.setVisibility(View.GONE);
        travelSearchTV.setVisibility(View.GONE);
    }

    /**
     * Maps order_type2 to a badge: 1 and 2 share icon_send_air, 3 and 4 share icon_send_station,
     * and anything else gets icon_normal.
     */
    private int getOrderType(int order_type2) {
        int type = R.mipmap.icon_normal;
        switch (order_type2) {
            case 1:
                type = R.mipmap.icon_send_air;
                break;
            case 2:
                type = R.mipmap.icon_send_air;
                break;
            case 3:
                type = R.mipmap.icon_send_station;
                break;
            case 4:
                type = R.mipmap.icon_send_station;
                break;
            default:
                type = R.mipmap.icon_normal;
                break;
        }
        return type;
    }

    /**
     * Shows the phone-type label only when substitutionFlag is 1.
     */
    private void getMemberFlag(int substitutionFlag) {
        switch (substitutionFlag) {
            case 0:
                text_order_phone_type.setVisibility(View.GONE);
                break;
            case 1:
                text_order_phone_type.setVisibility(View.VISIBLE);
                break;
            default:
                text_order_phone_type.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * Fetches the running fare, distance and elapsed time. The values wait in fields until the
     * next setDispatchWindow call shows them, and failures leave the previous values in place.
     */
    private void getOrderCost() {
        HashMap<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        map.put("uid", LocationApplication.uid);
        VolleyRequestUtil.AddRequestPost(this, "http://app.travel.example/appdev/rest/api/travel/mobile/getInTravelInfo", "getDrivingCost",
                map, new VolleyListenerInterface(this) {

                    @Override
                    public void onMySuccess(JSONObject result) {
                        try {
                            if (result.getInt("errorCode") == 0) {
                                totalCost = result.getJSONObject("data").getString("totalCost");
                                total_distance2 = result.getJSONObject("data").getDouble("total_distance2");
                                drivedTimeStr = result.getJSONObject("data").getString("drivedTimeStr");
                                if (drivedTimeStr != null) {
                                    if (drivedTimeStr.equals("")) {

                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                    }
                });
    }

    /**
     * Fetches the share data for this trip and opens the share dialog when it parses; errors are
     * ignored.
     */
    private void getShareTripData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        VolleyRequestUtil.AddRequestPost(this, "http://app.travel.example/appdev/rest/api/travel/mobile/getShareTripUrl",
                "", map, new VolleyListenerInterface(this) {

                    @Override
                    public void onMySuccess(JSONObject result) {
                        try {
                            if (result.getInt("errorCode") == 0) {
                                ShareData shareData = new Gson().fromJson(result.getString("data"), ShareData.class);
                                if (shareData != null) {
                                    new UmShareWebHelp(TravelActivity.this).setShareDialog(shareData);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {

                    }
                });
    }

    /**
     * Starts the shared location service in high-accuracy mode with bd09ll coordinates and device
     * direction. The listener below stops it after the first usable fix, so it yields one
     * position.
     */
    protected void locate() {
        locService = LocationApplication.getLocationService();
        //获取locationservice实例，建议应用中只初始化1个location实例，然后使用，可以参考其他示例的activity，都是通过此种方式获取locationservice实例的
        LocationClientOption mOption;

        mOption = locService.getDefaultLocationClientOption();
        mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        mOption.setCoorType("bd09ll");
        mOption.setNeedDeviceDirect(true);
        locService.setLocationOption(mOption);
        locService.registerListener(listener);  //注册监听函数
        locService.start();

    }

    /**
     * Accepts only GPS or network fixes. The first such fix sets both locationLatlng and
     * latLng_now and stops the service.
     */
    BDLocationListener listener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {

            if (location != null) {
                if (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation) {

                    locationLatlng = new LatLng(location.getLatitude(), location.getLongitude());
                    latLng_now = new LatLng(location.getLatitude(), location.getLongitude());
                    locService.stop();
                }
            }
        }
    };

    /**
     * Locates only when the location permission is already granted. Otherwise mayRequest asks for
     * it, and onRequestPermissionsResult calls back here once it is granted.
     */
    private void populateAutoComplete() {
        if (!mayRequest()) {
            return;
        }
        try {
            locate();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Below Android M the permission counts as granted. On M and later, the check uses the
     * framework call for apps targeting M or higher and PermissionChecker for older targets, and a
     * missing permission is requested under REQUEST_GMS.
     */
    @SuppressLint("NewApi")
    private boolean mayRequest() {
        boolean permissionGranted = true;
        int targetSdkVersion = getApplicationInfo().targetSdkVersion;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (targetSdkVersion >= Build.VERSION_CODES.M) {
                permissionGranted = checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            } else {
                permissionGranted = PermissionChecker.checkSelfPermission(this, permission)
                        == PermissionChecker.PERMISSION_GRANTED;
            }

            if (!permissionGranted) {
                requestPermissions(new String[]{permission},
                        REQUEST_GMS);
            }
        }
        return permissionGranted;
    }

    /**
     * @功能：开启定时器，定时将地图移回当前位置
     */
    private void startTimer() {
        // A cancelled java.util.Timer and a TimerTask that was already scheduled cannot be
        // scheduled again, so each call cancels and replaces both. The new task recentres the map
        // on latLng_now after 10 s and then every 10 s, unless paused or no position is known.
        if (timer == null) {
            timer = new Timer();
        } else {
            if (timerTask != null) {
                timerTask.cancel();
            }

            timerTask = null;
            timer.cancel();
            timer = null;
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {

                    if (!isPause) {
                        if (mBaiduMap != null) {
                            if (latLng_now != null) {
                                returnCurrentPotion(mBaiduMap, latLng_now);
                            }
                        }
                    }

                }
            };
        }
        timer.schedule(timerTask, 10000, 10000);
    }

    /**
     * Cancels only the task and keeps the Timer; the next startTimer replaces the Timer anyway.
     */
    private void timerPause() {
        isPause = true;
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    private void timerResume() {
        isPause = false;
    }

    /**
     * Cancels both the task and the Timer; the next startTimer builds new ones.
     */
    private void stopTimer() {

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.purge();
            timer.cancel();
            timer = null;
        }

    }


    /**
     * Set while a history-track query is in flight, so queryHistoryTrack does not send a second
     * one; each of the listener's callbacks clears it.
     */
    private boolean is_query;

    /**
     * @param startTime 轨迹开始时间
     * @param endTime   轨迹结束时间
     * @param DriverId
     * @功能：调用接口，获取历史轨迹
     */
    private void queryHistoryTrack(int processed, long startTime, long endTime, String DriverId) {
        // Converts the millisecond times to whole seconds for the trace API, so 90,500 ms becomes
        // 90; a zero time stays 0. One page of up to 1000 points is requested with denoising,
        // vacuating and map matching, and the result arrives in trackListener.
        LogUtils.d("queryHistoryTrack---------------startTime=" + startTime + "  endTime=" + endTime + "  DriverId=" + DriverId);
        int simpleReturn = 0;
        int start_time = 0;
        int end_time = 0;
        if (startTime != 0) {
            start_time = (int) (startTime / 1000);
        }
        if (endTime != 0) {
            end_time = (int) (endTime / 1000);
        }

        // 每页数量
        int page_size = 1000;
        // 分页索引
        int page_index = 1;

        if (traceClient == null) {
            traceClient = LocationApplication.getInstance().getClient();
        }

        if (!is_query) {
            is_query = true;
            traceClient.queryHistoryTrack(LocationApplication.getInstance().getServiceId(), DriverId,
                    simpleReturn, processed, "need_denoise=1,need_vacuate=1,need_mapmatch=1,transport_mode=1,radius_threshold=10", start_time, end_time, page_size, page_index, trackListener);
        }
    }

    private ThisHandler handler;

    /**
     * Inner handler that runs its work on the UI thread. Messages carry a HandlerType ordinal in
     * what, and handleMessage maps it back with values(), so only ordinals of that enum may be
     * sent.
     */
    private class ThisHandler extends android.os.Handler {
        private TravelActivity activity;

        public ThisHandler(TravelActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activity == null) {
                return;
            }
            HandlerType type = HandlerType.values()[msg.what];
            switch (type) {
                case GET_ORDER_SUCCESS:
                    // After each order load, the recentre timer runs only from waiting up to, but
                    // not including, trip end, and the fare poll runs only while driving; in every
                    // other state both are stopped.
                    if (orderInfo != null && state >= STATE_WAIT && state < STATE_END) {
                        cancelWaitTimer();
                        startTimer();
                    } else {
                        stopTimer();
                    }
                    if (orderInfo != null && state == STATE_DRIVING) {
                        refreshDrivingTimer();
                    } else {
                        stopDrivingTimer();
                    }
                    break;
                // Sent 5000 ms after a dispatch-miss push; closes with RESULT_OK and no extras.
                case ORDER_TIMEOUT_CLOSE:
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;
            }
        }
    }

    private OnTrackListener trackListener;

    /**
     * Created once and reused by every history query. Each callback clears is_query, and a history
     * reply is drawn through showHistoryTrack.
     */
    private void initOnTrackListener() {
        if (trackListener == null) {
            trackListener = new OnTrackListener() {
                @Override
                public Map<String, String> onTrackAttrCallback() {
                    is_query = false;
                    Map<String, String> trackAttrs = new HashMap<>();
                    trackAttrs.put("orderId", orderId);
                    return trackAttrs;
                }

                @Override
                public void onRequestFailedCallback(String arg0) {
                    is_query = false;
                }

                @Override
                public void onQueryHistoryTrackCallback(String arg0) {
                    super.onQueryHistoryTrackCallback(arg0);
                    showHistoryTrack(arg0);
                    is_query = false;
                }

                @Override
                public void onQueryDistanceCallback(String arg0) {
                    is_query = false;
                }
            };
        }
    }

    protected List<LatLng> latLngList;

    /**
     * @param historyTrack
     * @功能：解析json绘制历史轨迹
     */
    private void showHistoryTrack(String historyTrack) {
        // Draws the track only when the reply parses with status 0. A reply without points still
        // clears the map and redraws the start and end markers.
        HistoryTrackData historyTrackData = new Gson().fromJson(historyTrack, HistoryTrackData.class);
        latLngList = new ArrayList<>();
        if (historyTrackData != null && historyTrackData.getStatus() == 0) {
            if (historyTrackData.getListPoints() != null) {
                latLngList.addAll(historyTrackData.getListPoints());
            }
            drawHistoryTrack(latLngList);
        }
    }

    /**
     * 获取路线纹理
     *
     * @return
     */
    public List<BitmapDescriptor> getCustomTextureList() {
        // Provides a single texture; drawHistoryTrack gives every point texture index 0.
        List<BitmapDescriptor> list = new ArrayList<>();
        list.add(BitmapDescriptorFactory.fromAsset("Icon_road_blue_arrow.png"));
        return list;
    }

    /**
     * A lone point is doubled so that the line has two points. The map is then cleared of all
     * overlays, including the car marker and the route, and only the start and end markers are
     * redrawn. The points are reversed, and the camera fits the first and last point over 2000 ms;
     * points between them do not affect the bounds.
     */
    private void drawHistoryTrack(List<LatLng> points) {
        if (points.size() == 1) {
            points.add(points.get(0));
        }
        mBaiduMap.clear();
        setStartAndEndMarker();
        if (points.size() > 1) {
            Collections.reverse(points);
            LatLng llC = points.get(0);
            LatLng llD = points.get(points.size() - 1);
            LatLngBounds bounds = new LatLngBounds.Builder().include(llC).include(llD).build();
            MapStatusUpdate msUpdate = MapStatusUpdateFactory.newLatLngBounds(bounds);
            List<Integer> textureIndexs = new ArrayList<>();
            for (LatLng lng : points) {
                textureIndexs.add(0);
            }
            polyline = new PolylineOptions().width(20).dottedLine(true).focus(true)
                    .points(points).textureIndex(textureIndexs).customTextureList(getCustomTextureList());
            //添加路线
            mBaiduMap.addOverlay(polyline);
            mBaiduMap.animateMapStatus(msUpdate, 2000);
        }
    }

    /*
     * 派单等待计时
     */
    private void showCountdownData() {
        // Reads the search start time from updateTimeList.status1 and, once it is non-zero, runs a
        // 1 s timer that shows the elapsed time. Any earlier countdown is stopped first, so only
        // one runs.
        try {
            JSONObject jsonObject = tabOrderObject.getJSONObject("updateTimeList");
            if (jsonObject != null) {
                StatusBean statusBean = gson.fromJson(jsonObject.toString(), StatusBean.class);
                if (statusBean != null) {
                    time = statusBean.getStatus1();
                    // A zero start time triggers one fresh order load, and no countdown is
                    // started for it.
                    if (time == 0) {
                        if (!countdownReloaded) {
                            countdownReloaded = true;
                            initData();
                        }
                        return;
                    }
                    cancelWaitTimer();
                    waitTimer = new Timer();
                    waitTimerTask = new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs on the UI thread. Example: a start time 95,000 ms ago
                                    // gives contTimeSet 95,000, which DateUtils.timeText formats.
                                    // The keep-waiting dialog opens only while the screen is in
                                    // front and the formatted text equals "02:00".
                                    contTimeSet = System.currentTimeMillis() - time;
                                    travelSearchTV.setVisibility(View.VISIBLE);
                                    String s = DateUtils.timeText(contTimeSet);
                                    travelSearchTV.setText(s + getString(R.string.text_search_car));
                                    if (isFront) {
                                        if ("02:00".equals(s)) {
                                            cancelDialog.show();
                                        }
                                    }
                                }
                            });
                        }
                    };
                    waitTimer.schedule(waitTimerTask, 0, 1000);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * mTime is an absolute time in milliseconds. If it lies ahead, a countdown hides the driver
     * contact when it runs out; a time 5 minutes ahead gives a 300,000 ms countdown. If it has
     * passed, the contact is hidden at once. Any previous countdown is cancelled first.
     */
    private void hintTellDriver(long mTime) {
        Date date = new Date();
        long mTime2 = date.getTime();
        long time = mTime - mTime2;
        if (time > 0) {
            clearEndTimer();
            mTimer = new CountDownTimer(time, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    rl_driver_contact.setVisibility(View.GONE);
                }
            };
            mTimer.start();
        } else {
            rl_driver_contact.setVisibility(View.GONE);
        }
    }

    /*
    虚拟号码结束提醒
     */
    private void endCountDownTime(long mTime) {
        // Counts down mTime ms, logging each second, and then hides travelNoTV. It shares mTimer
        // with hintTellDriver, so clearEndTimer cancels whichever countdown is running. A time
        // that is not positive starts nothing.
        if (mTime > 0) {
            mTimer = new CountDownTimer(mTime, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    LogUtils.i("endCountDownTime===" + DateUtils.timeText(millisUntilFinished));
                }

                @Override
                public void onFinish() {
                    try {
                        travelNoTV.setVisibility(View.GONE);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            mTimer.start();
        }
    }

    /**
     * 取消请求计时
     */
    private void cancelWaitTimer() {
        // Also hides the elapsed-search text, so callers that stop the countdown need not hide it
        // themselves.
        if (waitTimerTask != null) {
            waitTimerTask.cancel();
            waitTimerTask = null;
        }
        if (waitTimer != null) {
            waitTimer.purge();
            waitTimer.cancel();
            waitTimer = null;
        }
        travelSearchTV.setVisibility(View.GONE);
    }

    private void clearEndTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * The end countdown is cancelled on leaving only in the searching state.
     */
    private void checkEndTimer() {
        if (state == STATE_SEARCH) {
            clearEndTimer();
        }
    }

    /**
     * Ordinals serve as Message.what values, so adding or reordering constants is safe as long as
     * senders keep using ordinal().
     */
    private enum HandlerType {
        GET_ORDER_SUCCESS,
        ORDER_TIMEOUT_CLOSE
    }
}
