/*
 * Shows one intercity order to the passenger on a Baidu map and follows its progress. onResume
 * calls initData, which loads the order, payment, driver and car, sets the shared state field,
 * frames the map, picks the bottom panel and, through setOrderStatus, plans the route and adds
 * start and end markers. PassengerReceiver hands push broadcasts to dealBroadcast: most order
 * events reload through initData, while LOCATION messages feed list_location and the listPoint
 * queue, which CarMoveReceiver drains one point at a time to animate the car marker. A trip voice
 * recorder shares the screen, and its flags decide what the back key does.
 */
package com.syremex.and.travel.travel.activity.intercity;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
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
import com.syremex.and.travel.activity.appointment.MyRecyclerViewDirection;
import com.syremex.and.travel.activity.appointment.OrderFinishActivity;
import com.syremex.and.travel.activity.appointment.TripBalanceActivity;
import com.syremex.and.travel.activity.base.BaseActivity;
import com.syremex.and.travel.adapter.intercity.SelectAdapter;
import com.syremex.and.travel.application.LocationApplication;
import com.syremex.and.travel.bean.DriverLocateResponseBean;
import com.syremex.and.travel.bean.SelectBean;
import com.syremex.and.travel.bean.ShareData;
import com.syremex.and.travel.service.LocationService;
import com.syremex.and.travel.travel.Util.LocationUtils;
import com.syremex.and.travel.travel.config.AppConstant;
import com.syremex.and.travel.travel.module.CarInfo;
import com.syremex.and.travel.travel.module.CarPointInfo;
import com.syremex.and.travel.travel.module.HistoryTrackData;
import com.syremex.and.travel.travel.module.OrderInfo;
import com.syremex.and.travel.travel.module.PayInfo;
import com.syremex.and.travel.travel.module.UserInfo;
import com.syremex.and.travel.travel.netty.PushClient;
import com.syremex.and.travel.travel.netty.module.DriverMissMsg;
import com.syremex.and.travel.travel.netty.module.LocationMsg;
import com.syremex.and.travel.travel.netty.module.MsgType;
import com.syremex.and.travel.travel.netty.module.OrderPrMissMsg;
import com.syremex.and.travel.travel.netty.module.OrderRecMsg;
import com.syremex.and.travel.travel.netty.module.OrderStartMsg;
import com.syremex.and.travel.travel.view.AlertDialogUserDifine;
import com.syremex.and.travel.travel.view.CustomDialog;
import com.syremex.and.travel.travel.view.CustomProgressDialog;
import com.syremex.and.travel.travel.view.MyTableTextView;
import com.syremex.and.travel.util.AppManager;
import com.syremex.and.travel.util.AppUtils;
import com.syremex.and.travel.util.LogUtils;
import com.syremex.and.travel.util.MarkMoveUtil2;
import com.syremex.and.travel.util.RecordUtil;
import com.syremex.and.travel.util.StatusBarCompatUtils;
import com.syremex.and.travel.util.ToastHelper;
import com.syremex.and.travel.util.UmShareWebHelp;
import com.syremex.and.travel.util.VolleyListenerInterface;
import com.syremex.and.travel.util.VolleyRequestUtil;
import com.syremex.and.travel.view.MyCircleImageView;
import com.syremex.and.travel.view.ratingbar.BaseRatingBar;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Implements View.OnClickListener for the buttons inside the recording and save dialogs, which are
 * wired by hand in showRecordingDialog and showRecordingSaveDialog; views bound by ButterKnife
 * reach viewOnClicked instead.
 */
