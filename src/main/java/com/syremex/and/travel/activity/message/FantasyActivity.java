/*
 * Lists the passenger's platform messages and opens a tapped one either in a web view or in a
 * plain text screen. onCreate sets up the title bar and finds the ListView. Each onResume resets
 * the list and posts the user's uid to the messages endpoint, so the list is fetched again every
 * time the screen comes back into view. The success callback parses the messages with Gson,
 * installs a new adapter and sets a new item click listener. A non-zero errorCode, a parse failure
 * or a network error each show the same toast.
 */
package com.syremex.and.travel.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syremex.and.travel.R;
import com.syremex.and.travel.activity.base.BaseActivity;
import com.syremex.and.travel.activity.person.CommonWebViewActivity;
import com.syremex.and.travel.adapter.ListActivityAdapter;
import com.syremex.and.travel.application.LocationApplication;
import com.syremex.and.travel.bean.PlatFormMessage;
import com.syremex.and.travel.util.FastCheckUtils;
import com.syremex.and.travel.util.LogUtils;
import com.syremex.and.travel.util.VolleyListenerInterface;
import com.syremex.and.travel.util.VolleyRequestUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FantasyActivity extends BaseActivity {
    private ListActivityAdapter adapter;
    private ListView list_activities;
    /**
     * Replaced on each onResume and again by each successful response; the response callback hands
     * its current value to the adapter.
     */
    private List<PlatFormMessage> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fantasy);
        setNavBtn(R.mipmap.ic_back_white, "");
        setTitle(getString(R.string.title_message_center));
        setBlue();
        // onResume runs right after onCreate and replaces this list before the request is sent.
        list=new ArrayList<>();
        initView();
    }
    @Override
    protected void HandleTitleBarEvent(TitleBar component, View v) {
        // Only the LEFT item is handled; it closes the screen.
        switch (component) {
            case LEFT:
                finish();
                break;
        }
    }

    private void initView() {
        list_activities=(ListView) findViewById(R.id.list_activities);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because the list is reset before the request, a response with a non-zero errorCode makes
        // the callback install an adapter over this empty list.
        list=new ArrayList<>();
        getMessageList();
    }

    /**
     * 获取平台消息
     */
    private void getMessageList(){
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", LocationApplication.uid);
        VolleyRequestUtil.RequestPost(this, "https://app.travel-api.example/appdev/rest/api/user/messages/getAllPassengerMessage", "", params,
                new VolleyListenerInterface(this) {
                    @Override
                    public void onMySuccess(JSONObject result) {
                        try{
                            // getInt throws JSONException if errorCode is absent; the catch below
                            // shows the failure toast in that case.
                            int errorCode=result.getInt("errorCode");
                            if(errorCode==0){
                                LogUtils.i("getAllPassengerMessage===success===" + result.toString());
                                // messageList is read out of data as a string and then parsed by
                                // Gson as a JSON array of PlatFormMessage.
                                list=new Gson().fromJson(result.getJSONObject("data").getString("messageList"), new TypeToken<List<PlatFormMessage>>() {}.getType());
                            }else{
                                //获取失败
                                ShowToast("消息列表获取失败");
                            }
                            // A new adapter and a new click listener are installed on every
                            // response. The listener reads the list this adapter shows, not the
                            // list field, which onResume replaces.
                            final List<PlatFormMessage> shown = list;
                            adapter=new ListActivityAdapter(FantasyActivity.this,shown);
                            list_activities.setAdapter(adapter);

                            list_activities.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    if(!FastCheckUtils.isFastClick()){
                                        String content = shown.get(position).getContent();
                                        Intent intent=new Intent();
                                        // A message with null content does nothing on tap: no
                                        // activity is started.
                                        if(content!=null){
                                            if(content.contains("http")||content.contains("https")){//content是链接
                                                intent.setClass(FantasyActivity.this, CommonWebViewActivity.class);
                                                intent.putExtra("msgTitle", shown.get(position).getTitle());
                                                intent.putExtra("url", content);
                                            }else {//content是纯文本
                                                // For plain text, title2 is passed under the "url"
                                                // key, and MessageActivity shows that value as the
                                                // body.
                                                intent.setClass(FantasyActivity.this, MessageActivity.class);
                                                intent.putExtra("msgTitle", shown.get(position).getTitle());
                                                intent.putExtra("url", shown.get(position).getTitle2());
                                            }
                                            startActivity(intent);
                                        }
                                    }

                                }
                            });
                        }catch (Exception e){
                            // Any exception thrown while parsing or while installing the adapter
                            // and listener ends up here.
                            e.printStackTrace();
                            //获取失败
                            ShowToast("消息列表获取失败");
                        }

                    }
                    @Override
                    public void onMyError(VolleyError error) {
                        // On a network error the ListView keeps whichever adapter was installed
                        // before.
                        LogUtils.e("getAllPassengerMessage===error===" + error.toString());
                        //获取失败
                        ShowToast("消息列表获取失败");
                    }
                });
    }
}
