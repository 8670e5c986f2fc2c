/*
 * Drives the app's main screen: it hosts a pager with one booking fragment, gets a device location
 * and passes it to registered LocateNow listeners, and on start asks the server for version info,
 * advertisements and any unfinished or unpaid order. onCreate first requests version and ads, then
 * initView checks the fine-location permission and starts locating, then initData builds the
 * fragment list and adapter. The location callback fills current_locate, current_locate_city and
 * bdLocation_get, which the getters, setBluePoint and every tab selection hand out. The status
 * field switches the header between normal mode (0) and ordering mode (1), which changes what the
 * left button and the back key do. An update dialog can start myDownload, whose worker thread
 * reports to updateHandler, which shows progress, checks the downloaded APK's package name and
 * signatures and only then launches the installer.
 */
package com.syremex.and.travel.activity.map;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.PermissionChecker;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.syremex.and.travel.R;
import com.syremex.and.travel.activity.help.ConstantCache;
import com.syremex.and.travel.activity.person.CommonWebActivity;
import com.syremex.and.travel.activity.person.CommonWebViewWhiteActivity;
import com.syremex.and.travel.activity.person.UserCenterActivity;
import com.syremex.and.travel.application.LocationApplication;
import com.syremex.and.travel.bean.Advertisement;
import com.syremex.and.travel.bean.CheckOrderWraper;
import com.syremex.and.travel.bean.CityBean;
import com.syremex.and.travel.fragment.main.AboutCarFragment;
import com.syremex.and.travel.service.InfoService;
import com.syremex.and.travel.service.LocationService;
import com.syremex.and.travel.travel.activity.TravelActivity;
import com.syremex.and.travel.travel.module.OrderInfo;
import com.syremex.and.travel.travel.netty.PushClient;
import com.syremex.and.travel.travel.view.AlertDialogUserDifine;
import com.syremex.and.travel.util.AppManager;
import com.syremex.and.travel.util.AppUtils;
import com.syremex.and.travel.util.JsonUtils;
import com.syremex.and.travel.util.LogUtils;
import com.syremex.and.travel.util.ToastHelper;
import com.syremex.and.travel.util.VolleyListenerInterface;
import com.syremex.and.travel.util.VolleyRequestUtil;
import com.syremex.and.travel.view.AdvertisementDialog;
import com.syremex.and.travel.view.AlertUpdateMention;
import com.syremex.and.travel.view.InterceptPager;
import com.syremex.and.travel.view.UpdateDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements OnClickListener so one onClick serves both header buttons and the title layout by
 * view id; the title layout has no case there, so its clicks do nothing.
 */
public class MainActivity extends FragmentActivity implements OnClickListener {
	/**
	 * Message code that ThisHandler matches to apply a freshly parsed advertisement list.
	 */
	private static final int GET_ADVERTISEMENT = 1111;
	public static final int GET_ANOTHER_NUMBER = 9999;
	private static final int GET_ORDER = 1112;

	// ***权限***//
	private static final int REQUEST_GMS = 0;
	// 需要进行检测的权限
	private static final String permission = Manifest.permission.ACCESS_FINE_LOCATION;
	/**
	 * Request code for the storage permission request; onRequestPermissionsResult maps it back to
	 * myDownload once storage access is held.
	 */
	public static final int LOAD_CODE = 11111;
	// 广告的dialog
	private AdvertisementDialog dialog;
	// 当前定位的城市（adcode）
	private CityBean current_locate_city;
	// 当前定位的城市对应的LatLng
	private LatLng current_locate;

	// 定位的服务
	private LocationService locService;

	// 读写存储的权限
	public static final String[] LOAD_FILE = {
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE, };
	// 线性布局  标题栏
	protected LinearLayout lay_title;
	// 头部的Tab选择切换左图片，标题，右图片
	protected TextView header_left_btn, header_right_btn, header_title;
	// 悬浮窗权限的请求码
	private static int OVERLAY_PERMISSION_REQ_CODE = 1525;

	/**
	 * Set in onCreate and cleared after the first order check that returns errorCode 0, so
	 * although checkOrder runs on every onResume, only that first check may pop a reminder.
	 */
	private boolean isFirstCome = false;
	// 要装的Fragment
	public List<Fragment> fragmentList = new ArrayList<>();
	// 标题名称
	public String[] carStr = null;
	// 当前状态，0 默认，1 下单中
	private int status = 0;

	/**
	 * 标题栏切换
	 */
	private TabLayout tabLayout;
	/**
	 * 滑动
	 */
	private InterceptPager viewPager;
	/**
	 * 适配器
	 */
	private PagerAdapter mPagerAdapter;
	// 上下文，点两次退出
	private Context mContext;
	/**
	 * Time in milliseconds of the last back press that showed the exit toast; onKeyDown compares
	 * against it for the two-press exit.
	 */
	private long lastTime;
	/**
	 * 是否有未支付的 用于判断点击订单的tab是否弹出拨打客服电话的
	 */
	public List<OrderInfo> unpaidTabOrderList;
	/**
	 * 所有订单的orderId互动需要
	 */
	private List<String> tabOrderIdList;
	// 本地消息提示
	private Toast mToast;
	// 定位的监听
	BDLocationListener listener = new BDLocationListener() {
		// Runs for each location result while the service is started; results that are null or
		// whose type code is neither 61 nor 161 are ignored and the service keeps running.
		@Override
		public void onReceiveLocation(BDLocation location) {
			// 当前定位的城市
			if (location != null && (location.getLocType() == 61 || location.getLocType()==161)) {
				// current_locate holds the raw latitude and longitude of the accepted result.
				current_locate = new LatLng(location.getLatitude(),
						location.getLongitude());
				// When the city and province names match and the adcode has six characters, the
				// city bean gets a province-level code; otherwise the adcode is kept as reported.
				if (location.getCity().equals(location.getProvince())
						&& location.getAdCode().length() == 6) {
					// First three characters plus "000", e.g. adcode "310101" becomes "310000".
					String code = location.getAdCode().substring(0, 3) + "000";
					current_locate_city = new CityBean(code,
							location.getProvince(), location.getCity(),
							location.getAddrStr());
				} else {
					current_locate_city = new CityBean(location.getAdCode(),
							location.getProvince(), location.getCity(),
							location.getAddrStr());
				}
				// The full result is kept so setBluePoint can later read its radius and
				// coordinates.
				bdLocation_get = location;
				// Stops after the first accepted result, so each start yields one fix; onResume
				// starts it again.
				locService.stop();
				// Also copied to ConstantCache.latLng so the position can be read without a
				// reference to this activity.
				ConstantCache.latLng=current_locate;
				// Every registered LocateNow listener receives the new values.
				locateResponse();
			}
		}
	};
	/**
	 * Null until the first accepted fix; setBluePoint does nothing while it is null.
	 */
	private BDLocation bdLocation_get;

