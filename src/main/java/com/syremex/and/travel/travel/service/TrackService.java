/*
 * Runs as a started service that tracks a driver during an order and pushes each position to the
 * push client. Order events arrive as broadcasts at EventReceiver, which starts or stops the trace
 * client, a monitor service and a polling thread, and records the driver and order ids in static
 * fields. The trace client's start and stop callbacks post result codes to TrackUploadHandler,
 * which sets isTraceStarted. RefreshThread reads that flag to choose between an entity-list query
 * and a realtime-location query; both results reach showRealtimeTrack, which builds and sends a
 * LocationMsg. When traceType is 1, an ORDER_END event instead queries the history track and draws
 * it on the map.
 */
package com.syremex.and.travel.travel.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.support.annotation.Nullable;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.trace.OnEntityListener;
import com.baidu.trace.OnStartTraceListener;
import com.baidu.trace.OnStopTraceListener;
import com.baidu.trace.OnTrackListener;
import com.baidu.trace.TraceLocation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syremex.and.travel.R;
import com.syremex.and.travel.application.LocationApplication;
import com.syremex.and.travel.travel.Util.DateUtils;
import com.syremex.and.travel.travel.config.AppConstant;
import com.syremex.and.travel.travel.module.HistoryTrackData;
import com.syremex.and.travel.travel.netty.PushClient;
import com.syremex.and.travel.travel.netty.module.LocationMsg;
import com.syremex.and.travel.travel.netty.module.MsgType;
import com.syremex.and.travel.travel.netty.module.OrderEndMsg;
import com.syremex.and.travel.travel.netty.module.OrderStartMsg;
import com.syremex.and.travel.travel.netty.module.UserTrackMsg;
import com.syremex.and.travel.util.LogUtils;
import com.syremex.and.travel.util.ToastHelper;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Much of the state is static, so it outlives any one instance: listeners, map overlays, driver
 * and order ids, the wake lock and the receiver flag. onDestroy clears the listeners so the next
 * instance builds fresh ones.
 */
public class TrackService extends Service {
    // 轨迹服务客户端
    private LocationApplication trackApp = null;
    // 轨迹服务开启监听器
    protected static OnStartTraceListener startTraceListener = null;
    // 轨迹服务停止监听器
    protected static OnStopTraceListener stopTraceListener = null;
    // Entity监听器
    private static OnEntityListener entityListener = null;
    // 轨迹监听器
    private OnTrackListener trackListener = null;
    // 轨迹路线
    private static PolylineOptions polyline = null;
    // 起点图标
    private static BitmapDescriptor bmStart;
    // 终点图标
    private static BitmapDescriptor bmEnd;
    // 轨迹点集合
    private static List<LatLng> pointList = new ArrayList<>();
    // 地图状态更新
    protected static MapStatusUpdate msUpdate = null;
    // 是否在上传页面
    protected static boolean isInUploadFragment = true;
    // 司机ID（历史轨迹查询的entity名称）
    public static String driverId;
    // 订单ID
    public static String orderId;
    // 屏幕广播
    private static boolean isRegister = false;
    /**
     * Fetched lazily in onStartTrace and kept for later instances, because it is static.
     */
    protected static PowerManager pm = null;
    /**
     * Created once in onStartTrace as a partial wake lock; the shown code creates it but does not
     * acquire it.
     */
    public static PowerManager.WakeLock wakeLock = null;
    /**
     * A value of 1 selects history mode: ORDER_END then queries the history track, and addMarker
     * draws overlays. Other values mean live tracking, where ORDER_END stops the trace once no
     * orders remain. ORDER_RECIVE, ORDER_START and USER_TRACK reset it to 0.
     */
    public static int traceType = 0;

    // 轨迹上传Handler
    private TrackUploadHandler mHandler = null;
    // 是否开启服务
    private volatile boolean isTraceStarted = false;
    // 轨迹点采集间隔
    private int gatherInterval = 5;
    // 轨迹点打包间隔
    private int packInterval = 15;

