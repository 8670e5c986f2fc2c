/*
 * Starts in-app navigation between two points. initGuide shows a wait dialog. Until the
 * application-wide engine flag is set, it checks storage and location permissions, prepares a
 * folder on external storage and initializes the engine, whose success callback sets the flag and
 * plans the route; later calls plan the route directly. Route messages arrive on a main-thread
 * handler, dismiss the dialog and, when navigation is ready, open BNDemoGuideActivity with the
 * start node. The activity, both points, the dialog and the start node are instance fields shared
 * across these steps.
 */
package com.syremex.and.travel.util;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.IBaiduNaviManager;
import com.syremex.and.travel.activity.map.BNDemoGuideActivity;
import com.syremex.and.travel.application.LocationApplication;
import com.syremex.and.travel.view.DialogThridUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @Title:BaiduNaviGuideUtil
 * @Description:百度导航引擎初始化和页面跳转
 */
public class BaiduNaviGuideUtil {

	/**
	 * Filled by initDirs and passed to the engine init, so initDirs must run before
	 * initLocationNavi.
	 */
	protected String mSDCardPath = null;

	private static final String APP_FOLDER_NAME = "BNSDKSimpleDemo";

	public static final String ROUTE_PLAN_NODE = "routePlanNode";

	private static final int authBaseRequestCode = 1;

	/**
	 * Both must be held; isCanNavi requests them under authBaseRequestCode when either is missing.
	 */
	private static final String[] authBaseArr = { Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.ACCESS_FINE_LOCATION };

	private Activity activity;

	private LatLng start_latLng, end_latLng;

	private BNRoutePlanNode mStartNode = null;
	private Dialog mDialog;

	public void initGuide(Activity activity, LatLng start_latLng, LatLng end_latLng) {

		this.activity = activity;
		loading();
		this.start_latLng = start_latLng;
		this.end_latLng = end_latLng;

		// isCanNavi runs only while the engine flag is unset and may fire a permission request.
		// The else branch runs only when the engine is ready.
		if (!LocationApplication.getInstance().getBaiUDNAVI()) {

			// Permissions are checked before the folder is made. When either step fails, the call
			// ends with the dialog dismissed, and nothing here resumes after a permission result.
			if (isCanNavi(activity) && initDirs()) {
				initLocationNavi();
			} else {
				dismiss();
			}

		} else {
			// 算路
			newRoutePlan();
		}

	}

	/**
	 * Creates the dialog unless one is already showing; dismiss clears the reference.
	 */
	private void loading() {
		if (mDialog == null) {
			mDialog = DialogThridUtils.showWaitDialog(activity, "正在加载...", false, true);
		}
	}

	/**
	 * Clearing mDialog turns repeat calls into no-ops, so every route message can call this and
	 * loading can create a fresh dialog next time.
	 */
	private void dismiss() {
		if (mDialog != null) {
			mDialog.dismiss();
			DialogThridUtils.closeDialog(mDialog);
			mDialog = null;
		}
	}

	private boolean initDirs() {
		this.mSDCardPath = getSdcardDir();

		boolean result = false;
		// Gives false when external storage is not mounted; otherwise the result is true unless
		// mkdirs throws.
		if (this.mSDCardPath != null) {
			File f = new File(this.mSDCardPath, APP_FOLDER_NAME);
			if (!f.exists()) {
				try {

					f.mkdirs();
				} catch (Exception e) {
					e.printStackTrace();
					return result;
				}
			}

			result = true;

		}
		return result;
	}

	private String getSdcardDir() {
		if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}

	/**
	 *
	 * @return true 表示开启
	 */
	private boolean hasBasePhoneAuth() {

		boolean result = true;
		PackageManager pm = activity.getApplicationContext().getPackageManager();
		for (String auth : authBaseArr) {
			if (pm.checkPermission(auth, activity.getApplicationContext().getPackageName()) != PackageManager.PERMISSION_GRANTED) {
				return false;

			}
		}

		return result;
	}

	private boolean isCanNavi(Activity activity) {
		boolean result = true;
		// Below API 23 permissions are granted at install, so no runtime check is made.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!hasBasePhoneAuth()) {
				activity.requestPermissions(authBaseArr, authBaseRequestCode);
				return false;
			}
		}
		return result;
	}

	private void initLocationNavi() {

		BaiduNaviManagerFactory.getBaiduNaviManager().init(activity, mSDCardPath, APP_FOLDER_NAME,
				new IBaiduNaviManager.INaviInitListener() {

					@Override
					public void onAuthResult(int status, String msg) {
					}

					@Override
					public void initStart() {
						// 百度导航引擎初始化开始
					}

					@Override
					public void initSuccess() {
						// 百度导航引擎初始化成功
						ToastHelper.showToast("百度导航引擎初始化成功");
						// The flag is set first so later initGuide calls skip engine setup; the
						// dialog stays open until a route message dismisses it.
						LocationApplication.getInstance().upDateBAIDUNV(true);
						initLocationTTs();
						newRoutePlan();

					}

					@Override
					public void initFailed() {
						// 百度导航引擎初始化失败
						ToastHelper.showToast("百度导航引擎初始化失败");
						dismiss();
					}

				});

	}

	private void initLocationTTs() {

		// Looks up the storage path again instead of using mSDCardPath, so it yields null if
		// storage was unmounted since initDirs.
		BaiduNaviManagerFactory.getTTSManager().initTTS(activity.getApplicationContext(), getSdcardDir(), APP_FOLDER_NAME,
				"YOUR_TTS_APP_ID");
		BaiduNaviManagerFactory.getTTSManager().setOnTTSStateChangedHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
			}
		});
	}

	/**
	 * Builds a two-node list, start then end, each given longitude before latitude; both points
	 * must be non-null.
	 */
	private void newRoutePlan() {
		// 算路
		List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();

		// 坐标类型 3
		BNRoutePlanNode sNode = new BNRoutePlanNode(start_latLng.longitude, start_latLng.latitude, "", "起点",
				3);

		BNRoutePlanNode eNode = new BNRoutePlanNode(end_latLng.longitude, end_latLng.latitude, "", "终点",
				3);

		mStartNode = sNode;

		list.add(sNode);
		list.add(eNode);

		// Each handled message calls dismiss, and only the first one actually closes the dialog.
		BaiduNaviManagerFactory.getRoutePlanManager().routeplanToNavi(list, 1, null,
				new Handler(activity.getMainLooper()) {

					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						switch (msg.what) {
						case 1000:
							dismiss();
							// 算路开始
							ToastHelper.showToast("算路开始");
							break;
						case 1003:
							dismiss();
							// 算路失败
							ToastHelper.showToast("算路失败");
							break;
						case 1002:
							dismiss();
							// 算路成功
							ToastHelper.showToast("算路成功");
							break;
						case 8000:
							dismiss();
							// 算路成功准备进入导航
							ToastHelper.showToast("算路成功准备进入导航");

							// The start node goes in as a Serializable under ROUTE_PLAN_NODE, then
							// the activity reference is dropped; a new initGuide call sets it
							// again.
							Intent intent = new Intent(activity, BNDemoGuideActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable(ROUTE_PLAN_NODE, mStartNode);
							intent.putExtras(bundle);
							activity.startActivity(intent);
							removeContext();

							break;
						default:
							break;
						}
					}
				});

	}

	private void removeContext() {
		activity = null;
	}
}
