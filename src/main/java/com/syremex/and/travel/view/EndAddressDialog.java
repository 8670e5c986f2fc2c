/*
 * Bottom-anchored dialog, 95% of the screen wide, showing an address with a cancel and a confirm
 * button. Everything is inflated in the constructor, so the chained setters can run in any order
 * before show. Both button handlers run the caller's listener and then dismiss.
 */
package com.syremex.and.travel.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syremex.and.travel.R;
import com.syremex.and.travel.bean.MarkerInfo;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class EndAddressDialog {

    private Context context;
    private Dialog dialog;
    private TextView text_return, text_set_address;
    private TextView text_address;


    public EndAddressDialog(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_end_address, null);
        text_address = (TextView) view.findViewById(R.id.text_address);

        LinearLayout lay_bg_end = (LinearLayout) view.findViewById(R.id.lay_bg_end);
        text_return = (TextView) view.findViewById(R.id.text_cancel_y);
        text_set_address = (TextView) view.findViewById(R.id.text_ok);

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics display = new DisplayMetrics();
        if ( windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(display);
        }
        lay_bg_end.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.widthPixels * 0.95), ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
    }

    public EndAddressDialog setAddress(String address) {
        text_address.setText(address);
        return this;
    }

    /**
     * listener is called without a null check, so it must be non-null; the dialog closes after it
     * returns.
     */
    public EndAddressDialog setCancel(final View.OnClickListener listener) {
        text_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public EndAddressDialog setOk(final View.OnClickListener listener) {
        text_set_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public void show() {
        dialog.show();
    }

    /**
     * The fee text goes onto the cancel button. A null fee counts as 0.0. When str_start_info
     * equals the marker's store name, the text is a fixed 0.0 whatever the fee; otherwise the fee
     * is rounded half-up to two places, e.g. 30 shows as 30.00. markerInfo and str_start_info must
     * be non-null.
     */
    public EndAddressDialog setBackMoney(MarkerInfo markerInfo, String str_start_info){        //设置异地还车钱
        double  ret_money ;
        if ( markerInfo.getBackMoney() == null ){
            ret_money = 0.0;
        } else {
            ret_money = markerInfo.getBackMoney();
        }

        if ( str_start_info.equals(markerInfo.getStoreName()) ){        //如果还车点和取车点一样，则异地还车费设为0
            text_return.setText("异地还车费: 0.0元");
        }else {
            // BigDecimal is built from the double's exact binary value, so rounding acts on that
            // value rather than its decimal spelling.
            text_return.setText("异地还车费: " + (new BigDecimal(ret_money).setScale(2, RoundingMode.HALF_UP)) + "元");
        }
        return this;
    }

}