    /**
     * Set only when this instance starts MonitorService; stopTrace stops that service through it,
     * so null means there is nothing to stop.
     */
    private Intent serviceIntent = null;
    // 刷新线程
    protected RefreshThread refreshThread = null;
    private boolean isStarted = false;
    /**
     * Kept static between history draws; resetMarker nulls the start and end markers and the
     * polyline so that addMarker skips them.
     */
    private static MarkerOptions startMarker = null;

    private static MarkerOptions endMarker = null;
    private static MarkerOptions markerOptions = null;

    /**
     * A single receiver for screen on, screen off and GPS status actions, registered at most once
     * across instances through the static isRegister flag.
     */
    private TrackReceiver trackReceiver = new TrackReceiver();

    /**
     * Checked together with isAlive so that start() is never called twice on the same Thread,
     * which would throw IllegalThreadStateException.
     */
    public boolean threadStart = false;

    @Override
    public void onCreate() {
        System.out.println("TrackService onCreate");
        trackApp = LocationApplication.getInstance();
        // Listens for the SERVICE_RECEIVER action carrying order events; it must be registered
        // here because onDestroy unregisters it unconditionally.
        receiver = new EventReceiver();
        IntentFilter filter = new IntentFilter(AppConstant.SERVICE_RECEIVER);
        registerReceiver(receiver, filter);

        // Must run before the next calls, because setOnTrackListener passes the trackListener
        // field that initListener fills in.
        initListener();
        // The trace client gathers a point every 5 seconds and packs points every 15 seconds with
        // the default field values.
        setInterval();
        trackApp.getClient().setOnTrackListener(trackListener);
        setRequestType();
        // The start and stop listeners post their result codes here, and this handler turns them
        // into the isTraceStarted state.
        mHandler = new TrackUploadHandler(this);

        super.onCreate();
    }


    @Override
    public void onDestroy() {

        super.onDestroy();
        unregisterReceiver(receiver);
        // Also stops MonitorService if this instance started it.
        stopTrace();
        if (isRegister) {
            trackApp.getContext().unregisterReceiver(trackReceiver);
            isRegister = false;
        }
        // The listeners are anonymous classes that hold this instance, yet they sit in static
        // fields; nulling them makes the next onCreate rebuild them against the new instance
        // instead of posting to this instance's handler.
        startTraceListener = null;
        stopTraceListener = null;
        entityListener = null;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Used only as a started service; binding returns no interface.
        return null;
    }


    private EventReceiver receiver;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The "startThread" extra turns the refresh thread on or off; an intent without the extra,
        // or a null restart intent, leaves the thread as it is.
        if (intent != null && intent.hasExtra("startThread")) {
            boolean start = intent.getBooleanExtra("startThread", false);
            startRefreshThread(start);
        }

