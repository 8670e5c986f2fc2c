/*
 * Lets the user pick one coupon from a list passed in the launching intent. The list comes from
 * the "list" extra, a preselected id from "id", and an adapter type from "type" (default 2). All
 * three are re-read on every onResume. When the title bar's right button is pressed, the adapter's
 * current selection goes back to the caller as RESULT_OK with the extra "coupon". A missing or
 * empty list shows the placeholder layout instead of the list.
 */
package com.syremex.and.travel.activity.person.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syremex.and.travel.R;
import com.syremex.and.travel.activity.appointment.TripBalanceActivity;
import com.syremex.and.travel.activity.base.BaseActivity;
import com.syremex.and.travel.travel.adapter.CouponAdapter;
import com.syremex.and.travel.travel.module.CouponsInfo;
import com.syremex.and.travel.util.ViewBindUtil;

import java.util.List;

public class SelectCouponActivity extends BaseActivity {

    private RecyclerView list_coupon;

    @BindView(R.id.ll_have_not)
    LinearLayout ln_msg;
    protected CouponAdapter adapter;
    private List<CouponsInfo> couponsInfos;
    private String selected_coupon_id;
    /**
     * The value is overwritten from the intent in initData, but it only reaches CouponAdapter when
     * the adapter is first constructed.
     */
    private int type = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_coupon);
        ButterKnife.bind(this);
        setTitle("优惠券");
        setBlue();
        setNavBtn(R.mipmap.ic_back_white, "", 0, getString(R.string.ok));
        initView();

    }

    @Override
    protected void HandleTitleBarEvent(TitleBar component, View v) {

        switch (component) {
            case LEFT:
                finish();
                break;
            case RIGHT:
                // If getSelected yields null, setResult(CouponsInfo) does nothing and the screen
                // stays open.
                if (adapter != null)
                    setResult(adapter.getSelected());
                break;
        }
    }

    private void initView() {
        ViewBindUtil.bindViews(this, getWindow().getDecorView());
        list_coupon.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();

    }

    private void initData() {
        // The cast is unchecked. The extra is read again on each resume, so the list always
        // reflects the launching intent.
        couponsInfos = (List<CouponsInfo>) getIntent().getSerializableExtra("list");
        selected_coupon_id = getIntent().getStringExtra("id");
        type = getIntent().getIntExtra("type", 2);
        setData(couponsInfos);
    }

    private void setData(List<CouponsInfo> coupons) {
        if (coupons != null && coupons.size() > 0) {
            ln_msg.setVisibility(View.GONE);
            list_coupon.setVisibility(View.VISIBLE);
            // The adapter is built once with the first list and type; on later resumes only the
            // list is replaced through resetData, and type is not re-applied.
            if (adapter == null) {
                adapter = new CouponAdapter(this, coupons, type);
                adapter.clickAble(new CouponAdapter.selectCoupon() {
                    @Override
                    public void getCoupon(CouponsInfo couponsInfo) {

                    }
                });
            } else {
                adapter.resetData(coupons);

            }
            // Preselection happens only for a non-null, non-empty id; notifyDataSetChanged then
            // redraws rows so the selection shows.
            if (selected_coupon_id != null && !selected_coupon_id.equals("")) {
                adapter.setSelected(selected_coupon_id);
                adapter.notifyDataSetChanged();
            }
            list_coupon.setAdapter(adapter);
        } else {
            // A null or zero-size list leaves the adapter untouched and shows only the empty-state
            // layout.
            ln_msg.setVisibility(View.VISIBLE);
            list_coupon.setVisibility(View.GONE);

        }

    }

    /**
     * This overload takes a coupon, not a result code. A null coupon is ignored. Otherwise the
     * coupon is put in an Intent under "coupon", the result is set and the activity finishes,
     * which delivers the result to the caller.
     */
    private void setResult(CouponsInfo couponsInfo) {
        if (couponsInfo != null) {
            Intent intent = new Intent(this, TripBalanceActivity.class);
            intent.putExtra("coupon", couponsInfo);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

}
