/*
 * Sets up the whole app at startup and keeps state shared across it. onCreate starts the Baidu map
 * and trace SDKs and loads the stored user and tokens from the sp_user preferences into static
 * fields. It then sets up the push client, the Volley queue, speech, sharing and crash reporting,
 * and reloads the city and pick-up point histories. Last, it starts a one-second timer that
 * reopens the push connection whenever it is closed. The static getters and getInstance return
 * values only after onCreate has run. setUserInfo and setTokens keep preferences, statics and
 * Constants in step, and putCity and putDot do the same for the histories and their preference
 * stores.
 */
package com.syremex.and.travel.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.LocationMode;
import com.baidu.trace.Trace;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.HttpUrlFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.google.gson.Gson;
import com.iflytek.cloud.SpeechUtility;
import com.syremex.and.travel.R;
import com.syremex.and.travel.activity.help.PreferenceHelper;
import com.syremex.and.travel.bean.CityBean;
import com.syremex.and.travel.service.LocationService;
import com.syremex.and.travel.travel.config.AppConstant;
import com.syremex.and.travel.travel.netty.PushClient;
import com.syremex.and.travel.travel.netty.module.Constants;
import com.syremex.and.travel.util.BaiduNaviGuideUtil;
import com.syremex.and.travel.util.CitySetPreference;
import com.syremex.and.travel.util.SelectDotSetPreference;
import com.syremex.and.travel.util.ToastHelper;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.common.QueuedWork;
import com.umeng.socialize.utils.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class LocationApplication extends MultiDexApplication {
    public static final int FLAG_ALL = 0;
    public static final int FLAG_APPOINT = 1;
    public static final int FLAG_RENT = 2;
    public static final int FLAG_APPOINT_MORE = 3;
    public static final int FLAG_INTERCITY = 4;
    private boolean BAIDU_NAVI_IS_SUCCESS = false;
    private BaiduNaviGuideUtil baiduNaviGuideUtil;
    public static String versionName;
    public static int versionCode;

    public boolean getBaiUDNAVI(){
        return BAIDU_NAVI_IS_SUCCESS;
    }
    public void upDateBAIDUNV(boolean criteria){
        BAIDU_NAVI_IS_SUCCESS = criteria;
    }
    public BaiduNaviGuideUtil getBaiduNaviGuideUtil(){
        return baiduNaviGuideUtil;
    }
    private static LocationApplication locationApplication;
    public static LocationService locationService;
    public static Vibrator mVibrator;
    public static String username;
    public static String nickname;
    public static String userHeader;
    public static String uid;
    public static RequestQueue queue;

    /**
     * 百度轨迹鹰眼对象
     */
    private static LBSTraceClient client = null;
    private Trace trace = null;
    private static Context mContext;

    /**
     * Replaced by uid in onCreate and in setUserInfo, so after startup getEntityName returns the
     * user id, which is null when no user is stored.
     */
    private static String entityName = "myTrace";
    private int serviceId = Integer.parseInt("0");
    public static boolean isClientStart = false;
    public static String userToken;
    public static String refreshToken; 

    private int traceType = 2;


    private MapView bmapView = null;
    private BaiduMap mBaiduMap = null;


    //正在进行的订单
    public static List<String> runningOrders = new ArrayList<>();

    public static LocationService getLocationService() {
        return locationService;
    }

    @Override
    public void onCreate() {

        /**
         * 百度地图SDK初始化代码
         */
        super.onCreate();
        ToastHelper.init(this);
        baiduNaviGuideUtil = new BaiduNaviGuideUtil();
        // The SDK is initialized before the coordinate type is set and before any map or trace
        // object is created below.
        SDKInitializer.initialize(this);

        // 设置坐标系
        SDKInitializer.setCoordType(CoordType.BD09LL);
        // mContext must be set before setUserInfo further down, which opens the preferences
        // through it.
        mContext = getApplicationContext();
        locationApplication = this;

        //获取本地保存值
        SharedPreferences sp = getSharedPreferences("sp_user", Context.MODE_PRIVATE);
        // Each value is null when its key is absent, as before the first login.
        uid = sp.getString("uid", null);
        userToken = sp.getString("userToken", null);
        refreshToken = sp.getString("refreshToken",null);
        username = sp.getString("username", null);
        nickname = sp.getString("nickName", null);
        userHeader = sp.getString("userHeader", null);
        // Rewrites the values just read into sp_user, and also sets Constants' client id and
        // entityName from uid.
        setUserInfo(username,uid, nickname,  userHeader);
        entityName = uid;

        Constants.setClientId(uid);
        Constants.setAccessToken(userToken);

        locationService = new LocationService(mContext);
        mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);

        /**
         * 百度鹰眼地图SDK初始化代码
         */
        // 初始化轨迹服务客户端
        client = new LBSTraceClient(mContext);

        // 设置定位模式
        client.setLocationMode(LocationMode.High_Accuracy);

        // The handler holds the application only through a weak reference.
        mHandler = new TrackHandler(locationApplication);

        //开启Netty客户端
        // The settings push.host/push.port and server.url point the app at another back end.
        AppConstant.TCP_ip = System.getProperty("push.host", AppConstant.TCP_ip);
        AppConstant.TCP_port = Integer.getInteger("push.port", AppConstant.TCP_port);
        PushClient.create();
        final String serverUrl = System.getProperty("server.url");
        queue = serverUrl == null ? Volley.newRequestQueue(getApplicationContext()) : Volley.newRequestQueue(getApplicationContext(),
                new HurlStack(new HurlStack.UrlRewriter() {
                    @Override
                    public String rewriteUrl(String url) {
                        return url.replaceFirst("^[a-z]+://[^/]+", serverUrl);
                    }
                }));
        // Glide fetches pictures itself, so its URLs get the same rewrite.
        if (serverUrl != null) {
            Glide.get(this).register(GlideUrl.class, InputStream.class, new ModelLoaderFactory<GlideUrl, InputStream>() {
                @Override
                public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
                    return new ModelLoader<GlideUrl, InputStream>() {
                        @Override
                        public DataFetcher<InputStream> getResourceFetcher(GlideUrl url, int width, int height) {
                            // Applies the same scheme-and-host replacement as the Volley stack,
                            // ignores width and height, and fetches the rewritten URL with Glide's
                            // HttpUrlFetcher.
                            return new HttpUrlFetcher(new GlideUrl(url.toStringUrl().replaceFirst("^[a-z]+://[^/]+", serverUrl)));
                        }
                    };
                }

                @Override
                public void teardown() {
                }
            });
        }


        //---------语音初始--------
        SpeechUtility.createUtility(this, "appid=" + getString(R.string.app_id) + ",engine_mode=msc");


        //---------分享初始---------
        //设置LOG开关
        Log.LOG = true;
        Config.DEBUG = true;
        QueuedWork.isUseThreadPool = false;
        UMShareAPI.get(this);
        setUMShareConfig();
        //-------------------------

        //城市与上车点历史记录
        citySetPreference = new CitySetPreference(this);
        selectDotSetPreference = new SelectDotSetPreference(this);
        //城际拼车历史记录
        interCitySP = getSharedPreferences("intcity_history_cities", 0);
        // The histories are loaded only after their preference stores exist on the lines above,
        // since initCities and initDots read from them.
        initCities();
        initDots();


        //-----------------------

        //Bugley
        initBugley();

        getAppInfo();

        // Started last, after PushClient.create, so the first tick one second later has a client
        // to check.
        startTimer();
    }

    /**
     * Reads the first line of /proc/<pid>/cmdline. trim drops every char up to U+0020, which
     * includes the trailing NUL characters. Any failure, such as a missing file, is printed and
     * yields null. The reader is closed on every path.
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/" + "cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    private void initBugley(){
        //腾讯错误收集
        String packageName = getPackageName();
        // A null process name is treated like the main process. The strategy below uploads reports
        // only when the name equals the package name or could not be read.
        String processName = getProcessName(android.os.Process.myPid());
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        strategy.setAppChannel(String.valueOf("xiangyongche"));
        strategy.setAppVersion(String.valueOf("1.0.0"));
        strategy.setAppPackageName(packageName);
        // 只在主进程上报
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        // 初始化Bugly; the server.url setting points its reports at the same back end.
        if (System.getProperty("server.url") != null) CrashReport.setServerUrl(System.getProperty("server.url"));
        CrashReport.initCrashReport(this, String.valueOf("YOUR_BUGLY_APP_ID"), true, strategy);
    }

    /**
     * Null until onCreate has run.
     */
    public static Context getContext() {

        return mContext;
    }


    public static LocationApplication getInstance() {

        return locationApplication;
    }

    public static RequestQueue getRequestQueue() {
        return queue;
    }

    /**
     * Saves the values with commit, which writes synchronously, then copies them into the static
     * fields, Constants' client id and entityName. mContext must already be set, so this works
     * only from onCreate's call onward.
     */
    public static void setUserInfo(String username,String uid, String nickName, String userHeader) {
        SharedPreferences sp = mContext.getSharedPreferences("sp_user", Context.MODE_PRIVATE);
        sp.edit().putString("username", username).putString("uid", uid).putString("nickName", nickName).putString("userHeader", userHeader).commit();
        LocationApplication.username = username;
        LocationApplication.nickname = nickName;
        LocationApplication.userHeader = userHeader;
        LocationApplication.uid = uid;
        Constants.setClientId(uid);
        entityName = uid;
    }

    /**
     * Same pattern for the tokens: saved to sp_user, copied to the statics and passed to Constants
     * as the access token.
     */
    public static void setTokens(String accessToken, String refreshToke){
        SharedPreferences sp = mContext.getSharedPreferences("sp_user", Context.MODE_PRIVATE);
        sp.edit().putString("userToken", accessToken).putString("refreshToken",refreshToke).commit();
        LocationApplication.userToken = accessToken;
        LocationApplication.refreshToken = refreshToke;
        Constants.setAccessToken(accessToken);
    }

    /**
     * Keeps the map view and its BaiduMap so that getBmapView and getmBaiduMap can return them.
     * Both stay null until this is called.
     */
    public void initBmap(MapView bmapView) {
        this.bmapView = bmapView;
        this.mBaiduMap = bmapView.getMap();
    }

    private void setUMShareConfig() {
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
    }

    private PreferenceHelper preferenceHelper;
    /**
     * Created on first call and reused afterwards.
     */
    public PreferenceHelper getPreferenceHelper() {
        if (preferenceHelper == null) {
            preferenceHelper = new PreferenceHelper(LocationApplication.getInstance());
        }
        return preferenceHelper;
    }

    //友盟推送
    public PushAgent mPushAgent;

    /**
     * Registers the device with Umeng push and logs the returned device token on success, or a
     * fixed message on failure.
     */
    private void setUMMessage() {
        mPushAgent = PushAgent.getInstance(this);
        mPushAgent.setPushCheck(false);

        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
                android.util.Log.e("PuSh_T", deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
                android.util.Log.e("","注册失败");
            }
        });

        mPushAgent.setDisplayNotificationNumber(2);
    }

    /**
     * Builds a new Trace from the current uid on every call, replacing the stored one.
     */
    public Trace getTrace() {
        trace = new Trace(this, serviceId, uid);
        return trace;
    }

    public LBSTraceClient getClient() {
        return client;
    }

    public int getServiceId() {
        return serviceId;
    }

    public String getEntityName() {
        return entityName;
    }

    public Handler getmHandler() {
        return mHandler;
    }

    /**
     * 检查推送连接的Timer
     */
    private Timer timer_refresh;

    /**
     * 检查推送连接的TimerTask
     */
    private TimerTask timer_task;

    private TrackHandler mHandler = null;
    /**
     * A static nested class holding the application through a WeakReference, so the handler keeps
     * no strong reference to it. Every message falls through to the default case.
     */
    static class TrackHandler extends Handler{
        WeakReference<LocationApplication> trackApp;

        TrackHandler(LocationApplication trackApplication){
            trackApp = new WeakReference<LocationApplication>(trackApplication);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    public MapView getBmapView() {
        return bmapView;
    }


    public BaiduMap getmBaiduMap() {
        return mBaiduMap;
    }

    /**
     * Timer and task are created only when null. After stopTimer has cleared them, a new call
     * builds fresh ones, which matters because a cancelled TimerTask cannot be scheduled again.
     */
    private void startTimer() {
        if (null == timer_refresh) {
            timer_refresh = new Timer();
        }
        if (null == timer_task) {
            timer_task = new TimerTask() {

                @Override
                public void run() {
                    // 连接断开时重新连接
                    if(PushClient.isOpen() == false) {
                        PushClient.start();
                    }
                }
            };
        }
        // First runs after one second, then every second, on the Timer's own background thread
        // rather than the main thread.
        timer_refresh.schedule(timer_task, 1000, 1000);
    }


    /**
     * 停止Timer和TimerTask
     */
    public void stopTimer() {
        // The task is cancelled before the Timer, and purge removes cancelled tasks from its
        // queue. Both fields are then nulled so startTimer can rebuild them.
        if (timer_task != null) {
            timer_task.cancel();
            timer_task = null;
        }

        if (timer_refresh != null) {
            timer_refresh.cancel();
            timer_refresh.purge();
            timer_refresh = null;
        }
    }

    private List<CityBean> cityBeanList = new ArrayList<>();
    private CitySetPreference citySetPreference;

    /**
     * Returns the live list, not a copy. Changes made by callers alter the history but are saved
     * only at the next putCity.
     */
    public List<CityBean> getCityBeanList() {
        if (cityBeanList == null)
            return new ArrayList<>();
        else
            return cityBeanList;
    }

    /**
     * Keeps a most-recent-first history of at most ten cities, matched by getCity. A known city
     * moves to the front; a new one goes in front, and when ten are stored the last is dropped
     * first. For example, [A..J] plus K gives [K, A..I], and [A..J] plus C gives [C, A, B, D..J].
     * The whole list is saved afterwards.
     */
    public void putCity(CityBean cityBean) {
        if (cityBeanList == null || cityBeanList.size() == 0) {
            cityBeanList = new ArrayList<>();
        }
        if (cityBeanList.size() > 0) {
            boolean isHave = false;
            int index = 0;
            for (int i = 0; i < cityBeanList.size(); i++) {
                // cityBean.getCity() must be non-null, because equals is called on it for each
                // entry.
                if (cityBean.getCity().equals(cityBeanList.get(i).getCity())) {
                    isHave = true;
                    index = i;
                    break;
                }
            }
            if (isHave) {
                cityBeanList.remove(index);
                cityBeanList.add(0, cityBean);
            } else {
                if (cityBeanList.size() < 10) {
                    cityBeanList.add(0, cityBean);
                } else {
                    cityBeanList.remove(cityBeanList.size() - 1);
                    cityBeanList.add(0, cityBean);
                }

            }
        } else {
            // In the empty case the list was just replaced above, and the bean becomes its only
            // entry.
            cityBeanList.add(cityBean);
        }
        citySetPreference.putAll(cityBeanList);
    }

    /**
     * Rebuilds the list by decoding each stored JSON string as a CityBean, in the map's key
     * iteration order.
     */
    private void initCities() {
        Map<String, String> map = citySetPreference.getCity();
        Gson gson = new Gson();
        Set<String> set = map.keySet();
        for (String s : set) {
            String city = map.get(s);
            cityBeanList.add(gson.fromJson(city, CityBean.class));
        }
    }


    public List<SuggestionResult.SuggestionInfo> getDotBeanList() {
        if (dotBeanList == null)
            return new ArrayList<>();
        else
            return dotBeanList;
    }

    /**
     * Same move-to-front history for pick-up points, but without a size cap. Two points match when
     * city, district and key joined together are equal, so "A"+"BC"+"D" and "AB"+"C"+"D" count as
     * the same point.
     */
    public void putDot(SuggestionResult.SuggestionInfo cityBean) {
        if (dotBeanList == null || dotBeanList.size() == 0) {
            dotBeanList = new ArrayList<>();
        }
        if (dotBeanList.size() > 0) {
            boolean isHave = false;
            int index = 0;
            for (int i = 0; i < dotBeanList.size(); i++) {
                String s = cityBean.getCity() + cityBean.getDistrict() + cityBean.getKey();
                String s_ = dotBeanList.get(i).getCity() + dotBeanList.get(i).getDistrict() + dotBeanList.get(i).getKey();
                if (s.equals(s_)) {
                    isHave = true;
                    index = i;
                    break;
                }
            }
            if (isHave) {
                dotBeanList.remove(index);
                dotBeanList.add(0, cityBean);
            } else {
                dotBeanList.add(0, cityBean);

            }
        } else {
            dotBeanList.add(cityBean);
        }
        selectDotSetPreference.putAll(dotBeanList);
    }


    private List<SuggestionResult.SuggestionInfo> dotBeanList = new ArrayList<>();
    private SelectDotSetPreference selectDotSetPreference;

    /**
     * Mirrors initCities, decoding each stored JSON string as a SuggestionInfo.
     */
    private void initDots() {
        Map<String, String> map = selectDotSetPreference.getCity();
        Gson gson = new Gson();
        Set<String> set = map.keySet();
        for (String s : set) {
            String city = map.get(s);
            dotBeanList.add(gson.fromJson(city, SuggestionResult.SuggestionInfo.class));
        }
    }

    /**
     * On any failure the error is printed, and versionName stays null and versionCode stays 0,
     * their static defaults.
     */
    private void getAppInfo() {
        try {
            String pkName = mContext.getPackageName();
            versionName = mContext.getPackageManager().getPackageInfo(pkName, 0).versionName;
            versionCode = mContext.getPackageManager().getPackageInfo(pkName, 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    //城际拼车历史记录
    private SharedPreferences interCitySP;

}
