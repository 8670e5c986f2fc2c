/*
 * Collects an invoice request for the orders passed in the "ids" intent extra, fetches the
 * billable amount from the server and posts the completed form back. onCreate binds the views,
 * preselects check_email as the delivery mode and starts getCountMoney. That request's callback
 * stores the amount in countMoney and raises countMoneyLoaded. Every bound click goes through
 * check_Member, which keeps the company/personal and delivery choices exclusive, shows or hides
 * the matching rows, or calls sendInvoice. sendInvoice checks fields in a fixed order, stops at
 * the first empty one with a toast, and submits only once the amount has loaded.
 */
package com.syremex.and.travel.activity.person.invoice;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.syremex.and.travel.R;
import com.syremex.and.travel.activity.base.BaseActivity;
import com.syremex.and.travel.application.LocationApplication;
import com.syremex.and.travel.util.AppManager;
import com.syremex.and.travel.util.VolleyListenerInterface;
import com.syremex.and.travel.util.VolleyRequestUtil;

import java.math.BigDecimal;
import java.util.HashMap;

import org.json.JSONObject;

//发票申请页面
public class PutInvoiceActivity extends BaseActivity {
    /**
     * Clickable layout used as a radio-style option; its selected state, not a checked state,
     * marks it active and decides the delivery branch in sendInvoice.
     */
    @BindView(R.id.check_text)
    LinearLayout check_text;
    @BindView(R.id.check_email)
    LinearLayout check_email;
    @BindView(R.id.ll_duty_paragraph)
    LinearLayout ll_duty_paragraph; //单位时显示
    /**
     * Kept exclusive with check_member by check_Member; its checked state picks title_type and
     * whether a taxpayer number is required.
     */
    @BindView(R.id.check_company)
    CheckBox check_company; //单位
    @BindView(R.id.check_member)
    CheckBox check_member;  //个人
    @BindView(R.id.edit_head)
    EditText edit_head; //发票抬头
    @BindView(R.id.edit_number)
    EditText edit_number;   //纳税人识别号
    @BindView(R.id.edit_content)
    EditText edit_content;  //发票内容
    @BindView(R.id.text_money)
    TextView text_money;    //开票金额

    @BindView(R.id.edit_more)
    EditText edit_more; //备注
    @BindView(R.id.edit_address_email)
    EditText edit_address_email;    //邮箱地址
    @BindView(R.id.edit_address_person)
    EditText edit_address_person;   //接收地址
    @BindView(R.id.edit_recipient)
    EditText edit_recipientedit;    //收件人
    @BindView(R.id.edit_Contact_number)
    EditText edit_Contact_number;   //电话
    @BindView(R.id.ln_people)
    LinearLayout ln_peopel; //收件人layout
    @BindView(R.id.ln_phone)
    LinearLayout ln_phone;  //联系电话layout

    @BindView(R.id.lay_address_1)
    LinearLayout lay_address_1; //接收地址1（layout）
    @BindView(R.id.lay_address_2)
    LinearLayout lay_address_2; //接收地址2（layout）

