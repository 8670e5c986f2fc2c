/*
 * Shows a bottom-anchored, non-cancelable dialog with a non-cyclic wheel of station names and
 * hands the chosen TabStation to a click listener. The constructor records the screen metrics and
 * the list. build() creates the dialog and fills the wheel, ok() wires the confirm button, and
 * show() displays it. ok() and resetList() use views made in build(), so build() must come first.
 * The wheel holds only names while list keeps the beans, and the two are matched by index.
 */
package com.syremex.and.travel.view;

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
import com.syremex.and.travel.bean.TabStation;

import java.util.ArrayList;
import java.util.List;

public class SelectStationDialog {

    private Context context;
    private List<TabStation> list;
    private Dialog dialog;
    private TextView btn_ok;
    private WheelView list_select_station;
    private DisplayMetrics displayMetrics;

    public SelectStationDialog(Context context, List<TabStation> list) {
        this.context = context;
        this.displayMetrics = new DisplayMetrics();
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (manager != null) {
            manager.getDefaultDisplay().getMetrics(displayMetrics);
        }
        this.list = list;
    }

    public SelectStationDialog build() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_select_station, null);

        // Not cancelable, so the back key does not close it; the cancel and confirm buttons do.
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        if(dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }

        TextView btn_cancel = view.findViewById(R.id.btn_cancel);
        LinearLayout lay_bg_base = view.findViewById(R.id.lay_bg_base);
        // Full screen width, so the sheet spans the bottom edge.
        lay_bg_base.setLayoutParams(new FrameLayout.LayoutParams(displayMetrics.widthPixels, LinearLayout.LayoutParams.WRAP_CONTENT));

        list_select_station = view.findViewById(R.id.list_select_station);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btn_ok = view.findViewById(R.id.btn_ok);

        // Names are added in list order, so wheel index i maps to list.get(i). With a null or
        // empty list, the wheel gets no adapter here.
        if (list != null && list.size() > 0) {
            List<String> strings = new ArrayList<>();
            for (TabStation station : list) {
                strings.add(station.getName());
            }
            list_select_station.setCyclic(false);
            ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<>(strings);
            list_select_station.setAdapter(adapter);
        }

        return this;
    }

    /**
     * The list field is always replaced, and the wheel is rebuilt; a null or empty list empties it.
     */
    public void resetList(List<TabStation> list) {
        this.list = list;
        if (list != null && list.size() > 0) {
            List<String> strings = new ArrayList<>();
            for (TabStation station : list) {
                strings.add(station.getName());
            }
            list_select_station.setCyclic(false);
            ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<>(strings);
            list_select_station.setAdapter(adapter);
        } else {
            list_select_station.setAdapter(new ArrayWheelAdapter<>(new ArrayList<String>()));
        }
    }

    public void ok(final View.OnClickListener listener) {
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               int index = list_select_station.getCurrentItem();
               // An index outside list, or a null list, closes the dialog without calling the
               // listener. Otherwise the chosen TabStation rides on the view's tag, and the dialog
               // closes after the listener returns.
               if (list == null || index < 0 || index >= list.size()) {
                   dialog.dismiss();
                   return;
               }
               v.setTag(list.get(index));
               listener.onClick(v);
               dialog.dismiss();
            }
        });
    }

    /**
     * Does nothing until build() has created the dialog.
     */
    public void show() {
        if (dialog != null && context != null) {
            dialog.show();
        }
    }

}