        return super.onStartCommand(intent, flags, startId);
    }


    private void initListener() {
        if (null == startTraceListener) {
            // 初始化轨迹服务监听器
            initOnStartTraceListener();
        }
        if (null == stopTraceListener) {
            // 初始化停止服务监听器
            initOnStopTraceListener();
        }
        if (null == entityListener) {
            // 初始化Entity监听器
            initOnEntityListener();
        }
        if (null == trackListener) {
            // 初始化轨迹监听器
            initOnTrackListener();
        }
    }

    /**
     * 初始化轨迹监听器
     */
    private void initOnTrackListener() {
        // Receives track attribute requests, history results and distance results; history results
        // go on to showHistoryTrack for drawing.
        trackListener = new OnTrackListener() {
            @Override
            public Map<String, String> onTrackAttrCallback() {
                System.out.println("yyy111=====onTrackAttrCallback");
                Map<String, String> trackAttrs = new HashMap<>();
                // Supplies a single orderId attribute with a fixed value, not the orderId field.
                trackAttrs.put("orderId", "1234");
                return trackAttrs;
            }


            @Override
            public void onRequestFailedCallback(String arg0) {
                System.out.println("yyy111=====onRequestFailedCallback");
            }


            @Override
            public void onQueryHistoryTrackCallback(String arg0) {
                super.onQueryHistoryTrackCallback(arg0);
                System.out.println("yyy111=====onQueryHistoryTrackCallback");
                showHistoryTrack(arg0);
            }

            @Override
            public void onQueryDistanceCallback(String arg0) {
                System.out.println("yyy111=====onQueryDistanceCallback");
                try {
                    JSONObject dataJson = new JSONObject(arg0);
                    // Only status 0 counts as success; other statuses send nothing. For example, a
                    // distance of 1234.56 formatted with "#.0" gives "里程 : 1234.6米".
                    if (null != dataJson && dataJson.has("status")
                            && 0 == dataJson.getInt("status")) {
                        double distance = dataJson.getDouble("distance");
                        DecimalFormat df = new DecimalFormat("#.0");
                        trackApp.getmHandler()
                                .obtainMessage(0, "里程 : " + df.format(distance) + "米").sendToTarget();
                    }
                } catch (JSONException e) {
                    // When the JSON cannot be parsed, the raw callback text is forwarded instead.
                    trackApp.getmHandler().obtainMessage(0, "queryDistance回调消息 : " + arg0)
                            .sendToTarget();
                }
            }
        };
    }

    /**
     * 初始化轨迹服务监听器
     */
    private void initOnStartTraceListener() {
        // 初始化轨迹服务监听器
        startTraceListener = new OnStartTraceListener() {
            // 开启轨迹服务回调接口（errorNo : 消息编码，message : 消息内容）
            @Override
            public void onTraceCallback(int errorNo, String message) {

                System.out.println("yyy111=====onTraceCallback" + errorNo);
                // The result code becomes Message.what, so TrackUploadHandler can map it to
                // started or stopped; the text itself is never read there.
                mHandler.obtainMessage(errorNo, "开启轨迹服务回调接口消息 [消息编码 : " + errorNo + "，消息内容 : " + message + "]").sendToTarget();
            }

            // 轨迹服务推送接口（用于接收服务端推送消息，messageNo : 消息类型，message : 消息内容）
            @Override
            public void onTracePushCallback(byte messageNo, String message) {
                System.out.println("yyy111=====onTracePushCallback" + messageNo);
                // Message types 0x03 and 0x04 are parsed as fence events: action 1 means entering
                // and anything else means leaving, and time is in seconds. Other types and parse
                // failures are forwarded raw. All of these use what -1, which leaves
                // isTraceStarted unchanged.
                if (0x03 == messageNo || 0x04 == messageNo) {
                    try {
                        JSONObject dataJson = new JSONObject(message);
                        if (null != dataJson) {
                            String mPerson = dataJson.getString("monitored_person");                          // 监控对象
                            String action = dataJson.getInt("action") == 1 ? "进入" : "离开";                  // 进入/离开围栏
                            String date = DateUtils.getDate(dataJson.getInt("time"));  // 时间
                            long fenceId = dataJson.getLong("fence_id");                                            // 围栏ID

                            String result = "监控对象[" + mPerson
                                    + "]于"
                                    + date
                                    + " ["
                                    + action
                                    + "]["
                                    + fenceId
                                    + "号]围栏";
                            // 实时更新围栏状态
                            mHandler.obtainMessage(-1, result).sendToTarget();
                        }
                    } catch (JSONException e) {
                        mHandler.obtainMessage(-1, "轨迹服务推送接口消息 [消息类型 : " + messageNo + "，消息内容 : " + message + "]").sendToTarget();
                    }
                } else {
                    mHandler.obtainMessage(-1, "轨迹服务推送接口消息 [消息类型 : " + messageNo + "，消息内容 : " + message + "]").sendToTarget();
                }
            }
        };
    }

    /**
     * 初始化停止服务监听器
     */
    private void initOnStopTraceListener() {
        // 初始化停止服务监听器
        stopTraceListener = new OnStopTraceListener() {

            // 停止成功
            @Override
            public void onStopTraceSuccess() {
                System.out.println("yyy111=====onStopTraceSuccess");
                // A what of 1 marks the trace as stopped in TrackUploadHandler.
                mHandler.obtainMessage(1, "停止轨迹服务成功").sendToTarget();
                // 停止刷新线程并销毁轨迹客户端
                startRefreshThread(false);
                // The refresh flag is cleared first; the polling loop sees it when its current
                // sleep ends and exits without issuing another query.
                trackApp.getClient().onDestroy();
            }

            // 停止失败（errorNo : 错误编码，message : 消息内容）
            @Override
            public void onStopTraceFailed(int errorNo, String message) {
                System.out.println("yyy111=====onStopTraceFailed");
                // A what of -1 keeps isTraceStarted as it was, but polling still stops.
                mHandler.obtainMessage(-1, "停止轨迹服务接口消息 [错误编码 : " + errorNo + "，消息内容 : " + message + "]").sendToTarget();

                startRefreshThread(false);
            }
        };
    }

    /**
     * 初始化Entity监听器（Entity的增删改查操作）
     */
    private void initOnEntityListener() {
        // 初始化entity监听器
        entityListener = new OnEntityListener() {

            // 请求失败回调接口
            @Override
            public void onRequestFailedCallback(String arg0) {
                System.out.println("yyy111=====onRequestFailedCallback");
                trackApp.getmHandler().obtainMessage(0, "entity请求失败回调接口消息 : " + arg0).sendToTarget();
            }

            // Entity添加回调接口
            @Override
            public void onAddEntityCallback(String arg0) {
                System.out.println("yyy111=====onAddEntityCallback");
                trackApp.getmHandler().obtainMessage(0, "添加entity回调接口消息 : " + arg0).sendToTarget();
            }

            // 查询entity列表回调接口
            @Override
            public void onQueryEntityListCallback(String arg0) {
                System.out.println("yyy111=====onQueryEntityListCallback");
                // The location stays unset when the status is non-zero or the size is 0, and
                // showRealtimeTrack then decides from its coordinates whether a point exists.
                TraceLocation location = new TraceLocation();
                try {
                    JSONObject dataJson = new JSONObject(arg0);
                    if (null != dataJson && dataJson.has("status")
                            && 0 == dataJson.getInt("status")) {
                        if (dataJson.has("size") && dataJson.getInt("size") > 0) {
                            // 取第一个entity的实时位置
                            JSONObject entity_p = dataJson.getJSONArray("entities")
                                    .getJSONObject(0).getJSONObject("realtime_point");
                            JSONArray location_p = entity_p.getJSONArray("location");
                            location.setLongitude(location_p.getDouble(0));
                            location.setLatitude(location_p.getDouble(1));
                        }
                    }
                } catch (JSONException e) {
                    trackApp.getmHandler().obtainMessage(0, "解析entityList回调消息失败").sendToTarget();
                    // Returning here skips showRealtimeTrack, so nothing is sent when parsing
                    // fails.
                    return;
                }
                showRealtimeTrack(location);
            }

            // 接收实时定位回调
            @Override
            public void onReceiveLocation(TraceLocation location) {
                System.out.println("yyy111=====onReceiveLocation");
                // Live fixes take the same path as positions polled from the entity list.
                showRealtimeTrack(location);
            }
        };
    }

    protected void showRealtimeTrack(TraceLocation location) {

        // Points are sent only while the refresh thread is flagged on; otherwise each location is
        // dropped.
        if (refreshThread != null && refreshThread.refresh) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            // Coordinates within 0.000001 degrees of (0, 0) count as no point; for example,
            // latitude 0.0000004 with longitude 0 is rejected.
            if (Math.abs(latitude - 0.0) < 0.000001 && Math.abs(longitude - 0.0) < 0.000001) {

                mHandler.obtainMessage(-1, "当前查询无轨迹点").sendToTarget();
            } else {
                LatLng currentLatLng = new LatLng(latitude, longitude);

                // Coordinate type 1 is converted from GPS to the map's coordinate system before
                // sending; other types are sent as they are.
                if (1 == location.getCoordType()) {
                    LatLng sourceLatLng = currentLatLng;
                    CoordinateConverter converter = new CoordinateConverter();
                    converter.from(CoordinateConverter.CoordType.GPS);
                    converter.coord(sourceLatLng);
                    currentLatLng = converter.convert();
                }
                //定位发送位置
                LocationMsg lmsg = new LocationMsg();
                lmsg.setLatitude(currentLatLng.latitude);
                lmsg.setLongitude(currentLatLng.longitude);
                // The timestamp is the device clock in milliseconds at send time, not the time of
                // the fix.
                lmsg.setTimestamp((new Date()).getTime());
                lmsg.setDirection(location.getDirection());
                lmsg.setSpeed(location.getSpeed());
                lmsg.setConnectUser(driverId);
                lmsg.setOrderId(orderId);

                LogUtils.e("locationSend LocationMsg ====== " + new Gson().toJson(lmsg));
                // Each accepted point is pushed tagged with the static driver and order ids, so it
                // carries whatever ORDER_START last stored there.
                PushClient.locationSend(lmsg);

            }
        }
    }

    private void showHistoryTrack(String result) {

        // Nothing is drawn when Gson returns null or the status is not 0.
        HistoryTrackData historyTrackData = new Gson().fromJson(result, HistoryTrackData.class);

        // This local list shadows the static pointList, which stays untouched.
        List<LatLng> pointList = new ArrayList<>();

        if (historyTrackData != null && historyTrackData.getStatus() == 0) {
            if (historyTrackData.getListPoints() != null) {
                pointList.addAll(historyTrackData.getListPoints());
            }
            drawHistoryTrack(pointList, historyTrackData.distance);
        }
    }

    private void drawHistoryTrack(List<LatLng> pointList, double curDistance) {

        // The distance is truncated to whole meters, so 0.9 counts as 0. In that case an empty
        // UserTrackMsg is broadcast to the main receiver as USER_TRACK, and nothing is drawn.
        if (0 == (int) curDistance) {
            Intent intent = new Intent(AppConstant.MAIN_RECEIVER);
            Bundle bundle = new Bundle();
            bundle.putSerializable("type", MsgType.USER_TRACK);
            intent.putExtras(bundle);
            intent.putExtra("baseMsg", new Gson().toJson(new UserTrackMsg()));
            LocationApplication.getInstance().getContext().sendBroadcast(intent);
            return;
        }

        // A single point is duplicated so that the size > 1 branch below draws it.
        if (pointList.size() == 1) {
            pointList.add(pointList.get(0));
        }
        // 绘制历史轨迹

        if (null == pointList || pointList.size() == 0) {
            trackApp.getmHandler().obtainMessage(0, "当前查询无轨迹点")
                    .sendToTarget();
            resetMarker();
            return;
        }
        if (pointList.size() > 1) {
            // All overlays are cleared first, and the camera bounds are fitted to the first and
            // last points only.
            trackApp.getmBaiduMap().clear();
            LatLng llC = pointList.get(0);
            LatLng llD = pointList.get(pointList.size() - 1);
            LatLngBounds bounds = new LatLngBounds.Builder().include(llC).include(llD).build();
            msUpdate = MapStatusUpdateFactory.newLatLngBounds(bounds);
            bmStart = BitmapDescriptorFactory.fromResource(R.drawable.ic_start);
            bmEnd = BitmapDescriptorFactory.fromResource(R.drawable.ic_end);
            // 添加起点图标
            startMarker = new MarkerOptions().position(pointList.get(pointList.size() - 1)).icon(bmStart).zIndex(9).draggable(true);
            // 添加终点图标
            endMarker = new MarkerOptions().position(pointList.get(0)).icon(bmEnd).zIndex(9).draggable(true);
            // 添加路线(轨迹)
            polyline = new PolylineOptions().width(10).color(Color.RED).points(pointList);
            markerOptions = new MarkerOptions();
            // 设置marker平贴地图效果
            markerOptions.flat(true);
            // 设置marker锚点为中心
            markerOptions.anchor(0.5f, 0.5f);

            markerOptions.icon(BitmapDescriptorFactory
                    .fromResource(R.mipmap.icon_gcoding));
            markerOptions.position(pointList.get(pointList.size() - 1));
            // Overlays appear only when traceType is 1, since addMarker checks it.
            addMarker();
            trackApp.getmHandler().obtainMessage(0, "当前轨迹里程为 : " + (int) curDistance + "米")
                    .sendToTarget();
        }
    }

    protected void addMarker() {
        // Each overlay is guarded by both a null check and traceType == 1; the camera animates to
        // the stored bounds over 2000 ms.
        if (msUpdate != null && traceType == 1) {
            trackApp.getmBaiduMap().animateMapStatus(msUpdate, 2000);
        }

        if (startMarker != null && traceType == 1) {
            trackApp.getmBaiduMap().addOverlay(startMarker);
        }
        if (endMarker != null && traceType == 1) {
            trackApp.getmBaiduMap().addOverlay(endMarker);
        }
        if (polyline != null && traceType == 1) {
            trackApp.getmBaiduMap().addOverlay(polyline);
        }
    }

    private void resetMarker() {
        // Clearing these stops later addMarker calls from redrawing a stale track.
        startMarker = null;
        endMarker = null;
        polyline = null;
    }

    /**
     * 轨迹服务上传Handler
     */
    static class TrackUploadHandler extends Handler {

        /**
         * Holds the service weakly, so queued messages do not keep it alive on their own.
         */
        WeakReference<TrackService> trackUpload;

        TrackUploadHandler(TrackService trackUploadFragment) {
            trackUpload = new WeakReference<TrackService>(trackUploadFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            TrackService fragment = trackUpload.get();
            // Codes 0, 10006, 10008 and 10009 mark the trace as started, and 1 and 10004 mark it
            // stopped; any other code, including -1, leaves the flag unchanged. The refresh thread
            // reads this flag on every pass.
            switch (msg.what) {
                case 0:
                case 10006:
                case 10008:
                case 10009:
                    fragment.isTraceStarted = true;
                    break;
                case 1:
                case 10004:
                    fragment.isTraceStarted = false;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 开启服务
     */
    private void onStartTrace() {
        System.out.println("yyy111=====正在开启轨迹服务，请稍候");
        ToastHelper.showToast("正在开启轨迹服务，请稍候");
        isStarted = true;
        startTrace();

        // 开启屏幕唤醒
        if (!isRegister) {
            if (pm == null) {
                pm = (PowerManager) trackApp.getContext().getSystemService(Context.POWER_SERVICE);
            }
            if (wakeLock == null) {
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "track upload");
            }

            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction("com.baidu.trace.action.GPS_STATUS");
            trackApp.getContext().registerReceiver(trackReceiver, filter);
            isRegister = true;
        }
    }

    /**
     * 开始常规轨迹追踪， 设备开始采集位置数据
     */
    private void startTrace() {
        // 通过轨迹服务客户端设置轨迹服务
        trackApp.getClient().startTrace(trackApp.getTrace(), startTraceListener);
        // Both flags are set before the service starts, so a second startTrace sees isRunning and
        // does not start the monitor again.
        if (!MonitorService.isRunning) {
            MonitorService.isCheck = true;
            MonitorService.isRunning = true;
            startMonitorService();
        }

    }

    /**
     * 停止常规轨迹追踪，设备停止采集位置数据
     */
    private void stopTrace() {
        // The monitor flags are cleared before the stop request, whether or not the stop callback
        // later reports success.
        MonitorService.isCheck = false;
        MonitorService.isRunning = false;
        // 停止轨迹服务
        trackApp.getClient()
                .stopTrace(trackApp.getTrace(), stopTraceListener);

        // Stops the monitor only if this instance started it.
        if (serviceIntent != null) {
            trackApp.getContext().stopService(serviceIntent);
        }
    }


    public void startMonitorService() {
        Context context = trackApp.getContext();
        serviceIntent = new Intent(context, MonitorService.class);
        trackApp.getContext().startService(serviceIntent);
    }

    /**
     * 开启或停止Entity刷新线程
     */
    public void startRefreshThread(boolean isStart) {
        if (null == refreshThread) {
            refreshThread = new RefreshThread();
        }
        // The flag is set before any start, so a stop call with no thread creates one, sets it off
        // and drops it again without ever running it.
        refreshThread.refresh = isStart;
        if (isStart) {
            // Example: ORDER_START calls this with true and the thread starts. A stop success then
            // calls it with false. The next true call finds null and creates a fresh thread.
            if (!refreshThread.isAlive() && !threadStart) {
                refreshThread.start();
                threadStart = true;
            }


        } else {

            // The old thread keeps its own reference and runs until its sleep ends and it sees
            // refresh as false; dropping the field lets the next start create a new thread.
            refreshThread = null;
            threadStart = false;
        }
    }


    protected class RefreshThread extends Thread {
        /**
         * Volatile because it is written from the main thread and read in the loop on this thread.
         */
        protected volatile boolean refresh = true;


        @Override
        public void run() {
            Looper.prepare();

            // One query per pass, then a sleep of gatherInterval seconds, so 5 seconds gives 5000
            // ms. An interrupt is only logged, and the loop continues.
            while (refresh) {
                // isTraceStarted is volatile because TrackUploadHandler sets it on the main thread
                // while this loop reads it.
                if (isTraceStarted) {
                    queryEntityList();
                } else {
                    queryRealtimeLoc();
                }

                try {
                    Thread.sleep(gatherInterval * 1000);
                } catch (InterruptedException e) {
                    System.out.println("线程休眠失败");
                }

            }
            Looper.myLooper().quit();
            Looper.loop();
        }
    }

    /**
     * 设置gps回传时间间隔以及打包回传间隔
     */
    private void setInterval() {
        // The same gatherInterval also sets the refresh loop's sleep, so polling and gathering
        // share one period.
        trackApp.getClient().setInterval(gatherInterval, packInterval);
    }

    /**
     * 设置轨迹上传协议
     */
    protected void setRequestType() {
        // 设置http的请求类型（0：http ；1：https）
        int type = 1;
        // 1 selects https and 0 selects http.
        trackApp.getClient().setProtocolType(type);
    }


    /**
     * 查询Entity列表
     */
    private void queryEntityList() {
        String entityNames = trackApp.getEntityName();
        String columnKey = "";
        int returnType = 0;
        // Only entities active within the last packInterval seconds are listed; for example, with
        // the clock at 1,000,000 s the value is 999,985.
        int activeTime = (int) (System.currentTimeMillis() / 1000 - packInterval);
        int pageSize = 10;
        // Only the first page of up to 10 entities is fetched, and the listener reads just the
        // first one.
        int pageIndex = 1;
        LogUtils.e("====queryEntityList");
        System.out.println("yyy111=====查询entityList");
        trackApp.getClient().queryEntityList(trackApp.getServiceId(),
                entityNames, columnKey, returnType, activeTime, pageSize,
                pageIndex, entityListener);
    }

    /**
     * 查询实时轨迹
     */

    private void queryRealtimeLoc() {
        System.out.println("yyy111=====查询实时轨迹entityList");
        // The result comes back through entityListener's onReceiveLocation.
        trackApp.getClient().queryRealtimeLoc(trackApp.getServiceId(),entityListener);
    }

    /**
     * 查询历史轨迹
     */

    private void queryHistoryTrack(int processed, String processOption, int startTime, int endTime) {

        // History is queried for the entity named by driverId, so ORDER_START or another caller
        // must set it first.
        String entityName = driverId;
        int simpleReturn = 0;
        int isProcessed = processed;
        // 未指定时间时默认查询最近12小时
        if (startTime == 0) {
            // 12 hours is 43,200 seconds; for example, with the clock at 100,000 s the start
            // becomes 56,800.
            startTime = (int) (System.currentTimeMillis() / 1000 - 12 * 60 * 60);
        }
        if (endTime == 0) {
            endTime = (int) (System.currentTimeMillis() / 1000);
        }
        // Up to 1000 points are returned in a single page.
        int pageSize = 1000;
        int pageIndex = 1;
        trackApp.getClient().queryHistoryTrack(trackApp.getServiceId(),
                entityName, simpleReturn, isProcessed, processOption,
                startTime, endTime, pageSize, pageIndex, trackListener);
    }

    class LocationEntity {
        BDLocation location;
        long time;
    }

    class EventReceiver extends BroadcastReceiver {
        private static final String TAG = "EventReceiver";
        private Intent intent2;

        @Override
        public void onReceive(final Context context, final Intent intent) {

            Bundle bundle = intent.getExtras();
            // Senders must put a MsgType under "type" and the JSON body under "baseMsg".
            MsgType type = (MsgType) bundle.get("type");
            String msg = intent.getStringExtra("baseMsg");

            switch (type) {
                case ORDER_RECIVE:
                    // Receiving an order only resets the mode to live tracking.
                    traceType = 0;
                    break;

                case ORDER_START:
                    traceType = 0;
                    OrderStartMsg orderStartMsg = new Gson().fromJson(msg, OrderStartMsg.class);
                    // The ids are stored before the refresh thread starts, so every pushed point
                    // carries them.
                    orderId = orderStartMsg.getOrderId();
                    driverId = orderStartMsg.getDriverId();
                    startRefreshThread(true);
                    System.out.println("yyy111=====ORDER_START");
                    onStartTrace();
                    break;

                case ORDER_END: {
                    OrderEndMsg orderEndMsg = new Gson().fromJson(msg, new TypeToken<OrderEndMsg>() {
                    }.getType());
                    if (traceType == 1) {
                        // Millisecond times become seconds for the history query; for example,
                        // 90,000,000 ms becomes 90,000.
                        int startTime = (int) (orderEndMsg.getStartTime() / 1000);
                        int endTime = (int) (orderEndMsg.getTime() / 1000);
                        queryHistoryTrack(1, "need_denoise=1,need_vacuate=1,need_mapmatch=1", startTime, endTime);
                    } else {
                        // In live mode the ended order is removed, and the trace stops only once
                        // no running orders remain.
                        if (LocationApplication.runningOrders.contains(orderEndMsg.getOrderId())) {
                            LocationApplication.runningOrders.remove(orderEndMsg.getOrderId());
                        }
                        if (LocationApplication.runningOrders.size() == 0) {
                            stopTrace();
                        }
                    }
                    break;
                }

                case USER_TRACK: {
                    traceType = 0;
                    // A missing status defaults to WAIT_DRIVER. The refresh thread always starts,
                    // but trace starts only for a status past WAIT_DRIVER.
                    int order_status = intent.getIntExtra("order_status", AppConstant.WAIT_DRIVER);
                    startRefreshThread(true);
                    if (order_status > AppConstant.WAIT_DRIVER) {
                        onStartTrace();
                    }
                    UserTrackMsg userTrackMsg = new Gson().fromJson(msg, new TypeToken<UserTrackMsg>() {
                    }.getType());

                    if (userTrackMsg.getStartTime() != null && userTrackMsg.getTime() != null) {
                        int startTime = (int) (userTrackMsg.getStartTime() / 1000);
                        int endTime = (int) (userTrackMsg.getTime() / 1000);
                    }
                    break;
                }

                case DISCONNECT:
                    // 检测是否需要重新启动客户端
                    if (LocationApplication.isClientStart) {
                        PushClient.start();
                    }
                    break;
                case ORDER_PR_MISS:
                    ToastHelper.showToast("预约失败");
                    break;
                default:
                    break;
            }
            // Every event except ORDER and USER_TRACK is forwarded to the main receiver in live
            // mode, with its original extras, 2000 ms after arrival.
            if (type != MsgType.ORDER && traceType != 1 && type != MsgType.USER_TRACK) {
                intent2 = new Intent(AppConstant.MAIN_RECEIVER);
                intent2.putExtra("baseMsg", intent.getStringExtra("baseMsg"));
                intent2.putExtras(bundle);
                // Restricts delivery to this application's own package.
                intent2.setPackage(LocationApplication.getInstance().getPackageName());

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LocationApplication.getInstance().getContext().sendBroadcast(intent2);
                    }
                }, 2000);
            }

        }
    }
}