public class CityTravelActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = CityTravelActivity.class.getSimpleName();

    /**
     * Set to the activity in onCreate together with mContext; the dialogs built in initDialog use
     * mContext, so both must be assigned before initDialog runs.
     */
    private Context context;

    //请求码
    private final int REQUEST_CODE_START = 1234;
    private final int REQUEST_CODE_END = 1235;
    private final int REQUEST_CODE_TIME = 1236;
    /**
     * Passed to startActivityForResult when a driver-cancel push opens the cancellation screen in
     * dealBroadcast.
     */
    private final int REQUEST_CODE_CANCEL = 1237;

    /**
     * 发单
     */
    private final int STATE_SEARCH = AppConstant.WAIT_ORDER;
    /**
     * 等待接单和出发
     */
    private final int STATE_WAIT = AppConstant.WAIT_DRIVER;
    /**
     * 司机到达
     */
    private final int STATE_ARRIVED = AppConstant.ARRIVED;
    /**
     * 行程中
     */
    private final int STATE_DRIVING = AppConstant.ON_TRAVEL;
    /**
     * 行程结束
     */
    private final int STATE_END = AppConstant.TRAVEL_END;
    /**
     * 评价
     */
    private final int STATE_EVALUATE = AppConstant.TRAVEL_EVALUATE;
    /**
     * 取消
     */
    private final int STATE_CANCEL = AppConstant.CANCEL_ORDER;

    /**
     * 订单完成
     */
    private final int STATE_COMPLETE = AppConstant.ORDER_COMPLETE;

    /**
     * 订单失败
     */
    private final int STATE_FAIL = AppConstant.ORDER_FAIL;

    /**
     * 订单超时
     */
    private final int STATE_TIMEOUT = AppConstant.DRIVER_TIMEOUT;

    private LocationApplication trackApp = null;
    /**
     * Fetched lazily from the application the first time queryHistoryTrack runs.
     */
    private LBSTraceClient traceClient;

    private MapView mMapView = null;
    private BaiduMap mBaiduMap;
    /**
     * Route search whose listener, set in initMap, draws the result as myDrivingRouteOverlay; used
     * for the start-to-end route and for re-planning from the driver's position while travelling.
     */
    private RoutePlanSearch mSearch = null;
    /**
     * Second route search for the driver-to-pickup leg; it gets its result listener only inside
     * dispatchTimeGet, and each call there replaces the previous listener.
     */
    private RoutePlanSearch searchForCar;
    /**
     * Created on the first successful route result and reused afterwards; setOrderStatus and
     * dispatchRouteGet test it for null to know whether a route has been drawn yet.
     */
    private MyDrivingRouteOverlay myDrivingRouteOverlay = null;

    /**
     * Built once by initOnTrackListener and handed to every history-track query; queryHistoryTrack
     * expects it to exist.
     */
    private OnTrackListener trackListener;

    /**
     * Overwritten by initData and the on* methods; handlers compare it with <, > and >=, so they
     * rely on the AppConstant status values rising along the trip from search to end.
     */
    private int state = STATE_SEARCH;
    /**
     * Start and end points are only set in initData after a successful load, so the marker and
     * route code that reads them needs a load to have completed first.
     */
    private LatLng startLatlng;
    private LatLng endLatlng;

    //记录司机位置
    private List<DriverLocateResponseBean> list_location;

    /**
     * dispatchRouteGet only plans a new route while this is false.
     */
    private boolean map_loading = true;
    /**
     * Cleared when a driver accepts the order; sent back under "failDriverId" when an immediate
     * order is still searching after 90 seconds.
     */
    private String failDriverIds = "";
    /**
     * Timer and task for the 2-second recentring loop in startTimer; the task is recreated after a
     * pause because a cancelled TimerTask cannot be scheduled again.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Bottom-sheet picker built once by showRenewDialog; the end, renew and book buttons all show
     * this same dialog.
     */
    private Dialog renewDialog;
    private SelectAdapter selectAdapter;
    private String[] days = {"今天", "明天", "后天"};
    /**
     * Index of the option last tapped in the renew dialog; resetData uses it to mark exactly that
     * option as selected.
     */
    private int selectPosition;
    /**
     * Map overlays for car points; clearCarPoints removes each one from the map and then empties
     * the list.
     */
    private List<CarPointInfo> carPoints = new ArrayList<>();

    private OrderInfo orderInfo;
    private int orderType;
    /**
     * Epoch milliseconds of the appointment, refreshed only when the loaded order is an
     * appointment order; updateCarInfoWaiting compares it with the current time.
     */
    private long appointTime;
    /**
     * Recording progress flag read on exit: 2 while a recording is unsaved, 1 once delete or save
     * has been tapped, and 3 when initData loads an ended order, which makes showAutoSaveDialog
     * save automatically.
     */
    private int recordIndex;
    private CarPointInfo car;
    /**
     * Sent as the "amount" extra when the cost text opens TripBalanceActivity.
     */
    private double cost;
    private String identification;
    private Overlay startO;
    private Overlay endO;
    /**
     * Registered in onCreate and unregistered in onDestroy; the pair must stay matched because
     * unregistering a receiver that was never registered throws IllegalArgumentException.
     */
    private PassengerReceiver receiver;
    /**
     * Directory for recordings, created on demand when a recording starts.
     */
    private File mTempFile;
    /**
     * Formats epoch milliseconds as two-digit month-day and 24-hour time for the appointment start
     * text.
     */
    private SimpleDateFormat mdhm = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
    private boolean firstGetDriver = false;
    /**
     * Fare text from getInTravelInfo; while it is empty, setDispatchWindow skips the in-trip info
     * window, and once filled it must parse as a number.
     */
    private String totalCost = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Layout inflation and ButterKnife binding come before initView, initMap and initDialog,
        // because those touch bound views and the map view; the order itself is loaded later, in
        // onResume.
        super.onCreate(savedInstanceState);
        StatusBarCompatUtils.resetStatusBarIconColor(this, true);
        setContentView(R.layout.activity_city_travel);
        context = this;
        mContext = this;
        ButterKnife.bind(this);
        // Back icon on the left, cancel-order text on the right; taps on either end arrive in
        // HandleTitleBarEvent.
        setNavBtn(R.mipmap.ic_back_gray, "", 0, getString(R.string.cancel_order));
        setRightTextColor(ContextCompat.getColor(mContext, R.color.color_blue));
        setTitle(getString(R.string.text_appointment));
        // The extra key here is "order_Id"; if it is missing, orderId stays null until
        // dealBroadcast falls back to the "order_id" extra.
        orderId = getIntent().getStringExtra("order_Id");
        initView();
        initMap();
        // onReceive moves work onto the UI thread with runOnUiThread, because dealBroadcast
        // changes views and the map.
        receiver = new PassengerReceiver(new Handler());
        registerReceiver(receiver, new IntentFilter(AppConstant.SERVICE_RECEIVER));
        carMoveReceiver = new CarMoveReceiver();
        // Listens for the broadcast that setDriverOverLay sends through the application context;
        // each delivery advances the car marker by at most one queued point.
        registerReceiver(carMoveReceiver, new IntentFilter(AppConstant.CARMOVE_RECEIVERINFO));
        // Adds this screen to AppManager's activity list.
        AppManager.getAppManager().addActivity(CityTravelActivity.this);
        initDialog();
    }

    /**
     * Pickup and drop-off address texts, refreshed by every successful initData.
     */
    private String startAddr = "", endAddr = "";

    /**
     * Fills the five day options of the renew picker; it runs before initDialog, which hands
     * selectList to the adapter in showRenewDialog.
     */
    private void initView() {
        selectList.add(new SelectBean(false, getString(R.string.text_one_day)));
        selectList.add(new SelectBean(false, getString(R.string.text_two_days)));
        selectList.add(new SelectBean(false, getString(R.string.text_three_days)));
        selectList.add(new SelectBean(false, getString(R.string.text_four_days)));
        selectList.add(new SelectBean(false, getString(R.string.text_five_days)));
    }

    /**
     * 初始化Dialog
     */
    private void initDialog() {
        //语音录制dialog初始化
        showRecordingDialog();
        //删除录制确认dialog初始化
        showRecordingDeleteDialog();
        //保存录制dialog
        showRecordingSaveDialog();
        //录制未保存提示dialog
        showHintDialog();
        //客服电话
        showServicePhoneDialog();

        // Every dialog here is built once and only shown or dismissed later, so click handlers can
        // rely on these fields being non-null after onCreate.
        showRenewDialog();
    }

    /**
     * The back key is consumed (true is returned) and routed through showAutoSaveDialog so an
     * unsaved recording can be kept before the screen closes; any other key keeps its default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showAutoSaveDialog();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * The left title button finishes at once without the recording checks that the back key runs;
     * the right one asks before cancelling the order.
     */
    @Override
    protected void HandleTitleBarEvent(TitleBar component, View v) {
        Intent intent = new Intent();
        switch (component) {
            case LEFT:
                finish();
                break;
            case RIGHT:
                showCancelOrderDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Tapping it recentres the map on latLng_now through returnCurrentPotion; nothing happens
     * before a first position is known.
     */
    @BindView(R.id.intercity_position_iv)
    ImageView intercityPositionIV;


    /**
     * Container of the bottom panels that the state methods switch between.
     */
    @BindView(R.id.intercity_bottom_ll)
    LinearLayout intercityBottomLL;

    //语音录制layout
    @BindView(R.id.intercity_recording_ll)
    AutoLinearLayout intercityRecordingLL;
    @BindView(R.id.intercity_recording_iv)
    ImageView intercityRecordingIV;
    @BindView(R.id.intercity_recording_tv)
    TextView intercityRecordingTV;

    //行程中layout
    @BindView(R.id.intercity_using_ll)
    AutoLinearLayout intercityUsingLL;
    /**
     * Opens the share sheet through getShareTripData.
     */
    @BindView(R.id.intercity_share_tv)
    TextView intercityShareTV;

    //报警
    @BindView(R.id.intercity_alarm_ll)
    AutoLinearLayout intercityAlarmLL;

    //预约布局
    @BindView(R.id.intercity_book_btn)
    Button intercityBookBtn;

    //等待中订单状态和时间
    @BindView(R.id.intercity_status_tv)
    TextView intercityStatusTV;
    //订单底部布局
    @BindView(R.id.intercity_order_accept_ll)
    LinearLayout intercityOrderAcceptLL;
    //车辆车牌
    @BindView(R.id.intercity_car_plate_number_tv)
    MyTableTextView intercityCarPlateNumberTV;
    //车辆颜色及型号
    @BindView(R.id.intercity_car_info_tv)
    TextView intercityCarInfoTV;
    //司机姓名
    @BindView(R.id.intercity_driver_name_tv)
    TextView intercityDriverNameTV;
    //司机联系
    @BindView(R.id.intercity_driver_contact_rl)
    AutoRelativeLayout intercityDriverContactRL;
    //司机电话
    @BindView(R.id.intercity_order_phone_type_tv)
    TextView intercityOrderPhoneTypeTV;
    //司机头像
    @BindView(R.id.intercity_driver_local_civ)
    MyCircleImageView intercityDriverLocalCIV;
    //服务电话
    @BindView(R.id.intercity_service_tv)
    TextView intercityServiceTV;
    //订单
    @BindView(R.id.intercity_order_type_iv)
    ImageView intercityOrderTypeIV;
    @BindView(R.id.intercity_order_update_tv)
    TextView intercityOrderUpdateTV;
    /**
     * Shows the paid amount once the order has ended, and tapping it opens TripBalanceActivity.
     */
    @BindView(R.id.intercity_order_cost_tv)
    TextView intercityOrderCostTV;

    //乘客取消和完成布局;
    @BindView(R.id.intercity_order_wait_tv)
    TextView intercityOrderWaitTV;
    @BindView(R.id.intercity_order_finish_ll)
    LinearLayout intercityOrderFinishLL;

    /**
     * Share and evaluate actions live in the finish panel, which onTravelEnd makes visible.
     */
    @BindView(R.id.intercity_finish_share_tv)
    TextView intercityFinishShareTV;
    @BindView(R.id.intercity_finish_evaluate_tv)
    TextView intercityFinishEvaluateTV;

    @BindView(R.id.intercity_complaint_tv)
    TextView intercityComplaintTV;

    //司机评分
    @BindView(R.id.intercity_sb)
    BaseRatingBar intercitySB;

    @BindView(R.id.intercity_control_ll)
    AutoLinearLayout intercityControlLL;

    /**
     * The renew and end buttons both open the same renew picker.
     */
    @BindView(R.id.intercity_renew_btn)
    Button intercityRenewBtn;
    @BindView(R.id.intercity_end_btn)
    Button intercityEndBtn;
    /**
     * Row with the appointment start text, made visible by initData for waiting orders of type 2
     * that carry an appointment time.
     */
    @BindView(R.id.intercity_order_time_ll)
    LinearLayout intercityOrderTimeLL;

    @BindView(R.id.intercity_order_time_tv)
    TextView intercityOrderTimeTV;
    @BindView(R.id.intercity_order_options_ll)
    LinearLayout intercityOrderOptionsLL;

    /**
     * 记录录制时的时间
     */
    private String timeStr;

    /**
     * 编辑用户输入录音存放名称
     */
    private String audioName;
    /**
     * Path handed out by RecordUtil.setFileNameAndPath when a recording starts; saving renames
     * this file and deleting removes it.
     */
    private String mFilePath;
    /**
     * Extension appended to every saved recording name.
     */
    private String wavStr = ".wav";
    /**
     * Target path chosen in saveRecordData and passed to setNewPath for the rename.
     */
    private String newRecordPath;
    /**
     * Bottom sheet with the record, delete and save controls, built by showRecordingDialog.
     */
    private Dialog recordDialog;
    private CustomDialog deleteDialog;
    private CustomDialog hintDialog;
    /**
     * Centred dialog asking for a file name; it can't be cancelled by touching outside.
     */
    private Dialog saveDialog;
    private TextView tvRecordingState;
    private ImageView ivRecordingCancel;
    private ImageView ivRecording;
    private TextView tvRecordingDelete;
    private TextView tvRecordingSave;
    private ImageView ivRecordingControl;
    private EditText etRecording;
    /**
     * Shows elapsed recording time; clearTime resets its base and onRecord formats and starts it.
     */
    private Chronometer chronometer;

    /**
     * Frame animation taken from the anim_voice background in showRecordingDialog; it runs only
     * while recording.
     */
    private AnimationDrawable animationDrawable;
    /**
     * True while MarkMoveUtil2 reports the car marker moving; setDriverOverLay sends a move
     * broadcast only when it is false, so one animation runs at a time and later points wait in
     * the queue.
     */
    private boolean isDrawDriverOverLay;


    /**
     * orderId keys every server request and filters push messages; driverId is refreshed from the
     * loaded order and the driver record.
     */
    private String orderId, driverId;
    /**
     * latLng_now is the last known position, overwritten by driver LOCATION pushes and by device
     * fixes; the recentre button and the recentring timer read it.
     */
    private LatLng locationLatlng, latLng_now;
    /**
     * Driver record from the last successful load; the driver phone dialog reads its username
     * without checking for null.
     */
    private UserInfo driverInfo;

    private LocationService locService;

    /**
     * Newest entry of list_location, stored by dispatchRouteGet to test whether it has been
     * route-searched.
     */
    private DriverLocateResponseBean drivingRouteOverlay;

    /**
     * First driver-to-pickup route found by dispatchTimeGet; setDispatchWindow reads its distance
     * and duration.
     */
    private RouteLine route = null;


    //车标动画
    private LatLng location = null;
    /**
     * Distance and elapsed-time text from getInTravelInfo, shown in the in-trip info window.
     */
    private double total_distance2;
    private String drivedTimeStr;
    /**
     * Car marker, created by dealCarMove from the second dequeued point and then moved by
     * MarkMoveUtil2.
     */
    private Marker dirver_overLayl;
    /**
     * Overlays from the latest setStartMarker and setEndMarker calls; each call overwrites the
     * field with the new overlay.
     */
    private Overlay start_overlay, end_overlay;


    /**
     * Request code used when mayRequest asks for fine location.
     */
    private static final int REQUEST_GMS = 0;

    /**
     * Activity context used to build dialogs and views, set in onCreate before initDialog.
     */
    private Context mContext;

    /**
     * Fare polling timer pair managed by refreshDrivingTimer, pauseDrivingTimer and
     * stopDrivingTimer.
     */
    private Timer timer_driving;
    private TimerTask timerTask_driving;

    /*
        车辆移动广播接收器
     */
    public class CarMoveReceiver extends BroadcastReceiver {
        /**
         * Every broadcast pops one point via dealCarMove, so points queued while an animation runs
         * wait for a later broadcast.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            dealCarMove();
        }
    }

    /**
     * Registered in onCreate for AppConstant.CARMOVE_RECEIVERINFO and unregistered in onDestroy.
     */
    private CarMoveReceiver carMoveReceiver;

    /**
     * 广播接收器
     */
    class PassengerReceiver extends BroadcastReceiver {
        private final Handler handler;
        private static final String TAG = "PassengerReceiver";

        public PassengerReceiver(Handler handler) {
            this.handler = handler;
        }

        /**
         * dealBroadcast touches views and the map, so it is run through runOnUiThread whatever
         * thread delivered the intent.
         */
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
     * Posts uid and orderId and, on errorCode 0, rebuilds the screen from data.tabOrder, tabPay,
     * driverTabUser and tabcar. onResume and most push events call it, so every step below runs
     * again on each reload, including adding fresh start and end markers.
     */
    private void initData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", LocationApplication.uid);
        params.put("orderId", orderId);
        VolleyListenerInterface myVolleyListener = new VolleyListenerInterface(this) {
            @Override
            public void onMySuccess(JSONObject result) {

                try {
                    if (result.getInt("errorCode") == 0) {
                        // Stops if the activity context was never set.
                        if (context == null) {
                            return;
                        }
                        // JSONObject.get throws JSONException when a key is absent, so a response
                        // without tabPay or tabOrder ends in the catch below and leaves the screen
                        // as it was.
                        String pay = result.getJSONObject("data").get("tabPay").toString();
                        String order = result.getJSONObject("data").get("tabOrder").toString();
                        orderInfo = new Gson().fromJson(order, OrderInfo.class);
                        state = orderInfo.getOrder_status();
                        driverId = orderInfo.getDriver_id();

                        PayInfo payInfo = null;
                        // A JSON null comes back as JSONObject.NULL rather than Java null, so this
                        // test passes; its text "null" then makes Gson return a null PayInfo.
                        if (result.getJSONObject("data").get("tabPay") != null) {
                            payInfo = new Gson().fromJson(pay, PayInfo.class);
                        }


                        UserInfo driver = null;
                        if (result.getJSONObject("data").get("driverTabUser") != null) {
                            String userInfoStr = result.getJSONObject("data").get("driverTabUser").toString();
                            driver = new Gson().fromJson(userInfoStr, UserInfo.class);
                            driverInfo = driver;
                        }

                        CarInfo car = null;
                        if (result.getJSONObject("data").get("tabcar") != null) {
                            String carStr = result.getJSONObject("data").get("tabcar").toString();
                            car = new Gson().fromJson(carStr, CarInfo.class);
                        }
                        // appointTime is refreshed only for appointment orders, so other orders
                        // keep whatever value it already had.
                        orderType = orderInfo.getOrder_type();
                        if (orderType == AppConstant.ORDER_APPOOINT) {
                            appointTime = orderInfo.getAppointment_time();
                        }

                        // Location arrays hold longitude at index 0 and latitude at index 1; for
                        // example {116.40, 39.91} becomes LatLng(39.91, 116.40).
                        double lat = orderInfo.getStart_poinit_location()[1];
                        double lon = orderInfo.getStart_poinit_location()[0];

                        double elat = orderInfo.getEnd_point_location()[1];
                        double elon = orderInfo.getEnd_point_location()[0];

                        // For an ended order the recorded real pickup and drop-off replace the
                        // planned points, but only when the real start latitude is non-zero; a
                        // zero latitude keeps the planned points.
                        if (orderInfo.getOrder_status() == STATE_END) {
                            if (orderInfo.getStart_poinit_location_real()[1] != 0) {
                                lat = orderInfo.getStart_poinit_location_real()[1];
                                lon = orderInfo.getStart_poinit_location_real()[0];

                                elat = orderInfo.getEnd_point_location_real()[1];
                                elon = orderInfo.getEnd_point_location_real()[0];
                            }

                        }

                        startAddr = orderInfo.getStart_poinit();
                        endAddr = orderInfo.getEnd_point();

                        /**
                         * 起点
                         */
                        startLatlng = new LatLng(lat, lon);
                        /**
                         * 终点
                         */
                        endLatlng = new LatLng(elat, elon);

                        // Route nodes kept in fields so setOrderStatus and updateCarInfoWaiting
                        // can plan from them later.
                        sNode = PlanNode.withLocation(startLatlng);

                        eNode = PlanNode.withLocation(endLatlng);

                        // The camera frames the pickup alone before the trip and both ends once
                        // the state reaches driving, so a waiting passenger sees the pickup area
                        // instead of the whole journey.
                        LatLngBounds.Builder builder = new LatLngBounds.Builder();
                        builder.include(startLatlng);

                        if (state >= STATE_DRIVING) {
                            builder.include(endLatlng);
                        }


                        LatLngBounds bounds = builder.build();
                        MapStatusUpdate update = MapStatusUpdateFactory.newLatLngBounds(bounds);
                        mBaiduMap.setMapStatus(update);

                        // Chooses the panel for the loaded status; each on* method calls
                        // hideAllView first and then shows what that status needs.
                        if (state <= orderInfo.getOrder_status()) {
                            state = orderInfo.getOrder_status();
                            if (state == STATE_SEARCH) {
                                // Searching: searchCar resets the panel and schedules the
                                // 90-second give-up check; every reload in this state schedules
                                // another check.
                                searchCar();
                            } else if (state == STATE_WAIT) {
                                // Shows the start-time row only for order type 2 and only when an
                                // appointment time is known.
                                if (orderInfo.getOrder_type() == 2) {
                                    if (appointTime != 0) {
                                        intercityOrderTimeLL.setVisibility(View.VISIBLE);
                                        intercityOrderTimeTV.setText("订单将于" + mdhm.format(new Date(appointTime)) + "开始");
                                    }
                                }
                                // waitForDriver runs only while getGotoPickUp is 0; it
                                // dereferences driver and car, so both records must be present in
                                // the response.
                                if (orderInfo.getGotoPickUp() == 0)
                                    waitForDriver(driver, car);

                            } else if (state == STATE_ARRIVED) {
                                onArrived(driver, car);
                            } else if (state == STATE_DRIVING) {
                                // Fills the travel panel, then fetches the fare once for this
                                // load; onTravel reads the car fields without a null check.
                                onTravel(orderInfo, driver, car);
                                getOrderCost();
                            } else if (state == STATE_END) {
                                // Marking the recording flag as 3 makes a later back press save
                                // any recording automatically before closing.
                                recordIndex = 3;
                                onTravelEnd();
                            }

                            // Paid amount with a yuan suffix, for example 35.5 becomes "35.5元";
                            // shown only for ended states that came with a payment record.
                            if (state >= STATE_END && payInfo != null) {
                                intercityOrderCostTV.setText(payInfo.getPay_amount() + "元");
                            }
                            // Driver and car panel is visible for every state past searching.
                            intercityOrderAcceptLL.setVisibility(state > STATE_SEARCH ? View.VISIBLE : View.GONE);
                        }


                        // Runs after the state branch on every successful load, so the route and
                        // markers follow the freshly loaded status.
                        setOrderStatus(orderInfo.getOrder_status(), orderType, orderInfo.getGotoPickUp());

                        intercityOrderTypeIV.setImageDrawable(getResources().getDrawable(R.mipmap.icon_normal));

                        // Driver name and rating come from the cached driverInfo, which keeps the
                        // previous driver when a response has none.
                        if (driverInfo != null) {
                            intercityDriverNameTV.setText(driverInfo.getNikename());
                            intercitySB.setRating(driverInfo.getLevel());
                            int gender = driverInfo.getGender();
                            intercitySB.setRating(driverInfo.getLevel());

                        }
                        // Car texts join colour and model with a space, for example "white" and
                        // "sedan" give "white sedan".
                        if (car != null) {
                            intercityCarPlateNumberTV.setText(car.getCar_plate_number());
                            intercityCarInfoTV.setText(car.getCar_color() + " " + car.getCar_model());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {

            }
        };
        // Request tagged "getOrder"; errors are ignored, so a failed load leaves the previous
        // screen in place.
        VolleyRequestUtil.AddRequestPost(this, "http://app.ridehail.example/appdev/rest/api/ic/getOrderInfo", "getOrder", params, myVolleyListener);
    }


    /**
     * Starts the push client only when it isn't open, so calling it while connected does nothing.
     */
    private void initMsgClient() {
        if (!PushClient.isOpen()) {
            PushClient.start();
        }
    }

    /**
     * 城际地图初始化
     */
    private void initMap() {

        mMapView = (MapView) findViewById(R.id.intercity_mv);

        // Zoom buttons and scale bar are hidden through the map API.
        mMapView.showZoomControls(false);

        // Child indexes shift after the first removal, so the second call removes the view that
        // was originally at index 3.
        mMapView.removeViewAt(1);

        mMapView.removeViewAt(2);

        mMapView.showScaleControl(false);
        mBaiduMap = mMapView.getMap();
        mSearch = RoutePlanSearch.newInstance();
        // Handles every start-to-end and driver-to-end search on mSearch: an error or an empty
        // result keeps the current route, otherwise the first route line replaces the drawn one.
        mSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
            @Override
            public void onGetDrivingRouteResult(DrivingRouteResult result) {
                if (result.error == SearchResult.ERRORNO.NO_ERROR && result.getRouteLines().size() > 0) {
                    // The overlay object is reused: it is removed and refilled when it exists, and
                    // created on the first successful result.
                    if (myDrivingRouteOverlay != null) {
                        myDrivingRouteOverlay.removeFromMap();
                    } else {
                        myDrivingRouteOverlay = new MyDrivingRouteOverlay(mBaiduMap);
                    }
                    myDrivingRouteOverlay.setData(result.getRouteLines().get(0));
                    myDrivingRouteOverlay.addToMap();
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

            @Override
            public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {
            }

            @Override
            public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
            }
        });
        // Created without a listener; dispatchTimeGet attaches one, and results of earlier
        // searches on it go to whatever listener is attached at that moment.
        searchForCar = RoutePlanSearch.newInstance();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Tears down what onCreate and the recorder set up: the map view, both receivers and the
     * recording-time timer.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
        unregisterReceiver(receiver);
        unregisterReceiver(carMoveReceiver);
        if (travelTimer != null) {
            travelTimer.cancel();
            travelTimer = null;
        }
        // mStartRecording is false after a recording has been started and not yet stopped, so this
        // ends an active recording; any exception from the recorder is printed and ignored.
        if (!mStartRecording) {
            try {
                RecordUtil.stopRecording();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reloading on every resume brings the screen up to date after returning from the balance,
     * complaint, evaluation or share screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        mMapView.onResume();
        initData();
    }

    /**
     * Polls the fare every 5 seconds after a 5-second delay, skipping runs while isPause is set.
     * Call pauseDrivingTimer or stopDrivingTimer before calling again, because scheduling a
     * TimerTask that is already scheduled throws IllegalStateException.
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
        }
        // 5000 毫秒后执行 timerTask, 之后每 5000 毫秒重复执行
        timer_driving.schedule(timerTask_driving, 5000, 5000);
    }

    /**
     * Cancels the task and the timer thread and clears both fields, so the next
     * refreshDrivingTimer starts from scratch.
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

    /**
     * Drops only the task and keeps the timer thread, so refreshDrivingTimer can schedule a fresh
     * task on the same timer.
     */
    private void pauseDrivingTimer() {
        if (timerTask_driving != null) {
            timerTask_driving.cancel();
            timerTask_driving = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        mMapView.onPause();
    }


    /**
     * 客服热线
     */
    private CustomDialog contactDialog;

    /**
     * ButterKnife calls this for each view id listed in the annotation; the switch dispatches on
     * R.id values, so a view reaches a case only when its id appears in both places.
     */
    @OnClick({2131689778, 2131689796, 2131689799, 2131689783, 2131689787, 2131689788, 2131689789, 2131689794,
            2131689785, 2131689791, 2131689800, 2131689792})
    public void viewOnClicked(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.intercity_service_tv:
                contactDialog.show();
                break;
            case R.id.intercity_end_btn:
                // End, renew and book all open the same renew picker.
                renewDialog.show();
                break;
            case R.id.intercity_renew_btn:
                renewDialog.show();
                break;

            case R.id.intercity_alarm_ll:
                showAlarmPhoneDialog();
                break;
            case R.id.intercity_driver_contact_rl:
                showDriverPhoneDialog();
                break;
            case R.id.intercity_position_iv:
                // Recentres on the last known position; nothing happens while latLng_now is null.
                returnCurrentPotion(mBaiduMap, latLng_now);
                break;
            case R.id.intercity_share_tv:
                getShareTripData();
                break;
            case R.id.intercity_recording_ll:
                recordDialog.show();
                break;
            case R.id.intercity_book_btn:
                renewDialog.show();
                break;
            case R.id.intercity_complaint_tv:
                startActivity(intent.setClass(this, ComplaintActivity.class).putExtra("order_id", orderId));
                break;
            case R.id.intercity_finish_evaluate_tv:
                // The current state goes along so the evaluation screen knows how far the order
                // has progressed.
                startActivity(intent.setClass(this, OrderFinishActivity.class).putExtra("order_id", orderId).putExtra("status", state));
                break;
            case R.id.intercity_order_cost_tv:
                // Balance screen receives cost as "amount" plus the order id and current state.
                startActivity(intent.setClass(this, TripBalanceActivity.class).putExtra("amount", cost).putExtra("orderId", orderId).putExtra("status", state));
                break;
            default:
                break;
        }
    }

    private void showCancelOrderDialog() {
        // Confirm calls cancelOrder; the negative button only closes the dialog.
        new AlertDialogUserDifine(this).builder().setTitle("是否确定取消订单").setPositiveButton(getString(R.string.confirm), new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelOrder();
            }
        }).setNegativeButton(getString(R.string.cancel), new OnClickListener() {
            @Override
            public void onClick(View v) {
                //不处理
            }
        }).show();
    }

    /**
     * 司机电话弹窗
     */
    private void showDriverPhoneDialog() {
        // A new dialog is built on every tap; its title reads driverInfo.getUsername() directly,
        // so a driver record must have been loaded, and the same username is dialled on confirm.
        CustomDialog driverDialog = new CustomDialog(mContext);
        driverDialog.builder().setTitle(driverInfo.getUsername()).setNegativeButton(getString(R.string.cancel), new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        }).setPositiveButton(getString(R.string.confirm), new OnClickListener() {
            @Override
            public void onClick(View view) {

                // mayRequestContacts returns false while it asks for CALL_PHONE, so after granting
                // the user has to tap confirm again.
                if (mayRequestContacts()) {
                    if (driverInfo != null && driverInfo.getUsername() != null) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + driverInfo.getUsername()));
                        startActivity(intent);
                    }
                }
            }
        });
        driverDialog.show();
    }

    /**
     * Below API 23 permissions are granted at install time, so true is returned at once; on newer
     * systems a missing CALL_PHONE grant triggers a request with code 100 and returns false.
     */
    protected boolean mayRequestContacts() {
        if (android.os.Build.VERSION.SDK_INT < 23) {
            return true;
        }
        if (checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 100);
        return false;
    }


    /**
     * Built once in initDialog and shown by the service text; the number dialled is the text_phone
     * string resource.
     */
    private void showServicePhoneDialog() {
        contactDialog = new CustomDialog(mContext);
        contactDialog.builder().setTitle(getString(R.string.text_phone)).setNegativeButton(getString(R.string.cancel), new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        }).setPositiveButton(getString(R.string.confirm), new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mayRequestContacts()) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getString(R.string.text_phone)));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Rechecks CALL_PHONE right before dialling and returns silently if it is
                    // still missing.
                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 紧急报警弹窗
     */
    private void showAlarmPhoneDialog() {
        // A new dialog per tap; it never requests CALL_PHONE itself, so without the grant confirm
        // simply does nothing.
        CustomDialog alarmDialog = new CustomDialog(mContext);
        alarmDialog.builder().setTitle(getString(R.string.text_police_phone)).setNegativeButton(getString(R.string.cancel), new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        }).setPositiveButton(getString(R.string.confirm), new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getString(R.string.text_police_phone)));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (ActivityCompat.checkSelfPermission(mContext,
                        Manifest.permission.CALL_PHONE) != PackageManager
                        .PERMISSION_GRANTED) {
                    return;
                }
                startActivity(intent);
            }
        });
        alarmDialog.show();
    }

    /**
     * 返回地图定位
     *
     * @param baiduMap
     */
    private void returnCurrentPotion(BaiduMap baiduMap, LatLng locationLatlng) {
        // newLatLng changes only the centre, so the zoom level is kept; the pan is animated over
        // 200 ms.
        if (locationLatlng != null) {
            MapStatusUpdate i = MapStatusUpdateFactory.newLatLng(locationLatlng);
            baiduMap.animateMapStatus(i, 200);
        }
    }

    /**
     * Routes every toast through ToastHelper.
     */
    @Override
    public void ShowToast(String text) {
        ToastHelper.showToast(text);
    }


    /**
     * Clears the accept and finish panels and any info window; each state method calls this first
     * and then shows what its state needs.
     */
    private void hideAllView() {
        intercityOrderAcceptLL.setVisibility(View.GONE);
        intercityOrderFinishLL.setVisibility(View.GONE);
        mBaiduMap.hideInfoWindow();
    }

    /**
     * Hides the right title text, removing the cancel option once a driver has arrived, the trip
     * is under way or it has ended.
     */
    private void hideTravelInfo() {
        setRightTextGone(View.GONE);
    }

    /**
     * Does nothing without an order id; on errorCode 0 it opens CityCancelActivity with the order
     * id and finishes this screen, and errors are ignored.
     */
    private void cancelOrder() {
        if (orderId != null) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("orderId", orderId);
            params.put("uid", LocationApplication.uid);
            VolleyRequestUtil.RequestPost(mContext, "http://app.ridehail.example/appdev/rest/api/ic/setCancle", "", params, new VolleyListenerInterface(mContext) {
                @Override
                public void onMySuccess(JSONObject result) {
                    try {
                        if (result.getInt("errorCode") == 0) {
                            Intent intent = new Intent();
                            intent.putExtra("SetFlg", 1);
                            setResult(RESULT_OK);
                            Intent intent_cancel = new Intent(mContext, CityCancelActivity.class);
                            intent_cancel.putExtra("orderId", orderId);
                            startActivity(intent_cancel);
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
     * Resets the panel only when the state is not past searching, then posts a check that runs 90
     * * 1000 = 90000 ms later on the main thread.
     */
    private void searchCar() {
        if (state <= STATE_SEARCH) {
            state = STATE_SEARCH;
            hideAllView();
            intercityDriverContactRL.setVisibility(View.VISIBLE);
        }
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the order is still searching and was placed for immediate service, this
                // screen closes and returns failDriverIds under "failDriverId"; appointment orders
                // are never closed by this check.
                if (state == STATE_SEARCH && orderType == AppConstant.ORDER_IMMEDIATE) {
                    Intent intent = new Intent();
                    intent.putExtra("failDriverId", failDriverIds);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }, 90 * 1000);
    }

    /**
     * 等待接单
     *
     * @param driver
     * @param car
     */
    private void waitForDriver(UserInfo driver, CarInfo car) {
        // Caches the driver's uid as driverId and fills the name, plate and car texts from the
        // loaded records.
        intercityDriverContactRL.setClickable(true);
        driverId = driver.getUid();
        intercityDriverNameTV.setText(driver.getNikename());

        int gender = driver.getGender();
        intercitySB.setRating(gender);

        intercityCarPlateNumberTV.setText(car.getCar_plate_number());
        String cstr = car.getCar_color() + " " + car.getCar_model();
        intercityCarInfoTV.setText(cstr);
        // The avatar is requested only for a non-empty header path; otherwise the image view keeps
        // its current picture.
        if (driver.getUserHeader() != null && !driver.getUserHeader().isEmpty()) {
            try {
                setHead(driver.getUserHeader());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * The driver-to-pickup route is planned for immediate orders, or when the appointment is less
     * than 30 * 60 * 1000 = 1800000 ms away; for example an appointment 45 minutes off only shows
     * its start-time text.
     */
    private void updateCarInfoWaiting(LatLng driverLatLng) {
        if ((orderType == AppConstant.ORDER_IMMEDIATE || appointTime - System.currentTimeMillis() < 30 * 60 * 1000)) {
            PlanNode driverNode = PlanNode.withLocation(driverLatLng);
            // The result is delivered to whatever listener dispatchTimeGet last attached to
            // searchForCar.
            searchForCar.drivingSearch(new DrivingRoutePlanOption().from(driverNode).to(sNode).policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST));
        } else {
            String t = "订单将于" + mdhm.format(new Date(appointTime)) + "开始";
            intercityOrderTimeTV.setText(t);
        }
    }

    /**
     * 无摇一辆车行程中
     *
     * @param car
     */
    private void onTravel(OrderInfo orderInfo, UserInfo driver, CarInfo car) {
        // Closes the progress dialog if one was shown.
        if (p != null) {
            p.dismiss();
        }
        this.state = STATE_DRIVING;
        hideAllView();

        if (driver != null) {
            intercityDriverNameTV.setText(driver.getNikename());
            int gender = driver.getGender();
            intercitySB.setRating(gender);
        }

        // Car fields are read without a null check, so the response must include the car record in
        // this state.
        intercityCarPlateNumberTV.setText(car.getCar_plate_number());
        String cstr = car.getCar_color() + " " + car.getCar_model();
        intercityCarInfoTV.setText(cstr);
        setTitle(getText(R.string.traveling_title));
        hideTravelInfo();
        // The driver contact row is hidden for the whole trip; onTravelEnd shows it again.
        intercityDriverContactRL.setVisibility(View.GONE);
    }

    /**
     * 司机已到达
     */
    private void onArrived(UserInfo driver, CarInfo car) {
        // Arrival sets the state, redraws the driver and car texts and retitles the screen; car
        // must be non-null here as well.
        if (p != null) {
            p.dismiss();
        }
        this.state = STATE_ARRIVED;
        hideAllView();

        if (driver != null) {
            intercityDriverNameTV.setText(driver.getNikename());
            intercitySB.setRating(driver.getGender());
        }
        intercityCarPlateNumberTV.setText(car.getCar_plate_number());
        String cstr = car.getCar_color() + " " + car.getCar_model();
        intercityCarInfoTV.setText(cstr);

        setTitle(getText(R.string.text_not_start));
        hideTravelInfo();
    }

    /**
     * 无摇一辆车行程中
     */
    private void onTravel() {
        // Used by the ORDER_START push before the reload answers: it switches to the travel view
        // from cached driverInfo and leaves the car texts as they are until initData calls the
        // other onTravel.
        if (p != null) {
            p.dismiss();
        }
        this.state = STATE_DRIVING;
        hideAllView();

        if (driverInfo != null) {
            intercityDriverNameTV.setText(driverInfo.getNikename());
            intercitySB.setRating(driverInfo.getGender());
        }

        setTitle(getText(R.string.traveling_title));
        hideTravelInfo();
    }

    /**
     * 无摇一辆车行程结束
     */
    private void onTravelEnd() {
        // The ended view brings back the driver contact row and shows the finish panel with share
        // and evaluate.
        this.state = STATE_END;
        hideAllView();

        setTitle(getText(R.string.travel_end_title));
        hideTravelInfo();

        intercityDriverContactRL.setVisibility(View.VISIBLE);
        intercityDriverContactRL.setClickable(true);
        intercityOrderFinishLL.setVisibility(View.VISIBLE);
    }

    /**
     * 画点
     */
    private static PolylineOptions polyline = null;
    /**
     * Static, so one list is shared by every instance and outlives the activity; drawRealtimePoint
     * reads it.
     */
    private static List<LatLng> pointList = new ArrayList<LatLng>();

    /**
     * Removes each point overlay from the map first, then empties the list, so no marker stays on
     * the map without a matching entry.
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
     * 绘制实时点轨迹图
     */
    private void drawRealtimePoint() {
        // Builds polyline options only for 2 to 10000 points and stores them in the static field;
        // the options are not added to the map here.
        if (pointList.size() >= 2 && pointList.size() <= 10000) {
            // 添加路线（轨迹）
            polyline = new PolylineOptions().width(10).color(Color.RED).points(pointList);
        }
    }

    /**
     * 根据订单状态规划路线并设置起终点标记
     *
     * @param status
     * @param order_type
     * @param gotoPickUp
     */
    private void setOrderStatus(int status, int order_type, int gotoPickUp) {
        // The start-to-end route is searched only before the trip starts and only when none is
        // drawn; after the driving state the drawn route is removed. At exactly the driving state
        // neither branch runs, leaving dispatchRouteGet to refresh the route.
        if (myDrivingRouteOverlay == null && status < STATE_DRIVING) {
            mSearch.drivingSearch((new DrivingRoutePlanOption()).from(sNode).to(eNode).policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST));
        } else if (myDrivingRouteOverlay != null && status > STATE_DRIVING) {
            myDrivingRouteOverlay.removeFromMap();
        }


        // Both markers are added on every call, so each reload puts new start and end overlays on
        // the map.
        setStartMarker();
        setEndMarker();

    }

    private void setStartMarker() {
        // Builds a 17 x 22 dp view with the start icon and turns it into a bitmap through
        // fromView; zIndex 13 keeps it below the car marker at 14. startLatlng must already be
        // set.
        View view = new View(mContext);
        view.setLayoutParams(new FrameLayout.LayoutParams(AppUtils.dip2px(mContext, 17), AppUtils.dip2px(mContext, 22)));
        view.setBackgroundResource(R.drawable.ic_start);
        OverlayOptions option = new MarkerOptions()
                .position(startLatlng)
                .rotate(2)
                .icon(BitmapDescriptorFactory.fromView(view))
                .zIndex(13);
        start_overlay = mBaiduMap.addOverlay(option);
    }

    private void setEndMarker() {
        // Same construction as the start marker, with the end icon at endLatlng.
        View view = new View(mContext);
        view.setLayoutParams(new FrameLayout.LayoutParams(AppUtils.dip2px(mContext, 17), AppUtils.dip2px(mContext, 22)));
        view.setBackgroundResource(R.drawable.ic_end);
        OverlayOptions option = new MarkerOptions()
                .position(endLatlng)
                .rotate(2)
                .icon(BitmapDescriptorFactory.fromView(view))
                .zIndex(13);
        end_overlay = mBaiduMap.addOverlay(option);
    }

    /**
     * 处理广播
     *
     * @param context
     * @param intent
     */
    private void dealBroadcast(Context context, Intent intent) {
        // The "type" extra picks the branch, and "baseMsg" carries the JSON body that some
        // branches parse into their own message class.
        Bundle bundle = intent.getExtras();
        MsgType type = (MsgType) bundle.get("type");
        String msg = intent.getStringExtra("baseMsg");

        if (type != null && context != null) {
            // onCreate reads the "order_Id" extra; this fallback reads "order_id" so pushes can
            // still be matched when the first key was absent.
            if (orderId == null) {
                Intent intent_ = getIntent();
                String order_id = intent_.getStringExtra("order_id");
                orderId = order_id;
            }

            switch (type) {
                case ORDER_CANCEL:
                    ToastHelper.showToast("订单已被司机取消");
                    Intent intent_c = new Intent(mContext, CityCancelActivity.class);
                    intent_c.putExtra("orderId", orderId);
                    // Opens the cancellation screen for a result and then finishes right away, so
                    // this screen is closed before any result comes back.
                    startActivityForResult(intent_c, REQUEST_CODE_CANCEL);
                    finish();
                    break;
                case ORDER_DRIVER_ARRIVE:
                    //司机已到达
                    initData();
                    break;
                case ORDER_DRIVER_PICKUP:
                    initData();
                    break;
                case ORDER_RECIVE:
                    // Clears the list of drivers who failed, and reloads and removes the car point
                    // overlays only when the accepted order is this one.
                    failDriverIds = "";
                    Gson gson_rec = new Gson();
                    OrderRecMsg orderRecMsg = gson_rec.fromJson(msg, new TypeToken<OrderRecMsg>() {
                    }.getType());
                    if (orderRecMsg.getOrderId().equals(orderId)) {
                        initData();
                        clearCarPoints();
                    }
                    break;
                case LOCATION:

                    Gson gson_con = new Gson();
                    LocationMsg locationMsg = gson_con.fromJson(msg, new TypeToken<LocationMsg>() {
                    }.getType());
                    // Positions for other orders are dropped; while orderId is null every position
                    // is accepted.
                    if (orderId != null && !orderId.equals(locationMsg.getOrderId())) {
                        return;
                    }


                    LatLng ll = new LatLng(locationMsg.getLatitude(), locationMsg.getLongitude());
                    // Stored before the state checks, so the recentre button follows the driver in
                    // every state.
                    latLng_now = ll;

                    // While waiting, each position re-plans the driver-to-pickup route.
                    if ((state == STATE_WAIT)) {
                        updateCarInfoWaiting(ll);
                    }
                    if (state == STATE_DRIVING) {
                        // The list is created lazily. While travelling the first point is always
                        // recorded; a later point needs both coordinates to change and to be at
                        // least 50 metres from the last one, so a point 30 metres away is skipped.
                        list_location = list_location == null ? new ArrayList<DriverLocateResponseBean>() : list_location;
                        if (list_location.size() == 0) {
                            list_location.add(new DriverLocateResponseBean(ll, locationMsg.getDirection()));
                        } else {
                            LatLng ll_ = list_location.get(list_location.size() - 1).getLatLng();
                            if (ll.latitude != ll_.latitude && ll.longitude != ll_.longitude) {

                                double distance = DistanceUtil.getDistance(ll_, ll);
                                if (distance >= 50) {
                                    list_location.add(new DriverLocateResponseBean(ll, locationMsg.getDirection()));
                                }
                            }

                        }

                        // With an empty queue every position is queued; otherwise positions
                        // filtered out above are not queued, so the marker only moves towards
                        // recorded points.
                        if (listPoint.size() == 0) {
                            setDriverOverLay(ll);
                        } else {
                            LatLng ll_ = list_location.get(list_location.size() - 1).getLatLng();
                            // The point is queued when it was just recorded above.
                            if (ll.latitude == ll_.latitude && ll.longitude == ll_.longitude) {
                                setDriverOverLay(ll);
                            }
                        }

                        // Re-plans the route from the newest recorded point to the destination
                        // when it has moved far enough.
                        dispatchRouteGet();
                    }
                    // Waiting or arrived orders with getGotoPickUp equal to 1 get the pickup time
                    // estimate and their positions recorded, with no 50-metre filter on this path.
                    if ((state == STATE_WAIT || state == STATE_ARRIVED) && orderInfo != null && orderInfo.getGotoPickUp() == 1) {
                        dispatchTimeGet(startLatlng, latLng_now);
                        list_location = list_location == null ? new ArrayList<DriverLocateResponseBean>() : list_location;
                        if (list_location.size() == 0) {
                            list_location.add(new DriverLocateResponseBean(ll, locationMsg.getDirection()));
                        } else {
                            LatLng ll_ = list_location.get(list_location.size() - 1).getLatLng();
                            if (ll.latitude != ll_.latitude && ll.longitude != ll_.longitude) {
                                list_location.add(new DriverLocateResponseBean(ll, locationMsg.getDirection()));
                            }
                        }

                        if (listPoint.size() == 0) {
                            setDriverOverLay(ll);
                        } else {
                            LatLng ll_ = list_location.get(list_location.size() - 1).getLatLng();
                            if (ll.latitude != ll_.latitude && ll.longitude != ll_.longitude) {
                                setDriverOverLay(ll);
                            }
                        }
                    }
                    break;
                case ORDER_START:
                    Gson gson__start = new Gson();
                    OrderStartMsg orderStartMsg = gson__start.fromJson(msg, new TypeToken<OrderStartMsg>() {
                    }.getType());
                    // Reloads the order and switches to the travel view at once, without waiting
                    // for the reload to answer.
                    if (orderStartMsg.getOrderId().equals(orderId)) {
                        //司机已出发(行程开始)
                        initData();
                        onTravel();
                    }


                    break;
                case ORDER_END:
                    //行程结束
                    if (orderId == null) {
                        Intent intent_ = getIntent();
                        String order_id = intent_.getStringExtra("order_id");
                        orderId = order_id;
                    }
                    // The reload finds the ended status and shows the ended view through
                    // onTravelEnd.
                    if (orderId != null) {
                        initData();
                    }


                    break;
                case DRIVER_MISS:
                    Gson gson = new Gson();
                    TypeToken<DriverMissMsg> typeToken = new TypeToken<DriverMissMsg>() {
                    };
                    DriverMissMsg driverMissMsg = gson.fromJson(msg, typeToken.getType());
                    // When a driver drops this order, the screen closes and returns that driver's
                    // id under "failDriverId".
                    if (driverMissMsg.getOrderId() != null && driverMissMsg.getOrderId().equals(orderId)) {
                        ShowToast("订单失败");
                        Intent intent_ = new Intent();
                        intent_.putExtra("failDriverId", driverMissMsg.getDriverId());
                        setResult(RESULT_OK, intent_);
                        finish();
                    }
                    break;
                case ORDER_PR_MISS:  //无人接单

                    //无司机接单
                    Gson gson_pr_miss = new Gson();
                    OrderPrMissMsg orderPrMissMsg = gson_pr_miss.fromJson(msg, new TypeToken<OrderPrMissMsg>() {
                    }.getType());
                    // No driver took the order: the screen closes with RESULT_OK and no data.
                    if (orderPrMissMsg.getOrderId().equals(orderId)) {
                        setResult(RESULT_OK);
                        finish();
                    }


                    break;
                default:
                    break;

            }
        }
    }

    /**
     * Assigned by setDispatchWindow and not cleared elsewhere in this file, so once a window has
     * been shown dispatchTimeGet plans no further pickup routes.
     */
    private InfoWindow mInfoWindow;
    /**
     * Start and end nodes built by initData for later route searches.
     */
    private PlanNode sNode, eNode;

    /**
     * 设置路线动画信息
     *
     * @param latLng_
     */
    private void setDispatchWindow(LatLng latLng_) {

        // Waiting view: distance and time with units picked by thresholds, so 850 m shows 米 and
        // 2300 m shows 公里, 45 s shows 秒 and 300 s shows 分钟. The window floats 47 dp above the
        // point, and route must already be set.
        if (state == STATE_WAIT) {
            View markerView = View.inflate(mContext, R.layout.layout_travel, null);
            TextView tvWaitInfo = (TextView) markerView.findViewById(R.id.tv_wait_info);
            TextView tv_wait_info_time = (TextView) markerView.findViewById(R.id.tv_wait_info_time);
            TextView tv_miles_unit = (TextView) markerView.findViewById(R.id.tv_miles_unit);
            TextView tv_time_unit = (TextView) markerView.findViewById(R.id.tv_time_unit);
            tvWaitInfo.setText("" + AppUtils.getDistanceNew(route.getDistance()));
            tv_miles_unit.setText(route.getDistance() < 1000 ? "米" : "公里");
            tv_time_unit.setText(route.getDuration() < 60 ? "秒" : "分钟");
            tv_wait_info_time.setText("" + AppUtils.getDurationNew(route.getDuration()));
            mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(markerView), latLng_, -AppUtils.dip2px(this, 47), null);
            mBaiduMap.showInfoWindow(mInfoWindow);
        } else if (state == STATE_DRIVING && !totalCost.equals("")) {
            View markerView = View.inflate(mContext, R.layout.layout_travel_in, null);
            TextView tv_trip_cost = (TextView) markerView.findViewById(R.id.tv_trip_cost);
            TextView tv_trip_cost_detail = (TextView) markerView.findViewById(R.id.tv_trip_cost_detail);
            TextView tv_trip_line = (TextView) markerView.findViewById(R.id.tv_trip_line);
            TextView tv_trip_time = (TextView) markerView.findViewById(R.id.tv_trip_time);
            // The cost is split into whole and fractional text: "23.5" shows "23" and "50".
            // totalCost must parse as a number, or this throws.
            double x = Double.valueOf(totalCost);
            String s0 = String.valueOf((int) x);
            tv_trip_cost.setText(s0);
            String s1 = secondFormat.format(x - Double.valueOf(s0).doubleValue());
            tv_trip_cost_detail.setText(s1.substring(s1.indexOf('.') + 1));
            // Distance is shown with two decimals, so 12.3456 becomes "12.35".
            tv_trip_line.setText(secondFormat.format(Double.parseDouble(String.valueOf(total_distance2))));

            tv_trip_time.setText("" + drivedTimeStr);
            mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(markerView), latLng_, -AppUtils.dip2px(this, 47), null);
            mBaiduMap.showInfoWindow(mInfoWindow);
        }


    }

    /**
     * "0.00" always gives two decimals and, by DecimalFormat's default, rounds half-even.
     */
    private DecimalFormat secondFormat = new DecimalFormat("0.00");

    /**
     * 规划出发时间
     *
     * @param latLng_start
     * @param latLng_now
     */
    private void dispatchTimeGet(final LatLng latLng_start, LatLng latLng_now) {
        // These local nodes shadow the fields: the search runs from the driver's position to the
        // pickup point.
        PlanNode sNode = PlanNode.withLocation(latLng_now);
        PlanNode eNode = PlanNode.withLocation(latLng_start);

        // Searches only while waiting or arrived and only before any info window has been shown.
        if ((state == STATE_WAIT || state == STATE_ARRIVED) && mInfoWindow == null) {
            searchForCar.drivingSearch((new DrivingRoutePlanOption()).from(sNode).to(eNode).policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST));
            // Each call installs a new listener; a successful result keeps the first route line
            // and anchors the window at its start, which is the driver's end.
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
                            setDispatchWindow(route.getStarting().getLocation());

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

    /**
     * 车标动画
     */
    private void setDriverOverLay(LatLng point) {
        // LinkedList.offer always returns true, so the log line always reports success.
        boolean offerResult = listPoint.offer(point);
        LogUtils.e("-------------offerResult = " + offerResult + "-------------");
        // The broadcast is sent only when no animation is running; otherwise the point waits in
        // the queue until a later broadcast pops it.
        if (!listPoint.isEmpty()) {
            if (isDrawDriverOverLay == false) {
                LogUtils.i("-------------开始发送广播-------------");
                Intent intent = new Intent();
                intent.setAction(AppConstant.CARMOVE_RECEIVERINFO);
                LocationApplication.getInstance().sendBroadcast(intent);
            }
        }
    }

    /**
     * 待移动的司机位置队列
     */
    private Queue<LatLng> listPoint = new LinkedList<LatLng>();

    /**
     * Expects list_location to be non-empty, which the driving branch of dealBroadcast ensures
     * before calling. An unsearched newest point triggers a route from it to the destination when
     * the last two points are at least 50 metres apart, or, with a single point, only when no
     * route is drawn yet.
     */
    private void dispatchRouteGet() {
        if ((map_loading == false) && endLatlng != null) {
            // The newest recorded point is kept in a field for the isSearched test.
            drivingRouteOverlay = list_location.get(list_location.size() - 1);
            if (!drivingRouteOverlay.isSearched()) {
                LatLng latLng_now = drivingRouteOverlay.getLatLng();
                PlanNode sNode = PlanNode.withLocation(latLng_now);
                PlanNode eNode = PlanNode.withLocation(endLatlng);
                if (list_location != null && list_location.size() >= 2) {
                    LatLng latLng_s = list_location.get(list_location.size() - 2).getLatLng();
                    LatLng latLng_e = list_location.get(list_location.size() - 1).getLatLng();
                    double distance = DistanceUtil.getDistance(latLng_s, latLng_e);
                    if (distance >= 50) {
                        mSearch.drivingSearch((new DrivingRoutePlanOption()).from(sNode).to(eNode).policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST));
                    }
                } else if (myDrivingRouteOverlay == null) {
                    mSearch.drivingSearch((new DrivingRoutePlanOption()).from(sNode).to(eNode).policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST));
                }
            }
        }
    }

    /**
     * 车辆移动
     */
    private void dealCarMove() {
        // Pops one point per call. The first point only sets the animation origin, the second
        // creates the car marker and its MarkMoveUtil2 setup, and later points animate from the
        // origin.
        LatLng locationNew = listPoint.poll();
        if (locationNew != null) {
            if (location == null) {
                location = locationNew;
            } else {
                if (dirver_overLayl == null) {
                    double latitude = locationNew.latitude;
                    double longitude = locationNew.longitude;
                    BitmapDescriptor bitmap = BitmapDescriptorFactory
                            .fromResource(R.drawable.ic_car);
                    OverlayOptions option = new MarkerOptions()
                            .position(new LatLng(latitude, longitude))
                            .rotate(2)
                            .icon(bitmap)
                            .zIndex(14);
                    dirver_overLayl = (Marker) mBaiduMap.addOverlay(option);
                    // 100.0 is passed to MarkMoveUtil2.setInfo together with the map view and the
                    // marker.
                    Double time = 100.0;
                    MarkMoveUtil2.getMarkMoveUtil().setInfo(time, mMapView, dirver_overLayl, this);
                    // The move listener flips isDrawDriverOverLay, which setDriverOverLay checks
                    // before sending the next move broadcast.
                    MarkMoveUtil2.getMarkMoveUtil().setListener(new MarkMoveUtil2.moveListener() {
                        @Override
                        public void finish() {
                            isDrawDriverOverLay = false;
                        }

                        @Override
                        public void isMoving() {
                            isDrawDriverOverLay = true;
                        }
                    });
                }
                // A point within 50 of the origin by LocationUtils.getDistance is consumed without
                // moving the marker or the origin, so small jitter never animates.
                if (LocationUtils.getDistance(location.latitude, location.longitude, locationNew.latitude, locationNew.longitude) < 50) {
                    return;
                } else {
                    // After the animation starts, the new point becomes the origin for the next
                    // move.
                    MarkMoveUtil2.getMarkMoveUtil().setPoints(location, locationNew);
                    MarkMoveUtil2.getMarkMoveUtil().moveLooper();
                    location = locationNew;
                }

            }
        }
    }

    /**
     * 新增语音录制Dialog
     **/
    private void showRecordingDialog() {
        View view = null;
        try {
            recordDialog = new Dialog(mContext, R.style.BottomDialog);
            view = LayoutInflater.from(mContext).inflate(R.layout.dialog_recording, null);
            recordDialog.setContentView(view);
            ViewGroup.MarginLayoutParams mParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            // The sheet is 16 dp narrower than the screen and sits 8 dp above the bottom edge.
            mParams.width = getResources().getDisplayMetrics().widthPixels - AppUtils.dip2px(mContext, 16);
            mParams.bottomMargin = AppUtils.dip2px(mContext, 8);
            view.setLayoutParams(mParams);
            recordDialog.setCanceledOnTouchOutside(true);
            recordDialog.getWindow().setGravity(Gravity.BOTTOM);
        } catch (Exception e) {
            e.printStackTrace();
        }

        tvRecordingState = (TextView) view.findViewById(R.id.tv_recording_state);

        ivRecordingCancel = (ImageView) view.findViewById(R.id.iv_recording_cancel);
        ivRecording = (ImageView) view.findViewById(R.id.iv_recording);
        tvRecordingDelete = (TextView) view.findViewById(R.id.tv_recording_delete);
        tvRecordingSave = (TextView) view.findViewById(R.id.tv_recording_save);
        ivRecordingControl = (ImageView) view.findViewById(R.id.iv_recording_control);
        chronometer = (Chronometer) view.findViewById(R.id.chronometer);

        // The animation comes from the view background, so it is read back only after the resource
        // is set.
        ivRecording.setBackgroundResource(R.drawable.anim_voice);
        animationDrawable = (AnimationDrawable) ivRecording.getBackground();


        // These four controls go to the activity's onClick.
        ivRecordingCancel.setOnClickListener(this);
        tvRecordingDelete.setOnClickListener(this);
        tvRecordingSave.setOnClickListener(this);
        ivRecordingControl.setOnClickListener(this);

        // Delete and save stay disabled until a recording is stopped.
        tvRecordingDelete.setClickable(false);
        tvRecordingSave.setClickable(false);
    }

    /**
     * Instance used for renaming files; starting, stopping and deleting go through static
     * RecordUtil methods.
     */
    RecordUtil recordUtil = new RecordUtil();

    /**
     * 控制开始/停止录制
     * true 开始录制，false 停止录制
     */
    private boolean mStartRecording = true;

    /**
     * Kept as a field next to the chronometer state.
     */
    long timeWhenPaused = 0; //保存暂停时的时间

    /**
     * 控制录制中图标动画事件
     * true 开始录制，false 停止录制
     *
     * @param start
     */
    private void onRecord(boolean start) {
        // Start branch: makes the recordings directory if missing (mkdir creates only the last
        // level), resets the labels and counters, then starts the animation and the recorder.
        if (start) {
            ivRecordingControl.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_pause));
            mTempFile = new File(RecordUtil.FILE_PATH);
            if (!mTempFile.exists()) {
                mTempFile.mkdir();
            }
            recordTextNormal();
            textClickFalse();
            startTravelClick();
            // Resetting the base first makes the elapsed minutes 0, so the format becomes "00:"
            // followed by the chronometer's own elapsed text.
            clearTime();

            int current = (int) ((SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000 / 60);
            chronometer.setFormat("0" + String.valueOf(current) + ":%s");
            chronometer.start();
            // The start time is kept for the file name that autoSaveRecord uses.
            timeStr = RecordUtil.getTime(new Date(System.currentTimeMillis()));
            // Marks the recording as unsaved so leaving the screen asks about it.
            recordIndex = 2;
            tvRecordingState.setText(getString(R.string.text_recording));
            intercityRecordingTV.setTextColor(ContextCompat.getColor(mContext, R.color.light_red));
            intercityRecordingIV.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_recording_red));
            // AnimationDrawable.start does nothing while already running, so stopping first makes
            // the animation restart.
            stopAnimation();
            animationDrawable.start();
            // The path must be chosen before recording starts, because delete and rename use
            // mFilePath afterwards.
            mFilePath = RecordUtil.setFileNameAndPath();
            RecordUtil.startRecording();
        } else {
            // Stop branch: ends the label timer, enables delete and save, stops the animation,
            // recorder and chronometer.
            stopTravelClick();
            ivRecordingControl.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_recording));
            tvRecordingDelete.setClickable(true);
            tvRecordingSave.setClickable(true);
            tvRecordingDelete.setTextColor(ContextCompat.getColor(mContext, R.color.blue));
            tvRecordingSave.setTextColor(ContextCompat.getColor(mContext, R.color.blue));
            tvRecordingState.setText(getString(R.string.text_start_record));
            animationDrawable.stop();
            recordTextNormal();
            intercityRecordingIV.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_record_normal));
            RecordUtil.stopRecording();
            stopChronometer();
        }
    }

    /**
     * 保存录制Dialog
     **/
    private void showRecordingSaveDialog() {
        View mView = null;
        try {
            saveDialog = new Dialog(mContext, R.style.BottomDialog);
            mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_save_record, null);
            saveDialog.setContentView(mView);
            ViewGroup.MarginLayoutParams mParams = (ViewGroup.MarginLayoutParams) mView.getLayoutParams();
            mParams.width = getResources().getDisplayMetrics().widthPixels - AppUtils.dip2px(mContext, 16);
            mParams.bottomMargin = AppUtils.dip2px(mContext, 8);
            mView.setLayoutParams(mParams);
            // Touches outside don't close the naming dialog, so only cancel or save do.
            saveDialog.setCanceledOnTouchOutside(false);
            saveDialog.getWindow().setGravity(Gravity.CENTER);
        } catch (Exception e) {
            e.printStackTrace();
        }

        etRecording = (EditText) mView.findViewById(R.id.et_recording);
        // An empty field is saved under the default name with a time stamp.
        etRecording.setHint(getString(R.string.default_file_name));
        Button btnRecordingCancel = (Button) mView.findViewById(R.id.btn_recording_cancel);
        Button btnRecordingSave = (Button) mView.findViewById(R.id.btn_recording_save);
        btnRecordingCancel.setOnClickListener(this);
        btnRecordingSave.setOnClickListener(this);
    }

    /**
     * A typed name is trimmed and checked for duplicates; for user "u1" and name "trip" the path
     * is AUDIO_PATH + "=u1=trip.wav". Either branch is followed by the same reset and both dialogs
     * closing, and exceptions are printed and ignored.
     */
    private void saveRecordData() {
        try {
            audioName = etRecording.getText().toString().trim();
            if (!TextUtils.isEmpty(audioName)) {
                if (!RecordUtil.isFileExisted("=" + LocationApplication.username + "=" + audioName)) {
                    newRecordPath = RecordUtil.AUDIO_PATH + "=" + LocationApplication.username + "=" + audioName + wavStr;
                    setNewPath();
                } else {
                    ToastHelper.showToast(getString(R.string.text_repeat));
                }
            } else {
                // The default name gets the current time from RecordUtil.getTime appended, so
                // repeated default saves get different names.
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
     * 重命名存储文件
     */
    private void setNewPath() {
        // Renames the file from the recording path to the chosen path, then resets the controls
        // and closes both dialogs.
        recordUtil.renameRecordFile(mFilePath, newRecordPath);
        recordTextNormal();
        textClickFalse();
        clearTime();
        etRecording.setText("");
        saveDialog.dismiss();
        recordDialog.dismiss();
    }

    /**
     * 删除录制Dialog
     **/
    private void showRecordingDeleteDialog() {
        // Built once; confirm deletes the file at mFilePath, resets the controls and closes the
        // recording sheet.
        deleteDialog = new CustomDialog(mContext);
        deleteDialog.builder().setTitle(getString(R.string.text_delete_recording)).setNegativeButton(getString(R.string.cancel), new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        }).setPositiveButton(getString(R.string.delete), new OnClickListener() {
            @Override
            public void onClick(View view) {
                RecordUtil.deleteRecord(mFilePath);
                recordTextNormal();
                textClickFalse();
                clearTime();
                recordDialog.dismiss();
            }
        });
    }


    /**
     * Built once and shown on back while a recording is unsaved; confirm saves it automatically
     * when still pending and then closes the screen.
     */
    private void showHintDialog() {
        hintDialog = new CustomDialog(mContext);
        hintDialog.builder().setTitle(getString(R.string.text_hint)).setNegativeButton(getString(R.string.cancel), new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        }).setPositiveButton(getString(R.string.confirm), new OnClickListener() {
            @Override
            public void onClick(View view) {
                backIsRecord(mStartRecording);
                recordFinish();
            }
        });
    }

    /**
     * Closes the screen with RESULT_OK and SetFlg set to 1.
     */
    private void recordFinish() {
        Intent intent = new Intent();
        intent.putExtra("SetFlg", 1);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The two tests reduce to recordIndex == 2, so the flag argument makes no difference.
     */
    private void backIsRecord(boolean mStartRecording) {
        if ((!mStartRecording && recordIndex == 2) || (mStartRecording && recordIndex == 2)) {
            autoSaveRecord();
        }
    }

    /**
     * Stops the recorder and renames the file to the default name plus the recording's start time;
     * mFilePath and timeStr come from onRecord, so a recording must have been started.
     */
    private void autoSaveRecord() {
        RecordUtil.stopRecording();
        String defaultName = "=" + LocationApplication.username + "=" + getString(R.string.text_record_name);
        String autoSavePath = RecordUtil.AUDIO_PATH + defaultName + timeStr + wavStr;
        recordUtil.renameRecordFile(mFilePath, autoSavePath);
        clearTime();
        tvRecordingState.setText(getString(R.string.text_start_record));
        intercityRecordingIV.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_record_normal));
        intercityRecordingTV.setText(getString(R.string.one_click_recording));
        intercityRecordingTV.setTextColor(ContextCompat.getColor(mContext, R.color.text_gray));
        stopAnimation();
        textClickFalse();
    }

    /**
     * Back-key handler; any exception is printed and ignored, which leaves the screen open if it
     * happens before recordFinish.
     */
    private void showAutoSaveDialog() {
        try {
            if (state == STATE_DRIVING || state == STATE_END) {
                // Each test reduces to recordIndex alone: 2 asks first through hintDialog, 3 saves
                // and leaves, anything else just leaves. Outside the trip and its end, no recording
                // is saved.
                if ((!mStartRecording && recordIndex == 2) || (mStartRecording && recordIndex == 2)) {
                    hintDialog.show();
                } else if ((!mStartRecording && recordIndex == 3) || (mStartRecording && recordIndex == 3)) {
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
     * Greys out delete and save and makes them unclickable.
     */
    private void textClickFalse() {
        tvRecordingDelete.setClickable(false);
        tvRecordingSave.setClickable(false);
        tvRecordingDelete.setTextColor(ContextCompat.getColor(mContext, R.color.crop__selector_pressed));
        tvRecordingSave.setTextColor(ContextCompat.getColor(mContext, R.color.crop__selector_pressed));
    }

    /**
     * Resets the bottom recording label to its idle text and colour.
     */
    private void recordTextNormal() {
        intercityRecordingTV.setText(getString(R.string.one_click_recording));
        intercityRecordingTV.setTextColor(ContextCompat.getColor(mContext, R.color.text_gray));
    }

    /**
     * 录制时间清零
     */
    private void clearTime() {
        // Setting the base to now makes the chronometer read zero.
        chronometer.setBase(SystemClock.elapsedRealtime());
    }

    /**
     * 时间停止计时
     */
    private void stopChronometer() {
        chronometer.stop();
    }

    /**
     * 停止动画
     */
    private void stopAnimation() {
        // Stops the recording animation only if it is running.
        if (animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
    }

    /**
     * 控制开始录制事件
     */
    private void startTravelClick() {
        // A new task each time, counting from 0 and updating the label every second on the UI
        // thread; the timer is shared and created only when missing.
        travelTimerTask = new TimerTask() {
            int travelTime = 0;

            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        intercityRecordingTV.setText(AppUtils.getStringTime(travelTime++));
                    }
                });
            }
        };
        if (travelTimer == null) {
            travelTimer = new Timer();
        }
        travelTimer.schedule(travelTimerTask, 0, 1000);// 定时任务
    }

    private Timer travelTimer;
    private TimerTask travelTimerTask;

    /**
     * 控制停止录制事件
     */
    private void stopTravelClick() {
        // TimerTask.cancel returns true when it stops a pending run, so normally only the task
        // ends and travelTimer stays for the next recording.
        if (!travelTimerTask.cancel()) {
            travelTimerTask.cancel();
            travelTimer.cancel();
        }
    }

    /**
     * Loads the avatar as a bitmap from the server image path joined with value; a null bitmap
     * falls back to the img_driver image.
     */
    private void setHead(String value) {
        try {
            Glide.with(this).load("http://app.ridehail.example/ecarPic" + value).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    if (bitmap != null) {
                        intercityDriverLocalCIV.setImageBitmap(bitmap);
                    } else {
                        intercityDriverLocalCIV.setImageResource(R.drawable.img_driver);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取行程费用
     */
    private void getOrderCost() {
        HashMap<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        map.put("uid", LocationApplication.uid);
        VolleyListenerInterface myListener = new VolleyListenerInterface(this) {
            @Override
            public void onMySuccess(JSONObject result) {
                try {
                    if (result.getInt("errorCode") == 0) {

                        // Stores fare, distance and time for setDispatchWindow; a JSON error is
                        // printed and leaves the previous values.
                        totalCost = result.getJSONObject("data").getString("totalCost");
                        total_distance2 = result.getJSONObject("data").getDouble("total_distance2");
                        drivedTimeStr = result.getJSONObject("data").getString("drivedTimeStr");

                        if (drivedTimeStr != null && drivedTimeStr.equals("")) {
                            drivedTimeStr = "";
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {

            }
        };
        // Request tagged "getDrivingCost"; errors are ignored.
        VolleyRequestUtil.AddRequestPost(this, "http://app.ridehail.example/appdev/rest/api/ic/getInTravelInfo", "getDrivingCost", map, myListener);
    }

    /**
     * 加载进度条
     */
    private CustomProgressDialog p = null;

    /**
     * Fetches share data for this order and opens the share dialog when it parses; failures show
     * nothing.
     */
    private void getShareTripData() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("uid", LocationApplication.uid);
        hashMap.put("orderId", orderId);
        VolleyRequestUtil.AddRequestPost(mContext, "http://app.ridehail.example/appdev/rest/api/ic/getShareTripUrl", "", hashMap, new VolleyListenerInterface(mContext) {
            @Override
            public void onMySuccess(JSONObject result) {
                try {
                    if (result.getInt("errorCode") == 0) {
                        ShareData shareData = new Gson().fromJson(result.getString("data"), ShareData.class);
                        if (shareData != null) {
                            new UmShareWebHelp(CityTravelActivity.this).setShareDialog(shareData);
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
     * Handles the recording dialog controls; exceptions are printed and ignored.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.iv_recording_cancel:
                    deleteDialog.dismiss();
                    recordDialog.dismiss();
                    break;
                case R.id.tv_recording_delete:
                    // Delete and save both set the recording flag to 1, so leaving afterwards no
                    // longer asks about the recording.
                    recordIndex = 1;
                    deleteDialog.show();
                    break;
                case R.id.iv_recording_control:
                    // checkPermission returns true when something is missing, so this asks for
                    // permissions and the user must tap again. Otherwise onRecord gets the current
                    // flag and the flag flips: true starts recording and becomes false, the next
                    // tap stops it and marks it unsaved.
                    boolean isPermission = checkPermission();
                    if (isPermission) {
                        requestPermission();
                    } else {
                        onRecord(mStartRecording);
                        mStartRecording = !mStartRecording;
                        if (mStartRecording) {
                            recordIndex = 2;
                        }
                    }
                    break;
                case R.id.tv_recording_save:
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
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Returns true when any of audio, write or read storage permission is missing; for example
     * granted audio with denied storage gives true.
     */
    private boolean checkPermission() {
        int i = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        int j = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int k = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (i != PackageManager.PERMISSION_GRANTED || j != PackageManager.PERMISSION_GRANTED || k != PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * Asks for all three recording permissions together with request code 1002.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
        }, 1002);
    }

    /**
     * High-accuracy fix in bd09ll coordinates with device direction; the listener stops the
     * service after the first accepted fix.
     */
    protected void locate() {
        locService = LocationApplication.getLocationService();
        LocationClientOption mOption = locService.getDefaultLocationClientOption();
        mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        mOption.setCoorType("bd09ll");
        mOption.setNeedDeviceDirect(true);
        locService.setLocationOption(mOption);
        locService.registerListener(listener);
        locService.start();
    }

    /**
     * Starts locating only when fine location is already granted; otherwise mayRequest has asked
     * for it and a later call is needed.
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
     * Below Android M it returns true. On M and later it uses Activity.checkSelfPermission for
     * apps targeting M or higher and PermissionChecker for older targets, and asks with
     * REQUEST_GMS when the permission is missing.
     */
    private boolean mayRequest() {
        boolean result = true;
        int targetSdkVersion = getApplicationInfo().targetSdkVersion;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (targetSdkVersion >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                    result = true;
                } else {
                    result = false;
                }
            } else {
                if (PermissionChecker.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                    result = true;
                } else {
                    result = false;
                }
            }
            if (!result) {
                requestPermissions(new String[]{permission}, REQUEST_GMS);
            }
        }
        return result;
    }

    private static final String permission = Manifest.permission.ACCESS_FINE_LOCATION;
    /**
     * Accepts only GPS or network fixes, updates both position fields and stops the location
     * service, so a single accepted fix ends the updates.
     */
    BDLocationListener listener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null && (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation)) {
                locationLatlng = new LatLng(location.getLatitude(), location.getLongitude());
                latLng_now = new LatLng(location.getLatitude(), location.getLongitude());
                locService.stop();
            }
        }
    };
    /**
     * Shared skip flag for the recentring and fare timers; set by timerPause and cleared by
     * timerResume.
     */
    private boolean isPause = false;

    /**
     * Recentres on latLng_now every 2 seconds after a 2-second delay; the same rule applies as for
     * the fare timer, so pause or stop before calling again.
     */
    private void startTimer() {
        if (timer == null) {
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
        // 2000 毫秒后执行 timerTask, 之后每 2000 毫秒重复执行
        timer.schedule(timerTask, 2000, 2000);
    }

    /**
     * Sets the skip flag and drops the task so the next startTimer can schedule a fresh one.
     */
    private void timerPause() {
        isPause = true;
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * Only clears the flag; tasks that are no longer scheduled stay gone until startTimer runs.
     */
    private void timerResume() {
        isPause = false;
    }

    /**
     * Cancels the task and timer thread and clears both fields.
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
     * Guards against overlapping history queries; every listener callback clears it.
     */
    private boolean is_query = false;

    /**
     * Converts millisecond bounds to seconds and leaves 0 for an unset bound, so 90000 ms becomes
     * 90. Only the first page of up to 1000 points is asked for, and trackListener must already
     * exist.
     */
    private void queryHistoryTrack(int processed, long startTime, long endTime, String DriverId) {
        int simpleReturn = 0;
        int start = 0, end = 0, pageSize = 1000, pageIndex = 1;

        if (startTime != 0) {
            start = (int) (startTime / 1000);
        }

        if (endTime != 0) {
            end = (int) (endTime / 1000);
        }

        if (traceClient == null) {
            traceClient = LocationApplication.getInstance().getClient();
        }

        if (!is_query) {
            is_query = true;
            traceClient.queryHistoryTrack(LocationApplication.getInstance().getServiceId(), DriverId, simpleReturn, processed, "need_denoise=1,need_vacuate=1,need_mapmatch=1,transport_mode=1,radius_threshold=10", start, end, pageSize, pageIndex, trackListener);
        }
    }


    /**
     * 初始化请求参数类
     */
    private void initOnTrackListener() {
        // Builds the listener once; the history callback parses and draws the track, and every
        // callback clears is_query.
        if (trackListener == null) {
            trackListener = new OnTrackListener() {
                @Override
                public Map<String, String> onTrackAttrCallback() {
                    is_query = false;
                    Map<String, String> trackAttrs = new HashMap<>();
                    // The track attributes carry this order's id.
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


    //历史轨迹点
    protected List<LatLng> latLngList;

    /**
     * 展示历史轨迹
     *
     * @param historyTrack
     */
    private void showHistoryTrack(String historyTrack) {
        // Draws only when the status is 0; a missing point list becomes an empty list, which
        // drawHistoryTrack leaves undrawn.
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
     * 画轨迹
     *
     * @param points
     */
    private void drawHistoryTrack(List<LatLng> points) {
        // A lone point is doubled so a two-point line can still be drawn.
        if (points.size() == 1) {
            points.add(points.get(0));
        }
        if (points.size() > 1) {
            // Clearing removes every overlay, including the route and car marker, so the start and
            // end markers are added again right after.
            mBaiduMap.clear();

            setStartMarker();
            setEndMarker();


            LatLng llC = points.get(0);
            LatLng llD = points.get(points.size() - 1);
            // The camera frames only the first and last track points, not the whole track.
            LatLngBounds bounds = (new LatLngBounds.Builder()).include(llC).include(llD).build();
            MapStatusUpdate msUpdate = MapStatusUpdateFactory.newLatLngBounds(bounds);
            polyline =
                    new PolylineOptions().width(20).color(
                            getResources().getColor(
                                    R.color.selected_green)).points(points);
            mBaiduMap.addOverlay(polyline);
            mBaiduMap.animateMapStatus(msUpdate, 2000);
        }
    }

    /**
     * Bottom sheet listing the day options; cancel and confirm both only close it, and tapping an
     * item marks it selected.
     */
    private void showRenewDialog() {
        renewDialog = new Dialog(mContext, R.style.BottomDialog);
        View mView = LayoutInflater.from(mContext).inflate(R.layout.item_select_type, null);
        renewDialog.setContentView(mView);
        ViewGroup.MarginLayoutParams mParams = (ViewGroup.MarginLayoutParams) mView.getLayoutParams();
        mParams.width = getResources().getDisplayMetrics().widthPixels - AppUtils.dip2px(mContext, 16);
        mParams.bottomMargin = AppUtils.dip2px(mContext, 8);
        mView.setLayoutParams(mParams);
        renewDialog.setCanceledOnTouchOutside(true);
        renewDialog.getWindow().setGravity(Gravity.BOTTOM);
        RecyclerView selectRV = (RecyclerView) mView.findViewById(R.id.select_rv);
        Button selectCancelBtn = (Button) mView.findViewById(R.id.select_cancel_btn);
        Button selectConfirmBtn = (Button) mView.findViewById(R.id.select_confirm_btn);
        selectCancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                renewDialog.dismiss();
            }
        });
        selectConfirmBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                renewDialog.dismiss();
            }
        });
        selectAdapter = new SelectAdapter(mContext, selectList);
        selectRV.setLayoutManager(new LinearLayoutManager(mContext));
        selectRV.addItemDecoration(new MyRecyclerViewDirection(mContext, R.drawable.shape_white_line));
        selectRV.setAdapter(selectAdapter);
        selectAdapter.setOnItemClickListener(new SelectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // Keeps a single selection: resetData marks only the tapped item and the adapter
                // redraws every row.
                selectPosition = pos;
                resetData(selectPosition);
                selectAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Shared with SelectAdapter, so resetData's changes show after notifyDataSetChanged.
     */
    private List<SelectBean> selectList = new ArrayList<>();

    /**
     * Marks exactly one item, for example position 2 leaves only the third item selected.
     */
    private void resetData(int position) {
        for (int i = 0; i < selectList.size(); i++) {
            selectList.get(i).setSelected(position == i ? true : false);
        }
    }

    /**
     * 驾车路线覆盖物
     */
    private class MyDrivingRouteOverlay extends DrivingRouteOverlay {
        /**
         * Route overlay used by mSearch results, with its own icons and line colour.
         */
        public MyDrivingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            // Start and terminal icons use the null_trans image, leaving the route ends to
            // setStartMarker and setEndMarker.
            return BitmapDescriptorFactory.fromResource(R.mipmap.null_trans);
        }

        @Override
        public int getLineColor() {
            // Same green as the history track line.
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
}