    /**
     * Raw server amount; it is sent unrounded as invoice_amount, while text_money shows it rounded
     * to two places.
     */
    private double countMoney;  //开票金额
    /**
     * Only set to true, once data.totalAmount parses, and never reset, so a failed or pending
     * fetch blocks submission.
     */
    private boolean countMoneyLoaded;   //开票金额是否已获取

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_put_invoice);
        setBlue();
        setTitle("开具发票");
        setNavBtn(R.mipmap.ic_back_white, 0);
        // Binding must come before the setChecked calls below, because the annotated fields are
        // null until then.
        ButterKnife.bind(this);
        setChecked(check_text, false);
        // Email mode is the default, so sendInvoice takes its non-check_text branch unless
        // check_text becomes selected.
        setChecked(check_email, true);
        // INVISIBLE keeps the layout's space but hides it, and invisible views receive no taps.
        check_text.setVisibility(View.INVISIBLE);
        // Starts the amount request; sendInvoice refuses to submit until this callback succeeds.
        getCountMoney();
    }

    /**
     * Only the left title-bar button is handled, and it closes the screen.
     */
    protected void HandleTitleBarEvent(TitleBar component, View v) {
        if (component.equals(TitleBar.LEFT))
            finish();
    }

    //下面点击事件
    @OnClick({R.id.check_company, R.id.check_member, R.id.check_text, R.id.check_email, R.id.text_submit})
    protected void check_Member(View view) {
        // A CheckBox has already toggled itself before this handler runs, so each case forces the
        // exclusive state; tapping the checked box leaves it checked instead of clearing both.
        switch (view.getId()) {
            case R.id.check_email:
                setChecked(check_text, false);
                setChecked(check_email, true);
                lay_address_1.setVisibility(View.GONE);
                lay_address_2.setVisibility(View.VISIBLE);
                // Entering this mode clears edit_address_email and shows the recipient and phone
                // rows, which sendInvoice requires in this branch.
                edit_address_email.setText("");
                ln_peopel.setVisibility(View.VISIBLE);
                ln_phone.setVisibility(View.VISIBLE);
                break;
            case R.id.check_text:
                setChecked(check_text, true);
                setChecked(check_email, false);
                lay_address_1.setVisibility(View.VISIBLE);
                lay_address_2.setVisibility(View.GONE);
                // Entering check_text mode clears edit_address_person and hides the recipient and
                // phone rows, which sendInvoice skips when check_text is selected.
                edit_address_person.setText("");
                ln_peopel.setVisibility(View.GONE);
                ln_phone.setVisibility(View.GONE);
                break;
            case R.id.check_company: //单位
                check_company.setChecked(true);
                check_member.setChecked(false);
                // Shows the taxpayer number row, which sendInvoice then requires.
                ll_duty_paragraph.setVisibility(View.VISIBLE);
                break;
            case R.id.check_member: //个人
                check_company.setChecked(false);
                check_member.setChecked(true);
                // Hides that row; personal titles send an empty taxpayer_number.
                ll_duty_paragraph.setVisibility(View.GONE);
                break;
            case R.id.text_submit: //申请
                sendInvoice();
                break;
        }
    }

    //获取开票金额
    private void getCountMoney() {
        HashMap<String, String> hashMap = new HashMap<>();
        // sendInvoice sends the same extra again, so both requests refer to the same order set.
        hashMap.put("orderIds", getIntent().getStringExtra("ids"));

        VolleyRequestUtil.AddRequestPost(this, "https://api.example/appdev/rest/api/user/getInvoiceAmount", "", hashMap, new VolleyListenerInterface(PutInvoiceActivity.this) {
            @Override
            public void onMySuccess(JSONObject jsonObject) {
                try {
                    // If parsing fails, countMoneyLoaded stays false and sendInvoice does not
                    // submit.
                    countMoney = jsonObject.getJSONObject("data").getDouble("totalAmount");
                    countMoneyLoaded = true;
                    // Formatted through setDouble; for example, 12.345 is shown as 12.35.
                    String money = setDouble(countMoney + "");
                    text_money.setText(money);
                    // The loaded flag is already set here, so a response without invoice_content
                    // still allows submission, and edit_content keeps its old text.
                    String content = jsonObject.getJSONObject("data").getString("invoice_content");
                    edit_content.setText(content);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Network errors leave countMoneyLoaded unchanged, so after a failed fetch, submission
            // stays blocked until a retry succeeds.
            @Override
            public void onMyError(VolleyError volleyError) {

            }
        });

    }

    //将数字类型转换成金额类型
    private String setDouble(String text) {
        // Parses the double's string form, and scientific notation works too: 1.0E7 becomes
        // 10000000.00, and 2.5 becomes 2.50 after the half-up scale below. A non-numeric string
        // throws NumberFormatException.
        BigDecimal bigDecimal = new BigDecimal(text + "");
        System.out.println(bigDecimal);
        return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * Builds the request map field by field; at the first missing value it shows a toast and
     * returns, so nothing is sent.
     */
    private void sendInvoice() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("uid", LocationApplication.uid);
        hashMap.put("orderIds", getIntent().getStringExtra("ids"));
        // The check trims, but the title is sent as typed.
        if (edit_head.getText().toString().trim().equals("")){
            ShowToast("请填写发票抬头");
            return;
        }else hashMap.put("company_title", edit_head.getText().toString());
        // A company title sends 0 and a personal title sends 1.
        hashMap.put("title_type", check_company.isChecked()?"0":"1");
        if(check_company.isChecked()){  //单位
            if(edit_number.getText().toString().trim().equals("")){
                ShowToast("请填写纳税人识别号");
                return;
            } else hashMap.put("taxpayer_number", edit_number.getText().toString().trim());

        }else hashMap.put("taxpayer_number", "");
        hashMap.put("invoice_content", edit_content.getText().toString().trim());
        // This runs after the title and taxpayer checks, so their toasts come first; on failure it
        // refetches, and the user must tap submit again.
        if (!countMoneyLoaded) {
            ShowToast("开票金额获取失败，请稍后重试");
            getCountMoney();
            return;
        }
        // Sends the unrounded double string, for example 12.345 rather than the displayed 12.35.
        hashMap.put("invoice_amount", countMoney + "");
        // Reads the selected state set by setChecked: when check_text is selected it sends type 0
        // and needs an email; otherwise it sends type 1 and needs recipient, phone and address, in
        // that order.
        if (check_text.isSelected()) {
            hashMap.put("invoiceTypeFlg", "0");
            if (edit_address_email.getText().toString().trim().equals("")) {
                ShowToast("请填写电子邮件");
                return;
            } else hashMap.put("email_address", edit_address_email.getText().toString().trim());
        } else {
            hashMap.put("invoiceTypeFlg", "1");
            if(edit_recipientedit.getText().toString().trim().equals("")){
                ShowToast("请填写收件人");
                return;
            } else hashMap.put("addressee", edit_recipientedit.getText().toString());
            if(edit_Contact_number.getText().toString().trim().equals("")){
                ShowToast("请填写收件人电话");
                return;
            }else hashMap.put("contact_phone", edit_Contact_number.getText().toString());
            if (edit_address_person.getText().toString().trim().equals("")) {
                ShowToast("请填写接收地址");
                return;
            } else hashMap.put("mail_address", edit_address_person.getText().toString().trim());
        }
        // The note is optional and may be sent empty.
        hashMap.put("note", edit_more.getText().toString().trim());

        VolleyRequestUtil.AddRequestPost(this, "https://api.example/appdev/rest/api/user/applyInvoice", "", hashMap, new VolleyListenerInterface(PutInvoiceActivity.this) {
            @Override
            public void onMySuccess(JSONObject jsonObject) {
                try {
                    // errorCode 0 means the request was accepted: AppManager's finishOtherAtivity
                    // is called, then this screen closes. Any other code shows the server message
                    // and keeps the form, and a response without errorCode is only logged.
                    if (jsonObject.getInt("errorCode") == 0) {
                        AppManager.getAppManager().finishOtherAtivity();
                        finish();
                    } else {
                        ShowToast(jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError volleyError) {

            }
        });
    }

    /**
     * Marks the layout selected and colors its direct TextView children blue_button when selected,
     * bg_gray otherwise; nested TextViews are not reached. sendInvoice reads the state back
     * through isSelected.
     */
    private void setChecked(LinearLayout lin, boolean isChecked) {
        lin.setSelected(isChecked);
        if (lin.getChildCount() > 0)
            for (int j = 0; j < lin.getChildCount(); j++) {
                if (lin.getChildAt(j) instanceof TextView)
                    if (isChecked)
                        ((TextView) lin.getChildAt(j)).setTextColor(ContextCompat.getColor(this, R.color.blue_button));
                    else
                        ((TextView) lin.getChildAt(j)).setTextColor(ContextCompat.getColor(this, R.color.bg_gray));
            }
    }
}