	/**
	 * Opens the given URL in CommonWebViewWhiteActivity under a fixed price-details title;
	 * getPriceRule calls it with the server's restUrl.
	 */
	public void priceUrl(String url){
		Intent intent = new Intent(this, CommonWebViewWhiteActivity.class);
		intent.putExtra("msgTitle", "价格详情");
		intent.putExtra("url", url);
		startActivity(intent);
	}

	/**
	 * 传递关于网点的参数
	 * 
	 * @param route
	 *            实际路线
	 * @param groupId
	 *            车队ID
	 */
	public void setMap(RouteLine route, String groupId) {

		// The car group id is always put, but the request is only sent when a route is given; with
		// a null route nothing happens.
		HashMap<String, String> map = new HashMap<>();
		map.put("carGroupId", groupId);
		if (route != null) {
			// Distance and duration are sent as the route reports them, as strings, and
			// appointment_time is the current time in epoch milliseconds.
			map.put("exp_mileage", String.valueOf(route.getDistance()));
			map.put("exp_time", String.valueOf(route.getDuration()));
			map.put("appointment_time", String.valueOf(System.currentTimeMillis()));
			getPriceRule(map);
		}
	}

	/**
	 * Posts the trip parameters and, when errorCode is 0, opens data.restUrl through priceUrl;
	 * null params send nothing, network errors are ignored and JSON errors are only printed.
	 */
	public void getPriceRule(HashMap<String, String> params) {
		if (params != null) {
			VolleyRequestUtil.AddRequestPost(MainActivity.this,
					"http://app.rideapp.example/appdev/rest/api/travel/mobile/getOrderDetailsUrl", "", params,
					new VolleyListenerInterface(MainActivity.this) {
						@Override
						public void onMySuccess(JSONObject result) {
							try {
								// A response without errorCode, data or restUrl throws a
								// JSONException, which the catch below absorbs, so no page opens.
								int error = result.getInt("errorCode");
								if (error == 0) {
									priceUrl(result.getJSONObject("data").getString("restUrl"));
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
	 * Callback for position updates; implementors get the coordinate and the city bean from the
	 * same fix, and both are null if delivered before the first fix.
	 */
	public interface LocateNow {
		public void getLocate(LatLng latLng, CityBean cityBean);
	}

	/**
	 * Created on first registration; nothing in this class removes entries, so listeners stay
	 * registered for the activity's lifetime.
	 */
	private List<LocateNow> locateNowListListener;

	/**
	 * No duplicate check: a listener added twice is called twice per update.
	 */
	public void addLocateListener(LocateNow li) {
		if (locateNowListListener == null) {
			locateNowListListener = new ArrayList<LocateNow>();
		}
		locateNowListListener.add(li);
	}

	public enum handler_key {
		GETLOCATION_SUCCESS, GETLOCATION_FAILD, GETNEARCAR_SUCCESS, GETNEARCAR_FAILD, GETSTROE_SUCCESS, GETSTROE_FAILD
	}

	/**
	 * initView must run before initData, because setFragmentListAndTitle and the tab loop use the
	 * views that initView looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// 第一次订单检测弹出提示框
		isFirstCome = true;
		// From API 23 the layout extends under the status bar and the status-bar icons are drawn
		// dark.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}
		// Registers with AppManager; initView adds it again and onResume clears the manager and
		// re-adds it.
		AppManager.getAppManager().addActivity(this);
		// 获取上下文
		mContext = this;
		// Must be assigned before getAdvertisementPicture runs, since that request's success
		// callback calls handler.handleMessage.
		handler = new ThisHandler(MainActivity.this);
		// 直接请求版本信息
		getVersion();
		// 获取广告页的请求
		getAdvertisementPicture();
		// 初始化
		initView();
		// 初始化数据
		initData();

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	private void initView() {
		// Runs before the views are bound; it only touches permissions and location, and starts
		// locating at once when fine location is already granted.
		populateAutoComplete();
		lay_title = (LinearLayout) findViewById(R.id.lay_title);
		header_left_btn = (TextView) findViewById(R.id.header_left_btn);
		header_right_btn = (TextView) findViewById(R.id.header_right_btn);
		header_title = (TextView) findViewById(R.id.header_title);
		tabLayout = (TabLayout) findViewById(R.id.tab_layout);
		viewPager = (InterceptPager) findViewById(R.id.view_pager);
		header_left_btn.setOnClickListener(this);
		header_right_btn.setOnClickListener(this);
		lay_title.setOnClickListener(this);
		header_title.setText("云途出行");
		AppManager.getAppManager().addActivity(this);
		// The tab listener is attached here, before initData calls setupWithViewPager, so it sees
		// every later selection.
		setSelectedStyle();
		getDialogPermission();

	}


	/**
	 * 设置fragment
	 */
	private void setFragmentListAndTitle() {
		// The selector is the literal 1, so case 1 runs: one AboutCarFragment, a one-entry title
		// array and a hidden tab bar.
		switch (1) {
			case 0:
				// 一包含所有,二不包含主的
				if (fragmentList.size() == 0) {
					fragmentList.add(AboutCarFragment.getInstance());
					carStr = new String[] { "约车" };
				}
				break;
			case 1:
				// 一包含所有,二不包含主的
				if (fragmentList.size() == 0) {
					// Guarded by the empty-list check, so repeated calls do not add a second
					// fragment.
					fragmentList.add(AboutCarFragment.getInstance());
					carStr = new String[] { "约车" };
					tabLayout.setVisibility(View.GONE);
				}
				break;
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Must run before the adapter is created, because the adapter reads fragmentList and
		// carStr when the pager asks for pages and titles.
		setFragmentListAndTitle();
		mPagerAdapter = new PagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(mPagerAdapter);
		// 设置缓存页的个数
		viewPager.setOffscreenPageLimit(1);

		// TabLayout与ViewPager的绑定
		tabLayout.setupWithViewPager(viewPager);
		// Gives each tab the custom tab layout; tab 0 starts selected and white and the others
		// gray, matching what the tab listener sets later.
		for (int i = 0; i < mPagerAdapter.getCount(); i++) {
			TabLayout.Tab tab = tabLayout.getTabAt(i);
			if (tab != null) {
				tab.setCustomView(R.layout.tab_main_item);
				if (tab.getCustomView() != null) {
					TextView textView = (TextView) ((LinearLayout) tab
							.getCustomView()).findViewById(R.id.tab_text);
					if (textView != null) {
						// carStr is indexed by tab position, so it needs at least as many entries
						// as fragmentList.
						textView.setText(carStr[i]);
						if (i == 0) {
							tab.getCustomView().findViewById(R.id.tab_text)
									.setSelected(true);
							textView.setTextColor(ContextCompat.getColor(this,
									R.color.white));
						} else {
							tab.getCustomView().findViewById(R.id.tab_text)
									.setSelected(false);
							textView.setTextColor(ContextCompat.getColor(this,
									R.color.text_gray));
						}
					}
				}
			}
		}
	}

	/**
	 * 设置选中和未选中样式
	 */
	private void setSelectedStyle() {
		// Selected tabs turn white and unselected ones gray; the cast assumes the custom view's
		// root is a LinearLayout.
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				if (tab.getCustomView() != null) {
					TextView textView = (TextView) ((LinearLayout) tab.getCustomView())
							.findViewById(R.id.tab_text);
					textView.setSelected(true);
					textView.setTextColor(ContextCompat.getColor(mContext,
							R.color.white));
				}
				// Every selection re-sends the stored location to the listeners, even before the
				// first fix when both values are still null.
				locateResponse();
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				if (tab.getCustomView() != null) {
					TextView textView = (TextView) ((LinearLayout) tab.getCustomView())
							.findViewById(R.id.tab_text);
					textView.setSelected(false);
					textView.setTextColor(ContextCompat.getColor(mContext,
							R.color.text_gray));
				}
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}
		});
	}



	/**
	 * 权限的回调接口
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		// Results arrive here from mayRequestContacts (REQUEST_GMS) and from requestPermission
		// (LOAD_CODE).
		switch (requestCode) {
		case REQUEST_GMS:
			// Only a single granted result retries populateAutoComplete; on denial locService
			// stays unset, so onResume does not start location either.
			if (grantResults.length == 1
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				populateAutoComplete();
			}
			break;
		case LOAD_CODE:
			// Re-checks the whole storage group with XXPermissions instead of reading
			// grantResults, and downloads only when that group is held.
			if (XXPermissions.isHasPermission(this, Permission.Group.STORAGE)) {
				myDownload();
			}
			break;
		}
	}


	/**
	 * Returns true without checking below API 23. From API 23 it checks fine location; when
	 * missing it fires an asynchronous request and returns false, so the caller skips locating and
	 * the answer comes back through onRequestPermissionsResult with REQUEST_GMS.
	 */
	private boolean mayRequestContacts() {
		boolean result = true;
		int targetSdkVersion = getApplicationInfo().targetSdkVersion;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// targetSdkVersion 23 及以上用 checkSelfPermission()，否则用 PermissionChecker
			if (targetSdkVersion >= Build.VERSION_CODES.M) {
				if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
					result = true;
				} else {
					result = false;
				}

			} else {
				if (PermissionChecker.checkSelfPermission(this, permission) == PermissionChecker.PERMISSION_GRANTED) {
					result = true;
				} else {
					result = false;
				}
			}
			// 如果没有权限的话 进行权限的请求
			if (!result) {
				requestPermissions(new String[] { permission }, REQUEST_GMS);
			}
		}
		return result;
	}

	private void getDialogPermission() {
	}

	/**
	 * Starts location only when the permission is already held; any exception from locate is
	 * printed and swallowed, leaving the screen without a position.
	 */
	private void populateAutoComplete() {
		if (mayRequestContacts()) {
			try {
				locate();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing first means the manager holds only this activity after each resume.
		AppManager.getAppManager().clear();
		AppManager.getAppManager().addActivity(this);
		// 检测未完成的订单
		checkOrder();
		// locService is only set by locate, so location restarts on resume only after permission
		// was granted; each restart delivers one more fix to the listeners.
		if (locService != null) {
			locService.start();
		}
		// A push client start is attempted on every resume.
		initMsgClient();

	}

	@Override
	protected void onStop() {

		super.onStop();
	}

	private void initMsgClient() {
		// Starts the push client only when it is not already open, and marks it started in
		// LocationApplication.
		if (!PushClient.isOpen()) {
			PushClient.start();
			LocationApplication.isClientStart=true;
		}
	}

	@Override
	protected void onPause() {
		// While paused, pending requests with the matching tag in the shared request queue are
		// cancelled and location updates stop; onResume restarts location.
		super.onPause();
		if (LocationApplication.getRequestQueue() != null) {
			LocationApplication.getRequestQueue().cancelAll("");
		}
		if (locService != null) {
			locService.stop();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The fragment list is replaced with an empty one when the activity is destroyed.
		fragmentList = new ArrayList<>();
		if (locService != null) {
			// The listener is unregistered before the service stops, so this destroyed activity is
			// no longer called back.
			locService.unregisterListener(listener);
			locService.stop();
		}
	}

	/**
	 * 点击的响应
	 */
	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		// In ordering mode (status 1) the left header button acts as back: it restores the header
		// and cancels the order; otherwise it opens the user center. The right button shows the ad
		// dialog only if one was built.
		switch (view.getId()) {
		case R.id.header_left_btn:

			if (status == 1) {
				resetStatus();
				resetOrder();
			} else {
				intent.setClass(MainActivity.this, UserCenterActivity.class);
				startActivity(intent);
			}

			break;
		case R.id.header_right_btn:
			if(dialog!=null){
				dialog.show();
			}
			break;
		}
	}

	/**
	 * 手机的返回按键
	 */
	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) {
		// In ordering mode back cancels the order; otherwise two presses within 2000 ms exit.
		// Example: a press at t=10000 shows the toast and sets lastTime; one at 11500 is 1500 ms
		// later and kills the process, while one at 12500 is 2500 ms later and only shows the
		// toast again.
		boolean isBack = false;
		if (keycode == KeyEvent.KEYCODE_BACK) {
			try {
				if (status == 1) {
					resetStatus();
					resetOrder();
					return true;
				} else {
					if ((System.currentTimeMillis() - lastTime) > 2000) {
						CharSequence text = getString(R.string.toast_finish);
						ToastHelper.showToast(text);
						lastTime = System.currentTimeMillis();
					} else {
						LocationApplication.getInstance().stopTimer();
						android.os.Process.killProcess(android.os.Process.myPid());
						 System.exit(0);
					}
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Non-back keys, and back presses whose handling threw, fall through to the default
		// behavior.
		isBack = super.onKeyDown(keycode, event);
		return isBack;
	}

	@Override
	@RequiresApi(api = Build.VERSION_CODES.M)
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == OVERLAY_PERMISSION_REQ_CODE) {
			if (!Settings.canDrawOverlays(this)) {
				// SYSTEM_ALERT_WINDOW permission not granted...
				ToastHelper.showToast("权限授予失败，无法开启订单提醒");
			} else {
				ToastHelper.showToast("权限授予成功！");
				Intent intent = new Intent(this, InfoService.class);
				startService(intent);
			}
		}else {
			//onActivityResult不会主动传到fragment里面，必须手动传。。。
			this.getSelectedFragment().onActivityResult(requestCode, resultCode, data);
		}

	}

	/**
	 * Enters ordering mode: the left button gets a back arrow and the right button is hidden and
	 * disabled; onClick and onKeyDown read status to decide what back does.
	 */
	public void setStatusMakerOrder() {
		status = 1;
		Drawable drawableLeft = ContextCompat.getDrawable(this,
				R.mipmap.iv_back_black);
		// setCompoundDrawables draws with the drawable's existing bounds, so the bounds are set to
		// its intrinsic size first.
		drawableLeft.setBounds(0, 0, drawableLeft.getIntrinsicWidth(),
				drawableLeft.getIntrinsicHeight());
		header_left_btn.setCompoundDrawables(drawableLeft, null, null, null);
		header_right_btn.setVisibility(View.INVISIBLE);
		header_right_btn.setEnabled(false);
	}

	/**
	 * Leaves ordering mode and restores the person icon, the default title and the right button.
	 */
	public void resetStatus() {
		status = 0;
		Drawable drawableLeft = ContextCompat.getDrawable(this,
				R.drawable.ic_person_center);
		drawableLeft.setBounds(0, 0, drawableLeft.getIntrinsicWidth(),
				drawableLeft.getIntrinsicHeight());
		header_title.setText("云途出行");
		header_left_btn.setCompoundDrawables(drawableLeft, null, null, null);
		header_right_btn.setVisibility(View.VISIBLE);
		header_right_btn.setEnabled(true);
	}

	public void setTitle(String title) {
		header_title.setText(title);
	}

	/**
	 * 取消当前下单
	 */
	public void resetOrder() {

		// Only an AboutCarFragment on the current page is asked to cancel; other fragments are
		// left alone.
		if (getSelectedFragment() instanceof AboutCarFragment) {
			((AboutCarFragment) getSelectedFragment()).cancelOrder();
		}

	}

	/**
	 * 获取当前的Item的代码
	 */
	public int getCurerntItem() {
		// Returns 0 before the pager is bound.
		return viewPager != null ? viewPager.getCurrentItem() : 0;
	}

	/**
	 * Null until the first accepted fix.
	 */
	public LatLng getCurrent_locate() {
		return current_locate;
	}

	/**
	 * Null until the first accepted fix; its code may be the province-level form built in the
	 * location listener.
	 */
	public CityBean getCurrent_locate_city() {
		return current_locate_city;
	}

	/**
	 * 百度定位
	 */
	protected void locate() {
		locService = LocationApplication.getLocationService();
		LocationClientOption mOption = locService
				.getDefaultLocationClientOption();// 获取默认定位参数配置
		mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		mOption.setCoorType("bd09ll"); // 设置返回定位结果是百度经纬度
		mOption.setNeedDeviceDirect(true);// 设置是否需要返回手机的方向
		locService.setLocationOption(mOption); // 个性化定位参数配置更新到client里
		// 注册回调函数
		locService.registerListener(listener);
		locService.start(); // 开启定位
	}
	// 公有的定位监听
	private void locateResponse() {
		if (locateNowListListener != null) {
			for (LocateNow li : locateNowListListener) {
				li.getLocate(current_locate, current_locate_city);
			}
		}
	}

  	/**
  	 * Unpaid-order dialog, rebuilt on each setDialogUserDifine call.
  	 */
  	protected AlertDialogUserDifine dialogUserDifine;
	// 订单的类，用于判断是不是有未支付或未完成的订单
	private CheckOrderWraper checkOrderWraper;
	// 未完成订单的dialog
	protected AlertDialogUserDifine dialogUserUnfinish;
	private int checkDispatchOrder;
	private int checkOrder;

	/**
	 * 设置为有未支付订单dialog
	 */
	public void setDialogUserDifine(final CheckOrderWraper wraper) {
		// The old dialog is dismissed and dropped, so the check below always builds a fresh one
		// bound to the wraper passed in.
		if (dialogUserDifine != null) {
			dialogUserDifine.dismiss();
			dialogUserDifine = null;
		}
		if (dialogUserDifine == null) {
			dialogUserDifine = new AlertDialogUserDifine(mContext)
					.builder()
					.setTitle("您有未支付订单，请支付后再进行其他订单")
					.setPositiveButton("去支付",
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									// Acts only on a real press; TravelActivity opens only for
									// orderType "1", with the order id, and the dialog closes in
									// every case.
									if (v.isPressed()) {
										Intent intent = null;
										if ("1".equals(wraper.getData().getOrderType())) {
											intent = new Intent(mContext,
													TravelActivity.class);
											intent.putExtra("order_Id", wraper
													.getData().getOrderId());
											startActivity(intent);
										}
										dialogUserDifine.dismiss();
									}
								}
							})
					.setNegativeButton("取消",
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									dialogUserDifine.dismiss();
								}
							}).setCancelable(false);
		}
		dialogUserDifine.show();
	}

	/**
	 * 设置未完成订单dialog
	 */
	private void setDialogUnfinish(final CheckOrderWraper wraper) {
		// Same pattern as setDialogUserDifine: the previous dialog is closed and a fresh one is
		// built for this wraper.
		if (dialogUserUnfinish != null) {
			dialogUserUnfinish.dismiss();
			dialogUserUnfinish = null;
		}
		if (dialogUserUnfinish == null) {
			dialogUserUnfinish = new AlertDialogUserDifine(mContext)
					.builder()
					.setTitle("您有未完成订单，请完成后再进行其他订单")
					.setPositiveButton("查看",
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									// Only orderType "1" opens TravelActivity with the order id;
									// other types just close the dialog.
									if (v.isPressed()) {
										Intent intent = null;
										if ("1".equals(wraper.getData().getOrderType())) {
											intent = new Intent(mContext,
													TravelActivity.class);
											intent.putExtra("order_Id", wraper
													.getData().getOrderId());
											startActivity(intent);
										}
										dialogUserUnfinish.dismiss();
									}
								}
							})
					.setNegativeButton("取消",
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									dialogUserUnfinish.dismiss();
								}
							}).setCancelable(false);
		}
		dialogUserUnfinish.show();
	}

	/**
	 * 检测未支付或未完成的订单，第一次进入时弹出提示框
	 */
	public void checkOrder() {
		// Cleared first so setDialog shows the loading toast until this response is parsed.
		checkOrderWraper = null;
		VolleyRequestUtil.AddRequestPost(this,
				"http://app.rideapp.example/appdev/rest/api/user/checkUnfinishedOrder",
				"", new HashMap<>(), new VolleyListenerInterface(
						MainActivity.this) {
					@Override
					public void onMySuccess(JSONObject result) {
						try {
							// A non-zero errorCode shows the server message, a parse failure shows
							// the data warning and a network error the network warning.
							checkOrderWraper = JsonUtils.fromJsonToO(result.toString(),
									CheckOrderWraper.class);
							if (checkOrderWraper.getErrorCode() == 0) {
								// Only the first check with errorCode 0 after onCreate calls
								// setDialog; later resumes just refresh checkOrderWraper.
								if (isFirstCome) {
									setDialog();
									isFirstCome = false;
								}
							} else {
								ToastHelper.showToast(checkOrderWraper.getMessage());
							}
						} catch (Exception e) {
							ToastHelper.showDataWarn();
						}
					}

					@Override
					public void onMyError(VolleyError error) {
						ToastHelper.showNetWarn();
					}
				});
	}

	// 最新get下来的数据
	public boolean setDialog() {
		// Returns true when a dialog was shown or data is still loading, and false when neither
		// check flag is 1. getCheck2 is tested first, so when both are 1 only the unpaid dialog
		// appears.
		boolean isvalid = true;
		if (checkOrderWraper == null) {
			ToastHelper.showToast("获取未完成订单数据中...");
		} else if (checkOrderWraper.getData().getCheck2() == 1) {
			setDialogUserDifine(checkOrderWraper);
		} else if (checkOrderWraper.getData().getCheck1() == 1) {
			// 自营和加盟的未完成订单
			setDialogUnfinish(checkOrderWraper);
		} else {
			isvalid = false;
		}
		return isvalid;
	}

	/*
	* 设置蓝点定位
	* */
	public void setBluePoint(BaiduMap mBaiduMap) {
		// Uses the last accepted fix for the accuracy radius and position; the direction is fixed
		// at 100 degrees and the custom center-point icon replaces the default marker in NORMAL
		// mode. Before any fix the map is left unchanged.
		if (bdLocation_get != null) {
			mBaiduMap.setMyLocationEnabled(true);
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(bdLocation_get.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100)
					.latitude(bdLocation_get.getLatitude())
					.longitude(bdLocation_get.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
					.fromResource(R.mipmap.icon_center_point);
			MyLocationConfiguration config = new MyLocationConfiguration(
					MyLocationConfiguration.LocationMode.NORMAL, true, mCurrentMarker);
			mBaiduMap.setMyLocationConfiguration(config);
		}
	}

	private ThisHandler handler;

	/**
	 * Keeps a reference to the activity and handles only GET_ADVERTISEMENT; other message codes
	 * are ignored.
	 */
	private class ThisHandler extends Handler {
		private MainActivity activity;

		// 构造 方法（在主线程中调用，因此取得的是主线程的looper，所以默认情况
		// 下构造方法在那个线程中执行，handler就在哪个线程中处理消息，也可
		// 以在构造时传入looper参数来指定执行looper）； handler发送消息方法，可以在子线程中执行
		private ThisHandler(final MainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			if (activity != null) {
				switch (msg.what) {
				// 设置广告页
				case GET_ADVERTISEMENT:
					List<Advertisement> list = (List<Advertisement>) msg
							.getData().getSerializable("ads");
					// The right header button, which shows the ad dialog, is visible exactly when
					// the list is non-empty.
					if (list.size() > 0) {
						header_right_btn.setVisibility(View.VISIBLE);
					} else {
						header_right_btn.setVisibility(View.INVISIBLE);
					}
					activity.setAdvertisement(list);
					break;
				}
			}
		}
	}

	/**
	 * 设置广告页
	 */
	private void setAdvertisement(List<Advertisement> list) {
		// The dialog is built and shown once, on the first non-empty list; later lists leave it
		// unchanged and the right header button shows it again. Blank URLs from item taps are
		// ignored.
		if (list != null && list.size() != 0) {
			if (dialog == null) {
				dialog = new AdvertisementDialog(this).builder(list,
						new AdvertisementDialog.OnclickItemUrl() {

							@Override
							public void getUrl(String url) {
								if (url != null && !url.equals("")) {
									goUrl(url);
								}
							}
						});
				dialog.show();
			}
		}
	}

	/**
	 * 跳转到相应的URL
	 * 
	 * @param url
	 */
	private void goUrl(String url) {
		Intent intent = new Intent(this, CommonWebActivity.class);
		intent.putExtra("url", url);
		startActivity(intent);
	}

	/**
	 * 获取广告页的请求
	 */
	private void getAdvertisementPicture() {
		// Sends the user id from LocationApplication; on errorCode 0 the response's data.adList is
		// turned into Advertisement objects.
		HashMap<String, String> map = new HashMap<>();
		map.put("uid", LocationApplication.uid);
		VolleyRequestUtil.AddRequestPost(this, "http://app.rideapp.example/appdev/rest/api/user/getAdList", "ads",
				map, new VolleyListenerInterface(MainActivity.this) {
					@Override
					public void onMySuccess(JSONObject result) {
						try {
							int error = result.getInt("errorCode");
							if (error == 0) {
								// adList is read as a string and parsed with Gson as a JSON array
								// of ads.
								List<Advertisement> list = new Gson()
										.fromJson(
												result.getJSONObject("data")
														.getString("adList"),
												new TypeToken<List<Advertisement>>() {
												}.getType());
								Message message = new Message();
								message.what = GET_ADVERTISEMENT;
								Bundle bundle = new Bundle();
								bundle.putSerializable("ads",
										(Serializable) list);
								message.setData(bundle);
								// The handler is invoked directly rather than through its message
								// queue, so the ad UI is updated inside this callback on the
								// callback's thread.
								handler.handleMessage(message);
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


	// 版本信息请求是否已返回
	private int version_get = 0;

	/**
	 * 获取版本信息
	 */
	private void getVersion() {
		// The request carries fixed values (phoneType "2", versionCode "1", version "1.0.0") plus
		// the channel name from AppUtils.
		HashMap<String, String> map = new HashMap<>();
		map.put("phoneType", "2");
		map.put("versionCode", "1");
		map.put("version", "1.0.0");
		map.put("channel", AppUtils.getChannelName(this));

		VolleyRequestUtil.AddRequestPost(MainActivity.this,"http://app.rideapp.example/appdev/rest/api/user/getVersion", "version", map,
				new VolleyListenerInterface(MainActivity.this) {
					@Override
					public void onMySuccess(JSONObject result) {
						version_get = 1;
						try {
							int error = result.getInt("errorCode");
							if (error == 0) {
								LogUtils.i("getVersion===success" + result.toString());
								int isNew = result.getJSONObject("data").getInt("isNew");
								apkUrl = result.getJSONObject("data").getString("url");
								// apkUrl and isForce are fields because the update dialogs and
								// myDownload read them after this callback returns.
								isForce = (result.getJSONObject("data").getInt("needPromotion") == 1);
								String version_name = result.getJSONObject("data").getString("versionName");
								String note=result.getJSONObject("data").getString("note");
								// Maps the reply to a code: isNew 1 gives 0, isNew 0 gives 2 when
								// forced and 1 otherwise, and any other isNew leaves 0; e.g. isNew
								// 0 with needPromotion 1 gives 2.
								int code = 0;
								if (isNew == 1) {// 最新版本
               						code = 0;
								}
								if(isNew == 0) {
									//有最新版本
									if (isForce) {
										//强制更新
										code=2;
									}else {//非强制更新
										code=1;
									}
								}
								// The code and version name are saved in preferences before the
								// dialog decision.
								LocationApplication.getInstance().getPreferenceHelper().setInstallMsg(code, version_name);
								// The update dialog appears only for codes 1 or 2, and only when
								// isNeededMentionUpdate agrees.
								if (code!=0 && isNeededMentionUpdate()) {
									setUpdateDialog(version_name,note,isForce);
								}
							} else {
								ToastHelper.showToast(result.getString("message"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onMyError(VolleyError error) {
						version_get = 1;
						LogUtils.e("getVersion===error" + error.toString());

					}
				});
	}

	/**
	 * True when no version name is stored under car_install_mention, when car_install holds 1 or
	 * 2, or when car_install_first is set; e.g. a stored name with car_install 0 and
	 * car_install_first false gives false.
	 */
	private boolean isNeededMentionUpdate() {
		String version_name = LocationApplication.getInstance().getPreferenceHelper().getStringPreference("car_install_mention");
		int is_need_update = LocationApplication.getInstance().getPreferenceHelper().getIntegerPreference("car_install");
		boolean is_need_force = LocationApplication.getInstance().getPreferenceHelper().getBooleanPreference("car_install_first");

		return version_name == null || version_name.equals("") || is_need_update==1 ||
				is_need_force || (is_need_update==2);
	}

	//安装包地址
	private String apkUrl;
	//是否强制要跟新
	private boolean isForce=false;

	private AlertUpdateMention updateMention;

	/**
	 * 得到当前的Fragment
	 */
	public Fragment getSelectedFragment() {
		// Indexes fragmentList by the pager position, so it needs the pager bound and the list
		// filled by initData.
		return fragmentList.get(viewPager.getCurrentItem());
	}

	/*
	 * PageAdapter
	 */
	public class PagerAdapter extends FragmentPagerAdapter {

		/**
		 * Reads the activity's fragmentList and carStr on every call, so both must stay in step,
		 * one title per fragment.
		 */
		private PagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return carStr[position];
		}

	}

	/**
	 * 设置安装的提示框
	 */
	private void setDialog(String note, String version ) {
		// Built once and reused; later calls only show it again with the first note and version.
		// In forced mode the cancel button is relabelled as exit.
		if (updateMention == null) {
			updateMention = new AlertUpdateMention(MainActivity.this)
					.build().setNote(note)
					.setVersion(version)
					.cancel(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (v.isPressed()) {
								// Cancel closes the activity only for a forced update.
								if (isForce) {
									finish();
								}

							}
						}
					})
					.update(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (v.isPressed()) {
								// Downloads at once when storage is granted; otherwise the
								// permission result arrives with LOAD_CODE and
								// onRequestPermissionsResult starts the download.
								if (XXPermissions.isHasPermission(MainActivity.this, Permission.Group.STORAGE)) {
									myDownload();
								} else {
									requestPermission(MainActivity.this, LOAD_CODE);
								}
							}
						}
					});
		}
		updateMention.show();
		if(isForce){
			updateMention.setUpdateForce();
			updateMention.cancelText("退出");
		}
	}

	/**
	 * 设置更新的提示框
	 */
	private void setUpdateDialog(String version, String msg, boolean isForce) {
		// A fresh non-cancelable dialog each call; confirm starts or requests the download and
		// closes the dialog, cancel only closes it.
		final UpdateDialog dialog = new UpdateDialog(this, version, msg, isForce);
		dialog.setCancelable(false);
		dialog.setClicklistener(new UpdateDialog.ClickListenerInterface() {
			@Override
			public void doConfirm() {
				if (XXPermissions.isHasPermission(MainActivity.this, Permission.Group.STORAGE)) {
					myDownload();
				} else {
					requestPermission(MainActivity.this, LOAD_CODE);
				}
				dialog.dismiss();
			}

			@Override
			public void doCancel() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	// 下载apk的标志位
	private boolean isDownloading = false;
	// 是否撤销
	private boolean isCancel = false;
	// 下载文件的总长度
	private int contentLength;


	/**
	 * Created by showDownloadDialog on the main thread; dismissed when the download finishes or
	 * fails.
	 */
	private AlertDialog downloadDialog;

	private TextView tvCur;
	private ProgressBar pb;

	/**
	 * Pattern "###" prints whole numbers, e.g. 512.6 becomes "513".
	 */
	private DecimalFormat df = new DecimalFormat("###");

	/*
	 * 下载apk
	 */
	private void myDownload() {
		// External storage must be mounted before a download starts.
		if (!isSDCardExist()) {
			ToastHelper.showToast("SD卡不可用");
		} else {
			// Network and file work run on a worker thread; every UI change goes through
			// updateHandler.
			new Thread() {
				public void run() {
					URL url;
					HttpURLConnection conn = null;
					InputStream inputStream = null;
					FileOutputStream fos = null;
					// A fixed file name in the external storage root, so each download overwrites
					// the previous file.
					final String filePath = getDownloadPath() + File.separator
							+ String.valueOf("com.syremex.and.travel") + ".apk";

					try {
						url = new URL(apkUrl);
						conn = (HttpURLConnection) url.openConnection();
						conn.setRequestMethod("GET");
						conn.setConnectTimeout(30 * 1000);
						// Only HTTP 200 proceeds; any other status shows a failure toast and
						// stops.
						int response = conn.getResponseCode();

						if (response == HttpURLConnection.HTTP_OK) {
							inputStream = conn.getInputStream();

							File file = new File(filePath);
							fos = new FileOutputStream(file);
							int length = -1;
							// getContentLength returns -1 when the server sends no length; the
							// progress handler and the finish check both allow for that.
							contentLength = conn.getContentLength();

							// The dialog message is queued before any progress message, so pb and
							// tvCur are set before progress updates use them.
							Message msg = Message.obtain();
							msg.what = SHOWDOWNLOADDIALOG;
							updateHandler.sendMessage(msg);
							byte[] buffer = new byte[1024];

							// Reads in 1024-byte chunks until end of stream or until isCancel
							// becomes true.
							while ((length = inputStream.read(buffer)) != -1 && !isCancel) {
								isDownloading = true;
								fos.write(buffer, 0, length);
								// Progress is the file's size on disk after each write.
								int curlength = (int) file.length();

								// 发送进度消息
								Message updateMsg = Message.obtain();
								updateMsg.what = UPDATEDOWNLOADDIALOG;
								updateMsg.obj = curlength;
								updateHandler.sendMessage(updateMsg);
							}
							// The finished message is sent only when the bytes on disk equal the
							// announced length or no length was announced; e.g. a 1048576-byte
							// announcement with 1048000 bytes on disk sends nothing.
							if (file.length() == contentLength || contentLength < 0) {
								Message finishedMsg = Message.obtain();
								finishedMsg.what = DOWNLOADFINISHED;
								finishedMsg.obj = filePath;
								updateHandler.sendMessage(finishedMsg);
							}


						} else {
							// post runs the toast on the handler's thread.
							updateHandler.post(new Runnable() {
								@Override
								public void run() {
									ToastHelper.showToast("访问服务器失败");
								}
							});
							isDownloading = false;
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
						isDownloading = false;
						// Failures close the progress dialog if it is showing and report the
						// error.
						updateHandler.post(new Runnable() {
							@Override
							public void run() {
								if (downloadDialog != null && downloadDialog.isShowing()) {
									downloadDialog.dismiss();
								}
								ToastHelper.showToast("下载失败");
							}
						});
					} finally {
						// Both streams are closed whether the download succeeded or not.
						try {
							if (inputStream != null) {
								inputStream.close();
							}
							if (fos != null) {
								fos.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}.start();
		}
	}

	/**
	 * Message codes exchanged between the download thread and updateHandler.
	 */
	private final int SHOWDOWNLOADDIALOG = 88;
	private final int UPDATEDOWNLOADDIALOG = 99;
	private final int DOWNLOADFINISHED = 66;

	/**
	 * Created with the activity on the main thread, so messages from the download thread are
	 * handled on the main thread.
	 */
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SHOWDOWNLOADDIALOG:
					showDownloadDialog();
					// 进度条的最大值为文件总长度
					if (contentLength > 0) {
						pb.setMax(contentLength);
					} else {
						pb.setIndeterminate(true);
					}
					break;
				case UPDATEDOWNLOADDIALOG:
					int curSize = (int) msg.obj;
					pb.setProgress(curSize);
					// Example: 524288 of 1048576 bytes shows "50%"; with an unknown length, 524288
					// bytes shows "512KB".
					String percent = contentLength > 0
							? df.format((float) curSize / contentLength * 100) + "%"
							: df.format(curSize / 1024f) + "KB";
					tvCur.setText(percent);
					break;
				case DOWNLOADFINISHED:
					ToastHelper.showToast("下载成功");
					isDownloading = false;
					if (downloadDialog.isShowing()) {
						downloadDialog.dismiss();
					}
					// The installer is launched only when the downloaded file carries this app's
					// package name and signatures.
					if (hasSameSignature((String) msg.obj)) {
						install(MainActivity.this, (String) msg.obj);
					} else {
						ToastHelper.showToast("安装包校验失败");
					}
					break;
			}
		}
	};



	/**
	 * 校验安装包与当前应用的包名和签名是否一致
	 */
	private boolean hasSameSignature(String apkPath) {
		// Returns false when the archive cannot be parsed, the package name differs, either
		// signature array is null, the archive has no signatures, or the arrays differ in length
		// or order; any exception also gives false.
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
			if (archive == null || !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] archiveSigs = archive.signatures;
			Signature[] ownSigs = own.signatures;
			return archiveSigs != null && ownSigs != null && archiveSigs.length > 0
					&& Arrays.equals(archiveSigs, ownSigs);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Builds a new non-cancelable dialog each call and binds tvCur and pb, which updateHandler
	 * writes to afterwards.
	 */
	private void showDownloadDialog() {
		AlertDialog.Builder adb = new AlertDialog.Builder(mContext);
		downloadDialog = adb.create();
		View view = View.inflate(mContext, R.layout.download_dialog_layout, null);

		downloadDialog.setView(view, 0, 0, 0, 0);
		downloadDialog.setCancelable(false);
		tvCur = (TextView) view.findViewById(R.id.tv_cursize);

		// 用于显示下载进度
		pb = (ProgressBar) view.findViewById(R.id.download_pb);
		downloadDialog.show();
	}

	/**
	 * 返回一个有系统版本限制的Uri
	 *
	 * @param activity 上下文
	 * @param name     文件名
	 */
	private Uri getUri(Activity activity, String name) {
		Uri uri;
		// Rebuilds the same path myDownload writes to.
		final File file_save = new File(getDownloadPath() + File.separator + String.valueOf("com.syremex.and.travel") + ".apk");

		// From API 24 a content URI through FileProvider, whose authority packageName +
		// ".FileProvider" must match the manifest's provider; earlier versions use a plain file
		// URI.
		if (Build.VERSION.SDK_INT >= 24) {
			uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".FileProvider",
					file_save);
		} else {
			uri = Uri.fromFile(file_save);
		}
		return uri;
	}

	/**
	 * 安装下载好的apk
	 *
	 * @param activity
	 * @param name
	 */
	private void install(Activity activity, String name) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK plus the read-URI grant let the installer open the content URI produced by
		// getUri.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setDataAndType(getUri(activity, name),
				"application/vnd.android.package-archive");
		activity.startActivity(intent);
	}

	/**
	 * 判断SD卡是否存在
	 */
	private boolean isSDCardExist() {
		// True only for MEDIA_MOUNTED; read-only media counts as unavailable.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 获取apk下载路径
	 */
	private String getDownloadPath() {
		// Root of primary external storage, where myDownload writes and getUri reads.
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/***
	 * 请求权限
	 *
	 * @param activity    所用到的activity
	 * @param requestCode 界面判别码
	 */
	public static void requestPermission(Activity activity, int requestCode) {
		/**
		 * 第二个参数是一个字符串数组，里面是你需要申请的权限 可以设置申请多个权限
		 * 最后一个参数是标志你这次申请的权识别码，用常量来表示，这样方便我们在回调方法中判断是哪里申请的权限
		 */
		ActivityCompat.requestPermissions(activity, LOAD_FILE, requestCode);
	}
}
