/*
 * Lets the user choose a trip location and hands it back to the calling screen as "position",
 * "latitude" and "longitude" extras. The list first shows the points stored in
 * LocationApplication, and each change in the input box sends a suggestion search whose results
 * replace the list. The field suggest always backs whatever list is shown, so a tapped row is
 * looked up in it, stored back into the application and returned. Home and company shortcuts are
 * reloaded from the server on every resume, can be edited in SelectHomePositionActivity, and are
 * updated from its reply in onActivityResult.
 */
package com.syremex.and.travel.travel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.syremex.and.travel.R;
import com.syremex.and.travel.activity.base.BaseTranspanrentActivity;
import com.syremex.and.travel.application.LocationApplication;
import com.syremex.and.travel.travel.adapter.PositionItemAdapter;
import com.syremex.and.travel.util.AppManager;
import com.syremex.and.travel.util.LogUtils;
import com.syremex.and.travel.util.StatusBarCompatUtils;
import com.syremex.and.travel.util.ToastHelper;
import com.syremex.and.travel.util.VolleyListenerInterface;
import com.syremex.and.travel.util.VolleyRequestUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class SelectPositionActivity extends BaseTranspanrentActivity implements
		View.OnClickListener, OnGetSuggestionResultListener {
	private PositionItemAdapter adapter;
	private EditText etInput;
	private ListView listView;
	private ImageView btn_cancel;
	/**
	 * Points already stored in LocationApplication; they fill the list until the first search
	 * result arrives.
	 */
	List<SuggestionResult.SuggestionInfo> ordinaryLocs;
	private LinearLayout rl_selectposition;
	private LinearLayout rl_selectpositioncompany;
	private ImageView write_companyaddress;
	private ImageView write_homeaddress;
	private TextView select_homevalue;
	private TextView select_companyvalue;

	private final int REQUEST_CODE_START = 1234;
	private final int REQUEST_CODE_END = 1235;
	/**
	 * REQUEST_HOME and REQUEST_COMPANY tag launches of SelectHomePositionActivity so
	 * onActivityResult knows which shortcut slot to update.
	 */
	private final int REQUEST_HOME = 4321;
	private final int REQUEST_COMPANY = 5321;

	/* 0 表示上车点 ；1表示目的地 */
	private int type;

	private SuggestionSearch mSuggestionSearch = null;
	/**
	 * Home and company text and coordinates are set together, either from the server reply or from
	 * an edit result, and are returned as-is when a shortcut row is tapped.
	 */
	private String homeposition;
	private LatLng homeLatlng;
	private String companyposition;
	private LatLng companyLatlng;

	private boolean hasResult = true;

	/** 分配失败的司机id */
	private String failDriverIds = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarCompatUtils.setStatusBarLightMode(this,ContextCompat.getColor(this,R.color.color_white));
		StatusBarCompatUtils.addWhiteView(this,ContextCompat.getColor(this,R.color.white));
		setContentView(R.layout.travel_activity_select_position);

		etInput = (EditText) findViewById(R.id.et_input_addr);
		AppManager.getAppManager().addActivity(this);
		rl_selectposition = (LinearLayout) findViewById(R.id.rl_selectposition);
		rl_selectposition.setOnClickListener(this);
		rl_selectpositioncompany = (LinearLayout) findViewById(R.id.rl_selectpositioncompany);
		rl_selectpositioncompany.setOnClickListener(this);
		write_companyaddress = (ImageView) findViewById(R.id.write_companyaddress);
		write_companyaddress.setOnClickListener(this);
		write_homeaddress = (ImageView) findViewById(R.id.write_homeaddress);
		write_homeaddress.setOnClickListener(this);
		select_homevalue = (TextView) findViewById(R.id.select_homevalue);
		select_companyvalue = (TextView) findViewById(R.id.select_companyvalue);
		setTitle(getResources().getString(R.string.select_getoffsite));
		listView = (ListView) findViewById(R.id.lv_positions);

		// A missing extra counts as 0. Only 0 changes the title set just above; any value other
		// than 0 or 1 keeps the layout's hint.
		type = getIntent().getIntExtra("type", 0);
		if (type == 0) {
			etInput.setHint(getResources().getText(R.string.where_are_u));
			setTitle(getResources().getString(R.string.select_getonsite));
		} else if (type == 1) {
			etInput.setHint(getResources().getText(R.string.where_to_go));
		}

		getIntent().getStringExtra("city");

		// 将经过的点数据加载进来
		ordinaryLocs = LocationApplication.getInstance().getDotBeanList();

		// suggest starts as the same list as ordinaryLocs, so a tap before any search indexes the
		// stored points.
		suggest = ordinaryLocs;

		adapter = new PositionItemAdapter(this, ordinaryLocs, type);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// 初始化搜索模块，注册事件监听
		mSuggestionSearch = SuggestionSearch.newInstance();
		mSuggestionSearch.setOnGetSuggestionResultListener(this);

		etInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
				// Clearing the box sends no request, so the list keeps the last results instead of
				// going back to the stored points.
				if (s.length() > 0) {
					String city = getIntent().getStringExtra("city");
					// With no city extra, the search is biased to a fixed default city but
					// citylimit(false) still allows results elsewhere; with a city extra, results
					// are limited to that city.
					if (city == null) {
						mSuggestionSearch
								.requestSuggestion((new SuggestionSearchOption())
										.keyword(s.toString())
										.city("天津市").citylimit(
												false));
					} else {
						mSuggestionSearch
								.requestSuggestion((new SuggestionSearchOption())
										.keyword(s.toString()).city(city)
										.citylimit(true));
					}

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 确定
				Intent intent = new Intent();
				// The returned text joins city, district and key with no separator, e.g. city "A",
				// district "B", key "C" gives "ABC". Search results reach suggest only with
				// non-null key and pt.
				String address = suggest.get(position).city
						+ suggest.get(position).district
						+ suggest.get(position).key;
				intent.putExtra("position", address);
				intent.putExtra("latitude", suggest.get(position).pt.latitude);
				intent.putExtra("longitude", suggest.get(position).pt.longitude);
				// Storing the chosen point in the application makes it part of the stored list the
				// next time this screen opens.
				LocationApplication.getInstance()
						.putDot(suggest.get(position));
				// The result must be set before finish() for the caller to receive it.
				setResult(RESULT_OK, intent);

				InputMethodManager imm = (InputMethodManager) SelectPositionActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0); // 隐藏键盘
				finish();

			}
		});

		btn_cancel = (ImageView) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	protected void onDestroy() {
		// The search instance is released before the activity is torn down.
		mSuggestionSearch.destroy();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume keeps the home and company labels current after returning from
		// other screens.
		getPassengerUserInfo();
	}

	private void getPassengerUserInfo() {
		String reqUrl = "https://app.travel-service.example/appdev/rest/api/travel/mobile/getPassengerUserInfo";
		String json = "";
		HashMap<String, String> params = new HashMap<String, String>();
		// The request is sent with an empty body and no parameters.
		VolleyRequestUtil.AddRequestPost(this, reqUrl, json, params,
				new VolleyListenerInterface(SelectPositionActivity.this) {

					@Override
					public void onMySuccess(JSONObject result) {
						LogUtils
								.i("getPassengerUserInfo===success==="
										+ result.toString());
						try {
							// optJSONObject gives null when "home" is missing, so that part is
							// skipped. A missing "data" object or a bad number string throws and
							// is caught below, leaving the earlier labels and fields as they were.
							if (result.getJSONObject("data").optJSONObject("home") != null) {
								String latitude = result.getJSONObject("data")
										.getJSONObject("home").getString(
												"latitude");
								String longitude = result.getJSONObject("data")
										.getJSONObject("home").getString(
												"longitude");
								homeposition = result.getJSONObject("data")
										.getJSONObject("home").getString(
												"detailAddress");

								homeLatlng = new LatLng(Double
										.parseDouble(latitude), Double
										.parseDouble(longitude));
								select_homevalue.setText(homeposition);
							}

							// Same steps as for home, filling the company fields and label.
							if (result.getJSONObject("data").optJSONObject("company") != null) {
								String latitude = result.getJSONObject("data")
										.getJSONObject("company").getString(
												"latitude");
								String longitude = result.getJSONObject("data")
										.getJSONObject("company").getString(
												"longitude");
								companyposition = result.getJSONObject("data")
										.getJSONObject("company").getString(
												"detailAddress");

								companyLatlng = new LatLng(Double
										.parseDouble(latitude), Double
										.parseDouble(longitude));
								select_companyvalue.setText(companyposition);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onMyError(VolleyError error) {
						// Any request failure only shows a toast, and the labels keep their
						// current text.
						ToastHelper.showToast("当前网络不可用，请检查网络连接");
					}
				});

	}

	@Override
	public void onClick(View v) {
		// If the label still shows its placeholder text, no home is known yet, so the editor
		// opens. Otherwise the saved home is returned at once.
		if (v.getId() == R.id.rl_selectposition) {
			// 家里地址
			if (select_homevalue.getText().toString()
					.equals(getResources().getString(R.string.setting_homeaddress))) {
				Intent in = new Intent(SelectPositionActivity.this,
						SelectHomePositionActivity.class);
				// selecttype 1 marks a home edit and 2 marks a company edit, matching the request
				// code used for each.
				in.putExtra("selecttype", 1);
				in.putExtra("city", getIntent().getStringExtra("city"));
				startActivityForResult(in, REQUEST_HOME);
			} else {
				Intent intent = new Intent();
				intent.putExtra("position", homeposition);
				intent.putExtra("latitude", homeLatlng.latitude);
				intent.putExtra("longitude", homeLatlng.longitude);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
		// 公司地址
		if (v.getId() == R.id.rl_selectpositioncompany) {
			if (select_companyvalue.getText().toString()
					.equals(getResources().getString(R.string.setting_companyaddress))) {
				Intent in = new Intent(SelectPositionActivity.this,
						SelectHomePositionActivity.class);
				in.putExtra("selecttype", 2);
				in.putExtra("city", getIntent().getStringExtra("city"));
				startActivityForResult(in, REQUEST_COMPANY);
			} else {
				Intent intent = new Intent();
				intent.putExtra("position", companyposition);
				intent.putExtra("latitude", companyLatlng.latitude);
				intent.putExtra("longitude", companyLatlng.longitude);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
		if (v.getId() == R.id.header_left_btn) {
			finish();
		}
		// The edit icons always open the editor, even when an address is already saved, and pass
		// no city extra.
		if (v.getId() == R.id.write_homeaddress) {
			Intent in = new Intent(SelectPositionActivity.this,
					SelectHomePositionActivity.class);
			in.putExtra("selecttype", 1);
			startActivityForResult(in, REQUEST_HOME);
		}
		if (v.getId() == R.id.write_companyaddress) {
			Intent in = new Intent(SelectPositionActivity.this,
					SelectHomePositionActivity.class);
			in.putExtra("selecttype", 2);
			startActivityForResult(in, REQUEST_COMPANY);
		}
	}

	List<SuggestionResult.SuggestionInfo> suggest;

	@Override
	public void onGetSuggestionResult(SuggestionResult res) {

		// A null result or a null suggestion list leaves the current list and suggest unchanged.
		if (res == null || res.getAllSuggestions() == null) {
			return;
		}

		// A new list is built so the stored points behind ordinaryLocs are not changed.
		suggest = new ArrayList<SuggestionResult.SuggestionInfo>();

		for (SuggestionResult.SuggestionInfo sg : res.getAllSuggestions()) {
			if (sg.key != null && sg.pt != null) {
				suggest.add(sg);
			}
		}
		// A fresh adapter is set for each result, so rows and suggest stay in step for position
		// lookups.
		adapter = new PositionItemAdapter(this, suggest, type);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			hasResult = true;
			// A cancelled edit changes nothing. A missing data intent or missing extras throws and
			// is caught below.
			if (resultCode == RESULT_OK) {
				String position = data.getExtras().getString("position");
				// getDouble returns 0.0 for a missing key, so missing coordinates become 0,0.
				LatLng latlng = new LatLng(data.getExtras().getDouble(
						"latitude"), data.getExtras().getDouble("longitude"));
				if (requestCode == REQUEST_HOME) {
					// An empty or null position leaves the existing home value and label
					// unchanged.
					if (position != null && !position.equals("")) {
						homeposition = position;
						homeLatlng = latlng;
						select_homevalue.setText(homeposition);
					}
				}
				if (requestCode == REQUEST_COMPANY) {
					if (position != null && !position.equals("")) {
						companyposition = position;
						companyLatlng = latlng;
						select_companyvalue.setText(companyposition);
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 地址 --> 坐标 */
	private void geocode(String addr) {
		// Each call makes its own GeoCoder, limited to a fixed city, and the listener's callback
		// reads the location of the result.
		GeoCoder mSearch = GeoCoder.newInstance();
		GeoCodeOption geoCodeOption = new GeoCodeOption();
		geoCodeOption.city("天津");
		geoCodeOption.address(addr);
		mSearch.geocode(geoCodeOption);
		mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

			@Override
			public void onGetReverseGeoCodeResult(
					ReverseGeoCodeResult reverseGeoCodeResult) {

			}

			@Override
			public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
				geoCodeResult.getLocation();
			}
		});
	}

	/** 坐标 --> 地址 */
	private void revers(LatLng point) {// 坐标转地址
		// Each call makes its own GeoCoder for the given point, and the reverse callback reads the
		// address of the result.
		GeoCoder mSearch = GeoCoder.newInstance();
		ReverseGeoCodeOption op = new ReverseGeoCodeOption();
		op.location(point);
		mSearch.reverseGeoCode(op);
		mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

			@Override
			public void onGetReverseGeoCodeResult(
					ReverseGeoCodeResult reverseGeoCodeResult) {
				reverseGeoCodeResult.getAddress();
			}

			@Override
			public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
			}
		});
	}

}
