/*
 * Lets the user search for a place and save it as the passenger's home or company address, chosen
 * by the selecttype extra. The list first shows the application's stored suggestion list. Each
 * keystroke queries the Baidu suggestion search, and onGetSuggestionResult replaces the list with
 * matches that have both a key and a point. Tapping a row sets the activity result with the
 * address and coordinates and posts them to the matching endpoint; the screen closes when that
 * request succeeds.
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
import android.widget.ListView;

import com.android.volley.VolleyError;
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

public class SelectHomePositionActivity extends BaseTranspanrentActivity implements View.OnClickListener, OnGetSuggestionResultListener {


    private EditText etInput;
    private ListView listView;
    private PositionItemAdapter adapter;
    private List<SuggestionResult.SuggestionInfo> ordinaryLocs;
    /**
     * The click handler indexes into suggest, so it must be the list the current adapter shows;
     * initView and onGetSuggestionResult each set both together.
     */
    private List<SuggestionResult.SuggestionInfo> suggest;
    private SuggestionSearch mSuggestionSearch = null;
    /**
     * A missing extra reads as 1; a value other than 1 or 2 keeps the default title and hint and
     * saves nothing on click.
     */
    private  int selecttype    ;//设置家庭地址还是公司地址1：家庭 2 公司



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        StatusBarCompatUtils.setStatusBarLightMode(this, ContextCompat.getColor(this, R.color.white));
        setContentView(R.layout.travel_activity_select_homeposition);
        AppManager.getAppManager().addActivity(this);
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.lv_positions);

        etInput = (EditText) findViewById(R.id.et_input_addr);
        selecttype = getIntent().getIntExtra("selecttype",1);
        ImageView btn_cancel = (ImageView) findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectHomePositionActivity.this.finish();
            }
        });
        if(selecttype == 1) {
            setTitle(getResources().getString(R.string.edit_homeaddress));
            etInput.setHint(getResources().getText(R.string.input_homeaddress));
        }else if (selecttype == 2){
            setTitle(getResources().getString(R.string.edit_comepanyaddress));
            etInput.setHint(getResources().getText(R.string.input_companyaddress));
        }
        // ordinaryLocs and suggest refer to the same list object until the first search result
        // arrives.
        ordinaryLocs = LocationApplication.getInstance().getDotBeanList();
        suggest = ordinaryLocs;
        adapter = new PositionItemAdapter(SelectHomePositionActivity.this, ordinaryLocs,selecttype);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(SelectHomePositionActivity.this);
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
                // Empty text sends no query, so clearing the box keeps the last rows on screen.
                if (cs.length() > 0) {
                    String s = getIntent().getStringExtra("city");
                    // Without a city extra the query uses a fixed default city with citylimit
                    // false, so results may come from other cities; with the extra, results are
                    // limited to that city.
                    if (s == null) {
                        mSuggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword(cs.toString()).city("天津市").citylimit(false));
                    } else {
                        mSuggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword(cs.toString()).city(s).citylimit(true));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();

                // address joins city, district and key, while mainaddress drops the key: city "A",
                // district "B", key "C" give "ABC" and "AB". A null part becomes the text "null".
                String address = suggest.get(position).city + suggest.get(position).district + suggest.get(position).key;
                String mainaddress = suggest.get(position).city + suggest.get(position).district ;
                double latitude = suggest.get(position).pt.latitude;
                double longitude = suggest.get(position).pt.longitude;
                intent.putExtra("position", address);
                intent.putExtra("latitude", latitude);
                intent.putExtra("longitude", longitude);
                // The result is set before the save request, so the caller receives it even if the
                // user later leaves with the cancel button.
                SelectHomePositionActivity.this.setResult(RESULT_OK, intent);
                if(selecttype == 1) {
                    setPassengerUserHome(mainaddress, address, String.valueOf(latitude), String.valueOf(longitude));
                }else if (selecttype ==2  ){
                    setPassengerUserCompany(mainaddress, address, String.valueOf(latitude), String.valueOf(longitude));
                }


                // The keyboard hides at once, but the screen stays open until the save request
                // succeeds.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

            }
        });

    }


    @Override
    public void onClick(View v) {

    }


    @Override
    public void onGetSuggestionResult(SuggestionResult suggestionResult) {

        // A null result or list keeps the previous rows and the previous suggest list.
        if (suggestionResult == null || suggestionResult.getAllSuggestions() == null) {
            return;
        }
        suggest = new ArrayList<SuggestionResult.SuggestionInfo>();

        for (SuggestionResult.SuggestionInfo info : suggestionResult.getAllSuggestions()) {
            // Entries without a key or point are dropped because the click handler reads both.
            if (info.key != null && info.pt != null) {
                suggest.add(info);
            }

        }
        adapter = new PositionItemAdapter(SelectHomePositionActivity.this, suggest,selecttype);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }



    //设置乘客用户的家庭地址
    private void setPassengerUserHome(final String mainAddress, final String detailAddress, final String latitude, final String longitude) {
        // Sends the four values to the home-address endpoint through AddRequestPost. On success it
        // logs the reply and closes the screen without reading any error code in the body. On
        // failure it shows a network toast and stays open, so another row can be tried.
        HashMap<String,String> map = new HashMap<>();
        map.put("mainAddress",mainAddress);
        map.put("detailAddress",detailAddress);
        map.put("latitude",latitude);
        map.put("longitude",longitude);
        VolleyRequestUtil.AddRequestPost(SelectHomePositionActivity.this, "https://app.travel.example/appdev/rest/api/travel/mobile/setPassengerUserHome","",map, new VolleyListenerInterface(SelectHomePositionActivity.this) {
            @Override
            public void onMySuccess(JSONObject result) {
                LogUtils.i("setPassengerUserHome===success===="+result.toString());
                SelectHomePositionActivity.this.finish();

            }

            @Override
            public void onMyError(VolleyError error) {
               ToastHelper.showToast("当前网络不可用，请检查网络连接");
            }
        });
        
    }
    //设置乘客用户的公司地址
    private void setPassengerUserCompany(final String mainAddress, final String detailAddress, final String latitude, final String longitude) {
        // Works like setPassengerUserHome but posts to the company-address endpoint.
        HashMap<String,String> map = new HashMap<>();
        map.put("mainAddress",mainAddress);
        map.put("detailAddress",detailAddress);
        map.put("latitude",latitude);
        map.put("longitude",longitude);
        VolleyRequestUtil.AddRequestPost(SelectHomePositionActivity.this, "https://app.travel.example/appdev/rest/api/travel/mobile/setPassengerUserCompany","",map, new VolleyListenerInterface(SelectHomePositionActivity.this) {
            @Override
            public void onMySuccess(JSONObject result) {
                LogUtils.i("setPassengerUserCompany===success==="+result.toString());
                SelectHomePositionActivity.this.finish();

            }

            @Override
            public void onMyError(VolleyError error) {
                ToastHelper.showToast("当前网络不可用，请检查网络连接");
            }
        });

    }
}
