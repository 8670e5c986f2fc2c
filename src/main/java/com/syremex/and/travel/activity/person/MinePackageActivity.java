/*
 * Shows the signed-in user's wallet transaction history as a list. Each time the screen resumes,
 * it posts the user's uid to the wallet endpoint and parses the JSON reply into a
 * WalletInfoWraper. The reply's consume items are copied into walletInfoList, which the inner
 * adapter also holds, and the screen switches between the list and the empty-state layout. A
 * server error code shows the server's message, and a parse failure shows a generic data warning;
 * in both cases the list is left as it was.
 */
package com.syremex.and.travel.activity.person;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.syremex.and.travel.R;
import com.syremex.and.travel.activity.base.BaseActivity;
import com.syremex.and.travel.activity.help.Urls;
import com.syremex.and.travel.application.LocationApplication;
import com.syremex.and.travel.bean.ConsumeItemListBean;
import com.syremex.and.travel.bean.WalletConsumeItem;
import com.syremex.and.travel.bean.WalletInfoWraper;
import com.syremex.and.travel.util.DoubleUtils;
import com.syremex.and.travel.util.JsonUtils;
import com.syremex.and.travel.util.ToastHelper;
import com.syremex.and.travel.util.ViewBindUtil;
import com.syremex.and.travel.util.VolleyListenerInterface;
import com.syremex.and.travel.util.VolleyRequestUtil;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class MinePackageActivity extends BaseActivity {
	private ListView lv_packages;
	private Button btn_recharge;
	ThisAdapter adapter;
	private LinearLayout lay_none;
	private Double balance;
	private Format format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
	List<ConsumeItemListBean> walletInfoList = new ArrayList<>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_package);
		setNavBtn(R.mipmap.ic_back_white, "");
		setTitle(getString(R.string.text_person_package));
		setBlue();
		// Volley cancels queued requests whose tag equals the empty string before this screen
		// issues its own. The null check covers the case where the app-wide queue has not been
		// created yet.
		if (LocationApplication.getRequestQueue() != null) {
			LocationApplication.getRequestQueue().cancelAll("");
		}
		initView();

	}

	private void initView() {
		// lv_packages and lay_none are not assigned anywhere else in this class, so the code
		// depends on this binding call, and it must run before lv_packages is used on the next
		// lines.
		ViewBindUtil.bindViews(this, getWindow().getDecorView());

		// The adapter keeps a reference to walletInfoList itself, so the fetch only has to refill
		// that list and notify.
		adapter = new ThisAdapter(walletInfoList, this);
		lv_packages.setAdapter(adapter);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate reloads the history every time the screen comes
		// back to the foreground.
		getMyWallet();
	}

	// 获取我的钱包数据
	private void getMyWallet() {
		Map<String, String> params = new HashMap<>();
		params.put("uid", LocationApplication.uid);
		VolleyRequestUtil.AddRequestPost(MinePackageActivity.this, "http://app.example/appdev/rest/api" + Urls.GET_MYWALLET, "", params, new VolleyListenerInterface(MinePackageActivity.this) {
			@Override
			public void onMySuccess(JSONObject result) {
				try {
					WalletInfoWraper wraper = JsonUtils.fromJsonToO(result.toString(), WalletInfoWraper.class);
					// An errorCode of 0 is treated as success. Any other code only shows the
					// server message and leaves the displayed list unchanged.
					if (wraper.getErrorCode() == 0) {
						// Clearing first makes a repeat fetch replace the rows instead of
						// appending to them. A null or empty item list leaves the list empty,
						// which shows lay_none below.
						walletInfoList.clear();
						if (wraper.getData().getConsumeItemList()!=null && wraper.getData().getConsumeItemList().size()>0) {
							walletInfoList.addAll(wraper.getData().getConsumeItemList());
						}
						// The same list object is passed back in, so the real effect is the
						// notifyDataSetChanged inside setData.
						adapter.setData(walletInfoList);
						if (walletInfoList.size() > 0) {
							lv_packages.setVisibility(View.VISIBLE);
							lay_none.setVisibility(View.GONE);
						} else {
							lv_packages.setVisibility(View.GONE);
							lay_none.setVisibility(View.VISIBLE);
						}
					} else {
						ToastHelper.showToast(wraper.getMessage());
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastHelper.showDataWarn();
				}

			}

			@Override
			public void onMyError(VolleyError error) {
				Log.e("onErrorResponse", error.toString());
				ToastHelper.showNetWarn();
			}
		});
	}
	@Override
	protected void HandleTitleBarEvent(TitleBar component, View v) {
		if (component.equals(TitleBar.LEFT)) {
			finish();
		}
	}
	private List<WalletConsumeItem> walletList = new ArrayList<>();

	private class ThisAdapter extends BaseAdapter {
		/**
		 * Swaps the backing list and asks the ListView to redraw every row.
		 */
		public void setData(List<ConsumeItemListBean> list) {
			this.list = list;
			notifyDataSetChanged();
		}
		private List<ConsumeItemListBean> list;
		private Context context;

		private ThisAdapter(List<ConsumeItemListBean> list, Context context) {
			this.list = list;
			this.context = context;
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows, so the ListView shows nothing instead of failing.
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int i) {
			return list != null ? list.get(i) : null;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			Holder holder;
			// A fresh row is inflated and its TextViews are cached in a Holder tag. Recycled rows
			// reuse those cached views and skip the findViewById lookups.
			if (view == null) {
				view = LayoutInflater.from(context).inflate(R.layout.item_list_wallet, viewGroup, false);
				holder = new Holder();
				holder.tv_type = (TextView) view.findViewById(R.id.tv_type);
				holder.tv_chargeDate = (TextView) view.findViewById(R.id.tv_chargeDate);
				holder.tv_wallet = (TextView) view.findViewById(R.id.tv_wallet);
				holder.tv_type_pay = (TextView) view.findViewById(R.id.tv_type_pay);
				holder.pay_way = (TextView) view.findViewById(R.id.pay_way);
				view.setTag(holder);
			} else {
				holder = (Holder) view.getTag();
			}
			holder.tv_type.setText(list.get(i).getTitle());
			holder.tv_chargeDate.setText(list.get(i).getConsumeTimeStr());

			// A payType of "1" is shown as money going out: a minus sign, the amount from
			// DoubleUtils, "元", in red. Any other payType is shown with a plus sign in green.
			if(list.get(i).getPayType().equals("1")){
				holder.tv_wallet.setText("-" + DoubleUtils.toDouble(list.get(i).getConsumeMoney()) + "元");
				holder.tv_wallet.setTextColor(ContextCompat.getColor(context, R.color.red));
			}else{
				holder.tv_wallet.setText("+" + DoubleUtils.toDouble(list.get(i).getConsumeMoney()) + "元");
				holder.tv_wallet.setTextColor(ContextCompat.getColor(context, R.color.selected_green));
			}


			holder.tv_type_pay.setText(list.get(i).getGenreTypeStr());
			holder.pay_way.setText(list.get(i).getPayWayStr());
			return view;
		}

		private class Holder {
			private TextView tv_type;
			private TextView tv_chargeDate;
			private TextView tv_type_pay;
			private TextView pay_way;
			private TextView tv_wallet;
		}
	}
}
