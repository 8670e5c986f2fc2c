/*
 * Shows one invoice record, passed in the launching Intent under "info", as a read-only form.
 * onCreate inflates the layout, sets up the title bar, binds the views, then calls initData.
 * initData fills the fields from the InvoiceInfo and picks which sections are visible from two
 * flags: the delivery flag and the title type. It then disables every input and hides the submit
 * button. setChecked styles one of the two LinearLayout choices as selected or unselected by
 * recoloring its TextView children.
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

import com.syremex.and.travel.R;
import com.syremex.and.travel.activity.base.BaseActivity;
import com.syremex.and.travel.bean.InvoiceInfo;
import com.syremex.and.travel.util.DoubleUtils;

public class InvoiceDetailActivity extends BaseActivity {

    @BindView(R.id.check_text)
    LinearLayout check_text;
    @BindView(R.id.check_email)
    LinearLayout check_email;
    @BindView(R.id.check_company)
    CheckBox check_company;
    @BindView(R.id.check_member)
    CheckBox check_member;
    @BindView(R.id.edit_head)
    EditText edit_head;
    @BindView(R.id.edit_number)
    EditText edit_number;
    @BindView(R.id.edit_content)
    EditText edit_content;

    @BindView(R.id.edit_more)
    EditText edit_more;
    @BindView(R.id.edit_address_email)
    EditText edit_address_email;
    @BindView(R.id.edit_address_person)
    EditText edit_address_person;
    @BindView(R.id.edit_Contact_number)
    EditText edit_Contact_number;
    @BindView(R.id.edit_recipient)
    EditText edit_recipientedit;

    @BindView(R.id.text_money)
    TextView text_money;
    @BindView(R.id.text_base)
    TextView text_base;

    @BindView(R.id.text_submit)
    TextView text_submit;
    @BindView(R.id.ll_duty_paragraph)
    LinearLayout ll_duty_paragraph;
    @BindView(R.id.ln_people)
    LinearLayout ln_peopel;
    @BindView(R.id.ln_phone)
    LinearLayout ln_phone;
    @BindView(R.id.lay_address_1)
    LinearLayout lay_address_1;
    @BindView(R.id.lay_address_2)
    LinearLayout lay_address_2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_put_invoice);
        setTitle("我的发票");
        setBlue();
        setNavBtn(R.mipmap.ic_back_white, 0);
        // Binding has to follow setContentView, because the lookups search the inflated layout,
        // and it has to precede initData, which uses every bound field.
        ButterKnife.bind(this);
        initData();
    }

    /**
     * Only the LEFT title-bar button is handled, and it closes the activity; any other component
     * is ignored.
     */
    @Override
    protected void HandleTitleBarEvent(TitleBar component, View v) {
        switch (component) {
            case LEFT:
                finish();
                break;
            default:
                break;

        }
    }

    /**
     * Reads the InvoiceInfo stored under "info". If the extra is absent, getSerializableExtra
     * returns null and the first getter call throws a NullPointerException.
     */
    private void initData() {

        text_base.setVisibility(View.INVISIBLE);
        InvoiceInfo info = (InvoiceInfo) getIntent().getSerializableExtra("info");
        // A flag of 0 selects check_text and shows only lay_address_1. Any other value selects
        // check_email, shows lay_address_2 and the people and phone rows, and fills in the
        // recipient and contact number as read-only text.
        if (info.getInvoice_type_flg() == 0) {
            setChecked(check_text, true);
            setChecked(check_email, false);
            lay_address_1.setVisibility(View.VISIBLE);
            lay_address_2.setVisibility(View.GONE);
            ln_peopel.setVisibility(View.GONE);
            ln_phone.setVisibility(View.GONE);
        } else {
            setChecked(check_text, false);
            setChecked(check_email, true);
            lay_address_1.setVisibility(View.GONE);
            lay_address_2.setVisibility(View.VISIBLE);
            ln_peopel.setVisibility(View.VISIBLE);
            ln_phone.setVisibility(View.VISIBLE);
            edit_recipientedit.setEnabled(false);
            edit_Contact_number.setEnabled(false);
            edit_recipientedit.setText(info.getAddressee());
            edit_Contact_number.setText(info.getContact_phone());
        }
        // A title type of 0 ticks the company box and shows ll_duty_paragraph. Any other value
        // ticks the member box and hides that row.
        if (info.getTitle_type() == 0) {
            check_company.setChecked(true);
            check_member.setChecked(false);
            ll_duty_paragraph.setVisibility(View.VISIBLE);
        } else {
            check_company.setChecked(false);
            check_member.setChecked(true);
            ll_duty_paragraph.setVisibility(View.GONE);
        }
        edit_head.setText(info.getCompany_title());
        edit_more.setText(info.getNote());
        edit_number.setText(info.getTaxpayer_number());
        edit_content.setText(info.getInvoice_content());
        edit_address_person.setText(info.getMail_address());
        edit_address_email.setText(info.getEmail_address());
        // Appending "" turns the amount into its string form, which Double.valueOf then parses.
        // For example, an amount of 12.5 becomes "12.5" and then 12.5. Text that is not a number
        // throws NumberFormatException.
        double inoice = Double.valueOf(info.getInvoice_amount() + "");
        text_money.setText(DoubleUtils.toDouble(inoice));
        // Every input is disabled and the submit button is hidden, so this screen only displays
        // the record and cannot edit or send it.
        check_company.setEnabled(false);
        check_member.setEnabled(false);
        edit_head.setEnabled(false);
        edit_address_email.setEnabled(false);
        edit_address_person.setEnabled(false);
        edit_content.setEnabled(false);
        edit_number.setEnabled(false);
        edit_more.setEnabled(false);
        text_submit.setVisibility(View.GONE);
    }

    /**
     * Marks the layout as selected and paints each direct child that is a TextView (or a subclass)
     * blue_button when checked and bg_gray otherwise. Deeper descendants and children of other
     * types keep their colors.
     */
    private void setChecked(LinearLayout lay, boolean checked) {
        lay.setSelected(checked);
        if (lay.getChildCount() > 0) {
            for (int x = 0; x < lay.getChildCount(); x++) {
                if (lay.getChildAt(x) instanceof TextView) {
                    if (checked) {
                        ((TextView) lay.getChildAt(x)).setTextColor(ContextCompat.getColor(this, R.color.blue_button));
                    } else {
                        ((TextView) lay.getChildAt(x)).setTextColor(ContextCompat.getColor(this, R.color.bg_gray));
                    }
                }
            }
        }
    }
}
