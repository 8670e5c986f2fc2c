/*
 * Builds a bottom-anchored, screen-wide picker dialog for an offset after a flight lands. It has
 * three wheels, but only the middle one is ever filled with choices, so the outer two each show a
 * single fixed label. The selected middle index is turned into a whole number of ten-minute steps
 * by getTime and getTimeString. Call build() first: ok, show and setTitle use the dialog and views
 * that build creates.
 */
package com.syremex.and.travel.travel.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.view.WheelView;
import com.syremex.and.travel.R;
import com.syremex.and.travel.travel.adapter.NewNumbericTenWheelAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectAirTimeDialog {

    private Context context;
    private Dialog dialog;

    protected TextView btn_ok;
    protected TextView btn_cancel;
    protected WheelView date;
    protected WheelView hour;
    protected WheelView minute;
    private DisplayMetrics displayMetrics;
    private TextView text_title;

    /**
     * Reads the screen metrics so that build can size the panel to the full display width. If
     * there is no WindowManager, the metrics keep their defaults.
     */
    public SelectAirTimeDialog(Context context) {
        this.context = context;
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        displayMetrics = new DisplayMetrics();
        if (manager != null) {
            manager.getDefaultDisplay().getMetrics(displayMetrics);
        }
    }

    public SelectAirTimeDialog build() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_select_air_time, null);
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        if (dialog.getWindow() != null)
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
        btn_ok = (TextView) view.findViewById(R.id.btn_ok);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        date = (WheelView) view.findViewById(R.id.date);
        date.setCyclic(false);
        text_title = (TextView) view.findViewById(R.id.text_title);

        hour = (WheelView) view.findViewById(R.id.hour);
        hour.setCyclic(false);
        // Picks are counted by index. Both getTime and getTimeString read the current index rather
        // than the adapter's label.
        hour.setAdapter(new NewNumbericTenWheelAdapter(0, 9));
        minute = (WheelView) view.findViewById(R.id.minute);
        minute.setCyclic(false);
        LinearLayout lay_bg = (LinearLayout) view.findViewById(R.id.lay_bg);
        lay_bg.setLayoutParams(new FrameLayout.LayoutParams(
                displayMetrics.widthPixels, LinearLayout.LayoutParams.WRAP_CONTENT));
        List<String> stringList = new ArrayList<>();
        stringList.add("航班到达后");
        List<String> stringList_mi = new ArrayList<>();
        stringList_mi.add("分钟");
        ArrayWheelAdapter<String> adapterer = new ArrayWheelAdapter<>(stringList);
        date.setAdapter(adapterer);
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<>(stringList_mi);
        minute.setAdapter(adapter);
        // Index 3 is preselected, which getTime turns into 3 × 10 = 30 minutes.
        hour.setCurrentItem(3);

        return this;
    }

    public SelectAirTimeDialog ok(final View.OnClickListener listener) {
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen offset in milliseconds travels to the caller's listener as the
                // clicked view's tag. The dialog closes only after the listener returns.
                v.setTag(getTime());
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        // Guards against dismissal before build has created the dialog.
        if (dialog != null && context != null)
            dialog.dismiss();
    }

    public long getTime() {
        // The cast to long comes before the multiplication. For example, index 3 gives 3 × 10 × 60
        // × 1000 = 1,800,000 ms.
        return (long)hour.getCurrentItem()*10*60*1000;
    }


    public String getTimeString() {
        String date = "航班到达后";
        int minu = hour.getCurrentItem()*10;
        // A zero is prepended only when the value is 0, giving "00". Index 3 yields the label
        // followed by "30" and the minutes word.
        date += (minu == 0 ? "0" + minu : minu + "") + "分钟";
        return date;
    }

    public void setTitle(String string) {
        text_title.setText(string);
    }
}
