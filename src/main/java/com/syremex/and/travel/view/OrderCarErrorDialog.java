/*
 * Shows an order-creation prompt as a dialog 80% of the screen wide, with three checkboxes for
 * identity verification, driver verification and the cash pledge, plus a close image. Callers run
 * builder first, then setMsg to mark each item done or pending, then attach callbacks with authID,
 * authDrive and authPay, and finally show. Each item callback runs the caller's listener and then
 * dismisses the dialog.
 */
package com.syremex.and.travel.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syremex.and.travel.R;

/**
 * 订单页面创建错误提示 dialog
 */

public class OrderCarErrorDialog {
	private Context context;
	private Dialog dialog;
	private CheckBox check_id, check_pay, check_drive;
	private ImageView img_close;
	private DisplayMetrics display;

	public OrderCarErrorDialog(Context context) {
		this.context = context;
        WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
        // Metrics stay zero if no WindowManager is returned, giving builder a zero width.
        display = new DisplayMetrics();
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(display);
        }
	}

	public OrderCarErrorDialog builder() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.order_car_dialog_msg, null);
		LinearLayout dialog_layout = (LinearLayout) view
				.findViewById(R.id.dialog_layout);
		check_id = (CheckBox) view.findViewById(R.id.check_id);
		check_pay = (CheckBox) view.findViewById(R.id.check_pay);
		check_drive = (CheckBox) view.findViewById(R.id.check_drive);
		img_close = (ImageView) view.findViewById(R.id.img_close);

		img_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);

		// Width is 80% of screen pixels, truncated, e.g. 1080 gives 864, with height wrapping
		// content.
		dialog_layout.setLayoutParams(new FrameLayout.LayoutParams(
				(int) (display.widthPixels * 0.80),
				FrameLayout.LayoutParams.WRAP_CONTENT));

		return this;
	}

	public OrderCarErrorDialog setMsg(boolean idAuthCheck, boolean driverAuthCheck, boolean cashPledgeCheck,
			double myCashPledge, double carCashPledge) {
		check_id.setChecked(idAuthCheck);
		if (idAuthCheck) {
			check_id.setText("已认证");
		} else {
			check_id.setText("去认证");
		}
		// A completed item is checked and disabled so it takes no clicks, leaving only pending
		// items to reach the auth callbacks.
		check_id.setEnabled(!idAuthCheck);
		check_drive.setChecked(driverAuthCheck);
		if (driverAuthCheck) {
			check_drive.setText("已认证");
		} else {
			check_drive.setText("去认证");
		}
		check_drive.setEnabled(!driverAuthCheck);
        // The pledge counts as paid only when the flag is set and the held amount covers the
        // car's, e.g. flag true with 500 against 800 stays pending.
        cashPledgeCheck = cashPledgeCheck && myCashPledge >= carCashPledge;
        check_pay.setChecked(cashPledgeCheck);
		check_pay.setEnabled(!cashPledgeCheck);
        if (cashPledgeCheck) {
			check_pay.setText("已缴纳");
		} else {
			check_pay.setText("去缴纳");
		}
		return this;
	}

	public OrderCarErrorDialog authID(final View.OnClickListener listener) {
		check_id.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The caller's listener runs before dismiss; these setters need builder first,
				// since the checkboxes are assigned there.
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}

	public OrderCarErrorDialog authDrive(final View.OnClickListener listener) {
		check_drive.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}

	public OrderCarErrorDialog authPay(final View.OnClickListener listener) {
		check_pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}

	public void show() {
		if (dialog != null) {
			dialog.show();
		}
	}
}
