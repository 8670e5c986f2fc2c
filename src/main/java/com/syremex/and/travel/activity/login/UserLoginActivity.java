/*
 * Runs a two-step phone login on one screen. The number step takes a mobile number and agreement
 * consent, and the code step requests an SMS code and submits it. The only record of the current
 * step is whether lay_login_code is visible, and viewOnClicked and onBackPressed both branch on
 * it. The number accepted in next() is kept in phone and used by sendCode() and login(). A
 * 60-second CountDownTimer locks the send button between requests. A successful login stores the
 * user in LocationApplication, opens MainActivity and closes this screen.
 */
package com.syremex.and.travel.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.syremex.and.travel.R;
import com.syremex.and.travel.activity.base.BaseActivity;
import com.syremex.and.travel.activity.help.Urls;
import com.syremex.and.travel.activity.map.MainActivity;
import com.syremex.and.travel.activity.person.CommonWebViewActivity;
import com.syremex.and.travel.application.LocationApplication;
import com.syremex.and.travel.util.AppManager;
import com.syremex.and.travel.util.StringUtil;
import com.syremex.and.travel.util.ToastHelper;
import com.syremex.and.travel.util.VolleyListenerInterface;
import com.syremex.and.travel.util.VolleyRequestUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登录：手机号，同意协议，获取验证码，验证码登录
 */
public class UserLoginActivity extends BaseActivity {

    @BindView(R.id.text_login_hint)
    TextView text_login_hint;
    @BindView(R.id.lay_login_number)
    LinearLayout lay_login_number;
    @BindView(R.id.login_name)
    EditText login_name;
    @BindView(R.id.btn_login_next)
    Button btn_login_next;
    @BindView(R.id.iv_login)
    ImageView ivLogin;
    @BindView(R.id.text_login_code_hint)
    TextView text_login_code_hint;
    @BindView(R.id.lay_login_code)
    LinearLayout lay_login_code;
    @BindView(R.id.text_code)
    TextView text_get_code;
    @BindView(R.id.text_input_code)
    TextView text_input_code;
    @BindView(R.id.btn_send_code)
    Button btn_send_code;
    @BindView(R.id.lay_login_agreement)
    LinearLayout lay_login_agreement;
    @BindView(R.id.cb_agreement)
    CheckBox cb_agreement;
    @BindView(R.id.text_session)
    TextView text_session;

