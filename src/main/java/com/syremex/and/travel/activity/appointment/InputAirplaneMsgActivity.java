/*
 * Lets the user enter a flight number and pick a departure day, queries the server for matching
 * flights, and returns the chosen flight plus an airport to the caller. Edits to the code field
 * and picks in the date picker both re-run checkEnable, which gates the confirm button. The
 * confirm button posts to getFlightInfo, and a non-empty reply opens ConfirmTravelDialog. Its OK
 * handler posts one airport code to findAirByAirportCode, and that reply's success calls getData
 * to set RESULT_OK and finish. The isGo value, read from the launching intent, decides both the
 * flightType sent and which airport code of the selected flight is looked up.
 */
package com.syremex.and.travel.activity.appointment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syremex.and.travel.R;
import com.syremex.and.travel.activity.base.BaseActivity;
import com.syremex.and.travel.activity.map.MainActivity;
import com.syremex.and.travel.bean.Airplane;
import com.syremex.and.travel.bean.TabAirport;
import com.syremex.and.travel.util.LogUtils;
import com.syremex.and.travel.util.StatusBarCompatUtils;
import com.syremex.and.travel.util.VolleyListenerInterface;
import com.syremex.and.travel.util.VolleyRequestUtil;
import com.syremex.and.travel.view.ConfirmTravelDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class InputAirplaneMsgActivity extends BaseActivity implements View.OnClickListener {

    protected EditText text_air_code;
    protected TextView text_air_time;
    protected ImageView img_clear;
    protected TextView button_ok;
    /**
     * Replaced by each successful getFlightInfo reply before the confirm dialog is built from it.
     */
    protected List<Airplane> airplane;
    protected SimpleDateFormat simpleDateFormat_dialog = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
    /**
     * Set in confirmDialog and read again in getData, so the flight returned to the caller is the
     * one selected in the most recently built dialog.
     */
    private ConfirmTravelDialog dialog_confirm;
    /**
     * Airports from the findAirByAirportCode reply; getData uses only the first element.
     */
    protected ArrayList<TabAirport> tabAirports;
    /**
     * True while a getFlightInfo request is pending. getAir skips sending while it is set, and
     * both callbacks clear it, so repeated taps on the confirm button send one request at a time.
     */
    private boolean is_getair = false;
    /**
     * Built lazily on the first tap of the date field and reused afterwards, so its allowed date
     * range is fixed at that first build.
     */
    TimePickerView pvTime;
    /**
     * 1 when the intent's isGo extra is true, 2 when it is false or missing; sent to the server as
     * flightType.
     */
    private int isGo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompatUtils.resetStatusBarIconColor(this, true);
        setContentView(R.layout.activity_input_airplane_msg);
        setTitle("航班号");
        setNavBtn(R.mipmap.ic_back_gray, 0);
        initView();
        // Read after initView, but isGo is only used from click and dialog handlers, so it is
        // always set before first use.
        isGo = getIntent().getBooleanExtra("isGo", false) ? 1 : 2;
    }

    @Override
    protected void HandleTitleBarEvent(TitleBar component, View v) {

        if (component.equals(TitleBar.LEFT)) {
            finish();
        }
    }

    private void initView() {
        text_air_code = (EditText) findViewById(R.id.text_air_code);
        text_air_time = (TextView) findViewById(R.id.text_air_time);
        img_clear = (ImageView) findViewById(R.id.img_clear);
        button_ok = (TextView) findViewById(R.id.button_ok);

        text_air_time.setOnClickListener(this);
        button_ok.setOnClickListener(this);
        text_air_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the text, including through img_clear, hides the clear icon and,
                // through checkEnable, greys out the confirm button.
                if (s.toString().equals("")) {
                    img_clear.setVisibility(View.GONE);
                } else {
                    img_clear.setVisibility(View.VISIBLE);
                }
                setEnable(checkEnable());
            }
        });
        img_clear.setOnClickListener(this);
    }

    /**
     * True only when both trimmed fields are non-empty; a code of three spaces counts as empty, so
     * the button stays disabled.
     */
    private boolean checkEnable() {
        String code = text_air_code.getText().toString().trim();
        String time = text_air_time.getText().toString().trim();

        return !(code.equals("") || time.equals(""));

    }

    /**
     * Swaps the background drawable together with the enabled state, so the button's look always
     * matches whether it accepts clicks.
     */
    private void setEnable(boolean flag) {
        if (flag) {
            button_ok.setBackground(ContextCompat.getDrawable(InputAirplaneMsgActivity.this, R.drawable.radius_blue_bg));
            button_ok.setEnabled(true);
        } else {
            button_ok.setBackground(ContextCompat.getDrawable(InputAirplaneMsgActivity.this, R.drawable.radius_gray_bg));
            button_ok.setEnabled(false);

        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_clear:

                // Setting empty text fires afterTextChanged, which hides this icon and disables
                // the confirm button.
                text_air_code.setText("");

                break;
            case R.id.text_air_time:
                // Closes the keyboard before the picker is shown over the content view.
                hide();
                setTimePick();
                break;
            case R.id.button_ok:
                // Repeats checkEnable's test, so a click can only start a query when both fields
                // are filled.
                if (!text_air_code.getText().toString().trim().equals("") && !text_air_time.getText().toString().trim().equals("")) {
                    getAir();
                }
                break;
            default:
                break;

        }
    }

    private void hide() {
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive() && getCurrentFocus() != null) {
            imm.showSoftInput(text_air_code, InputMethodManager.SHOW_FORCED);
            text_air_code.setVisibility(View.VISIBLE);
            imm.hideSoftInputFromWindow(text_air_code.getWindowToken(), 0);
        }
    }

    private void setTimePick() {
        if (pvTime == null) {
            Calendar start = Calendar.getInstance();
            start.add(Calendar.DAY_OF_MONTH, 0);
            Calendar end = Calendar.getInstance();
            // The end bound is today's day of month plus 6. A lenient Calendar rolls a value past
            // the month's last day into the next month, e.g. day 28 + 6 = 34 in a 30-day month
            // becomes day 4 of the next, giving a seven-day window starting today.
            end.set(Calendar.DAY_OF_MONTH, start.get(Calendar.DAY_OF_MONTH) + 6);

            pvTime = new TimePickerBuilder(InputAirplaneMsgActivity.this, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {//选中事件回调

                    // setType shows only the year, month and day columns, and the text is stored
                    // in yyyy-MM-dd form, which getAir sends unchanged as flightDate.
                    text_air_time.setText(simpleDateFormat.format(date));
                    setEnable(checkEnable());
                }
            }).setType(new boolean[]{true, true, true, false, false, false})
                    .setRangDate(start, end)
                    .setTitleText("航班起飞时间")
                    .setCancelColor(ContextCompat.getColor(InputAirplaneMsgActivity.this, R.color.black))
                    .setCancelText("取消")
                    .setSubmitColor(ContextCompat.getColor(InputAirplaneMsgActivity.this, R.color.text_blue))
                    .setSubmitText("确定")
                    .setDecorView((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content))
                    .build();
        }

        pvTime.show();
    }

    private void getAir() {
        HashMap<String, String> map = new HashMap<>();
        map.put("flightNo", text_air_code.getText().toString().trim());
        map.put("flightDate", text_air_time.getText().toString().trim());
        map.put("flightType", isGo + "");
        // The map is built even when a request is already pending; only the send is skipped.
        if (!is_getair) {
            is_getair = true;
            VolleyRequestUtil.AddRequestPost(InputAirplaneMsgActivity.this,
                    "https://app.travel-service.example/appdev/rest/api/travel/mobile/getFlightInfo", "", map,
                    new VolleyListenerInterface(this) {
                        @Override
                        public void onMySuccess(JSONObject result) {
                            // Cleared first, so a later tap can query again even if the parsing
                            // below throws.
                            is_getair = false;
                            try {
                                if (result.getInt("errorCode") == 0) {
                                    LogUtils.i("getFlightInfo===success===" + result.toString());
                                    if (result.getJSONObject("data") != null) {
                                        // flightInfos arrives as a JSON string inside data and
                                        // Gson parses it into a list of Airplane. Any parse or
                                        // missing-key exception lands in the catch and is only
                                        // printed, with no toast shown.
                                        airplane = new Gson().
                                                fromJson(result.getJSONObject("data").getString("flightInfos"),
                                                        new TypeToken<List<Airplane>>() {
                                                        }.getType());
                                        // A null or empty list shows a toast instead of the
                                        // dialog.
                                        if (airplane != null && !airplane.isEmpty()) {
                                            confirmDialog(airplane);
                                        } else {
                                            ShowToast("未查询到航班信息");
                                        }
                                    }
                                } else {
                                    // For a non-zero errorCode, the server's message is shown as
                                    // is.
                                    ShowToast(result.getString("message"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }


                        @Override
                        public void onMyError(VolleyError error) {
                            is_getair = false;
                            ShowToast("网络连接错误,请稍后重试");
                        }
                    });
        }

    }

    /**
     * Looks up airport details for an airport code. Success with a non-null list hands off to
     * getData, which ends the activity.
     */
    private void getAirDetailByName(String name) {
        HashMap<String, String> map = new HashMap<>();
        map.put("code", name);
        VolleyRequestUtil.AddRequestPost(InputAirplaneMsgActivity.this,
                "https://app.travel-service.example/appdev/rest/api/travel/mobile/findAirByAirportCode", "", map,
                new VolleyListenerInterface(this) {
                    @Override
                    public void onMySuccess(JSONObject result) {

                        try {
                            if (result.getInt("errorCode") == 0) {
                                LogUtils.i("getAirByName===success===" + result.toString());

                                tabAirports = new Gson().fromJson(result.getJSONObject("data").getString("tabAirports"), new TypeToken<ArrayList<TabAirport>>() {
                                }.getType());
                                // An empty list still calls getData, which then leaves out the
                                // airport extra.
                                if (tabAirports != null) {
                                    getData();
                                }
                            } else {
                                ShowToast(result.getString("message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                    @Override
                    public void onMyError(VolleyError error) {
                        ShowToast("网络连接错误,请稍后重试");
                    }
                });
    }


    private void confirmDialog(List<Airplane> airplane) {
        // The dialog gets the full list and the first flight's number; the cancel handler adds
        // nothing beyond what the dialog does itself.
        dialog_confirm = new ConfirmTravelDialog(this).builder(airplane, airplane.get(0).getFlightNo())
                .cancel(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .ok(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Airplane airplane = dialog_confirm.getSelectedItem();
                        LogUtils.d("getSelectedItem()===" + (airplane != null ? airplane.getAirToName() : null));
                        if (airplane != null) {
                            // For an outbound trip (isGo 1) the arrival airport is looked up,
                            // otherwise the departure airport; a null selection does nothing.
                            getAirDetailByName(isGo == 1 ? airplane.getAirToCode() : airplane.getAirFromCode());

                        }
                    }
                })
        ;
        dialog_confirm.show();
    }


    /**
     * Returns the flight currently selected in the dialog and the first airport found, then
     * closes. The airport extra is left out when the list is empty or that first element is null.
     */
    private void getData() {

        TabAirport tabAirport = tabAirports.isEmpty() ? null : tabAirports.get(0);
        Intent intent = new Intent(InputAirplaneMsgActivity.this, MainActivity.class);
        intent.putExtra("airplane", dialog_confirm.getSelectedItem());
        if (tabAirport != null) {
            intent.putExtra("airport", tabAirport);
        }
        // The caller receives this intent only on this path; leaving through the title bar's
        // finish gives RESULT_CANCELED with no data.
        setResult(RESULT_OK, intent);
        finish();

    }

    @Override
    public void finishActivity(int requestCode) {
        // Closes the keyboard before a child activity that was started for a result is finished.
        hide();
        super.finishActivity(requestCode);
    }
}