    /**
     * Base of the REST endpoints; sendCode and login append their own paths.
     */
    private static final String API = "http://app.example/appdev/rest/api";
    /**
     * Number accepted by next(); null until the first valid number, and compared to detect a
     * changed number.
     */
    private String phone;
    /**
     * Running resend countdown, or null while the send button is free.
     */
    private CountDownTimer codeTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login);
        AppManager.getAppManager().addActivity(this);
        // Must follow setContentView so the annotated fields resolve against this layout.
        ButterKnife.bind(this);
        setNavBtn(R.mipmap.ic_back_gray, 0);
        setTitle(getString(R.string.login_title));
        // Pre-fills the last known username only when it looks like a mobile number.
        if (LocationApplication.username != null && StringUtil.isMobile(LocationApplication.username)) {
            login_name.setText(LocationApplication.username);
        }
        // Starting on the number step also sets the button's enabled state from the checkbox.
        showNumberStep();
    }

    @Override
    protected void HandleTitleBarEvent(TitleBar component, View v) {
        if (component == TitleBar.LEFT) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // On the code step, back returns to the number step instead of leaving; phone and any
        // running countdown are kept.
        if (lay_login_code.getVisibility() == View.VISIBLE) {
            showNumberStep();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick from updating the button after the screen is gone.
        if (codeTimer != null) {
            codeTimer.cancel();
        }
        super.onDestroy();
    }

    public void viewOnClicked(View view) {
        switch (view.getId()) {
            // The same button means next on the number step and submit on the code step.
            case R.id.btn_login_next:
                if (lay_login_code.getVisibility() == View.VISIBLE) {
                    login();
                } else {
                    next();
                }
                break;
            case R.id.iv_login:
                showNumberStep();
                break;
            case R.id.btn_send_code:
                sendCode();
                break;
            case R.id.cb_agreement:
                // Next is usable only while the agreement is checked.
                btn_login_next.setEnabled(cb_agreement.isChecked());
                break;
            case R.id.text_session:
                Intent intent = new Intent(this, CommonWebViewActivity.class);
                intent.putExtra("msgTitle", getString(R.string.setting_member));
                intent.putExtra("url", "http://app.example:9310" + Urls.URL_AGREEMENT_PASSENGER);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Leaves phone and the timer untouched, so coming back with the same number keeps the
     * countdown running.
     */
    private void showNumberStep() {
        text_login_hint.setText(R.string.login_number_hint);
        lay_login_number.setVisibility(View.VISIBLE);
        lay_login_agreement.setVisibility(View.VISIBLE);
        lay_login_code.setVisibility(View.GONE);
        btn_login_next.setText(R.string.login_next);
        btn_login_next.setEnabled(cb_agreement.isChecked());
    }

    private void next() {
        if (!cb_agreement.isChecked()) {
            ToastHelper.showToast(getString(R.string.login_agreement_unchecked));
            return;
        }
        String number = login_name.getText().toString().trim();
        if (!StringUtil.isMobile(number)) {
            ToastHelper.showToast(getString(R.string.login_number_wrong));
            return;
        }
        // Only a changed number resets the countdown and clears the typed code. For example, going
        // back and pressing next with the same digits leaves a 42-second countdown running.
        if (!number.equals(phone)) {
            phone = number;
            resetSendCode();
            text_input_code.setText("");
        }
        text_login_hint.setText(R.string.login_code_title);
        text_get_code.setText(getString(R.string.login_code_phone, phone));
        lay_login_number.setVisibility(View.GONE);
        lay_login_agreement.setVisibility(View.GONE);
        lay_login_code.setVisibility(View.VISIBLE);
        btn_login_next.setText(R.string.login_submit);
        // Always enabled on the code step; an empty code is caught in login().
        btn_login_next.setEnabled(true);
    }

    private void sendCode() {
        // The countdown starts before the request, so the button stays locked while it is in
        // flight; each failure path calls resetSendCode() to unlock it early.
        startCodeWait();
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        VolleyRequestUtil.RequestPost(this, API + "/user/sendCode", "", params, new VolleyListenerInterface(this) {
            @Override
            public void onMySuccess(JSONObject result) {
                try {
                    // errorCode 0 means the code was sent; any other value shows the server's
                    // message.
                    if (result.getInt("errorCode") == 0) {
                        ToastHelper.showToast(getString(R.string.login_code_sent));
                    } else {
                        resetSendCode();
                        ToastHelper.showToast(result.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A reply that cannot be read unlocks the button as well.
                    resetSendCode();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                resetSendCode();
                ToastHelper.showNetWarn();
            }
        });
    }

    private void startCodeWait() {
        btn_send_code.setEnabled(false);
        // Runs 60 seconds and ticks each second, showing whole seconds left; for example, 59500 ms
        // remaining shows 59.
        codeTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btn_send_code.setText(getString(R.string.login_code_wait, (int) (millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                resetSendCode();
            }
        }.start();
    }

    /**
     * Cancels and drops the timer before relabelling, so no later tick overwrites the reset text.
     */
    private void resetSendCode() {
        if (codeTimer != null) {
            codeTimer.cancel();
            codeTimer = null;
        }
        btn_send_code.setEnabled(true);
        btn_send_code.setText(R.string.login_send_code);
    }

    private void login() {
        String code = text_input_code.getText().toString().trim();
        // An empty code stops here with a hint and sends no request.
        if (code.isEmpty()) {
            ToastHelper.showToast(getString(R.string.login_code_hint));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        VolleyRequestUtil.RequestPost(this, API + "/user/login", "", params, new VolleyListenerInterface(this) {
            @Override
            public void onMySuccess(JSONObject result) {
                try {
                    if (result.getInt("errorCode") == 0) {
                        JSONObject data = result.getJSONObject("data");
                        // username and uid are required, and getString throws into the catch when
                        // either is missing; nickname and header use optString and fall back to an
                        // empty string.
                        LocationApplication.setUserInfo(data.getString("username"), data.getString("uid"),
                                data.optString("nikename"), data.optString("userHeader"));
                        startActivity(new Intent(UserLoginActivity.this, MainActivity.class));
                        // Finishing removes the login screen, so back from MainActivity does not
                        // return here.
                        finish();
                    } else {
                        ToastHelper.showToast(result.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A reply without data, username or uid shows the data warning.
                    ToastHelper.showDataWarn();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                ToastHelper.showNetWarn();
            }
        });
    }
}
