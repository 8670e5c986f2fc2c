/*
 * Shows a non-cancelable dialog listing flights for a given flight number and lets the user pick
 * exactly one before confirming. builder inflates the layout, fills a RecyclerView through the
 * inner adapter and sizes the panel. ok and cancel attach handlers that run the caller's listener
 * and then dismiss, and getSelectedItem reads the adapter's current choice. builder must be called
 * before show, ok and cancel, since those use objects it creates. The adapter keeps a single
 * selected index, starting at the first row, and caps the list height at three rows when there are
 * more.
 */
package com.syremex.and.travel.view;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syremex.and.travel.R;
import com.syremex.and.travel.activity.appointment.MyRecyclerViewDirection;
import com.syremex.and.travel.bean.Airplane;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class ConfirmTravelDialog {

    protected Context context;
    protected Dialog dialog;

    private TextView text_number;

    private TextView btn_cancel, btn_ok;

    private DisplayMetrics displayMetrics;

    private RecyclerView recyclerView;

    private ThisAdapter adapter;

    private LinearLayout lay_list;

    public ConfirmTravelDialog(Context context) {
        this.context = context;
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        displayMetrics = new DisplayMetrics();
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        }
    }

    /**
     * nuber is shown after the flight-number label, and airplanes is kept by the adapter by
     * reference.
     */
    public ConfirmTravelDialog builder(List<Airplane> airplanes, String nuber) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm_travel, null);
        text_number = view.findViewById(R.id.text_number);
        lay_list = view.findViewById(R.id.lay_list);

        recyclerView = view.findViewById(R.id.list_airplane);
        recyclerView.addItemDecoration(new MyRecyclerViewDirection(context));
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ThisAdapter(context, airplanes);
        recyclerView.setAdapter(adapter);
        text_number.setText("航班号:" + nuber);
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // Back key and outside touches do not close the dialog, so it closes only through the ok
        // and cancel handlers.
        dialog.setCancelable(false);
        LinearLayout layout = view.findViewById(R.id.lay_bg);
        // The panel takes 95% of the screen width, for example 1026 pixels on a 1080-pixel-wide
        // screen.
        layout.setLayoutParams(new FrameLayout.LayoutParams((int) (displayMetrics.widthPixels * 0.95), ViewGroup.LayoutParams.MATCH_PARENT));

        btn_ok = view.findViewById(R.id.btn_ok);
        btn_cancel = view.findViewById(R.id.btn_cancel);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public ConfirmTravelDialog ok(final View.OnClickListener listener) {
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public ConfirmTravelDialog cancel(final View.OnClickListener onClickListener) {
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Returns null only before builder has run. Afterwards it reads the adapter's list at the
     * selected index, so an empty list throws there.
     */
    public Airplane getSelectedItem() {
        if (adapter != null) {
            return adapter.getSelectedItem();
        }
        return null;
    }

    private class ThisAdapter extends RecyclerView.Adapter<ThisAdapter.ThisHolder> {

        private Context context;
        private List<Airplane> airplanes;
        /**
         * Defaults to 0, so the first flight is checked and returned by getSelectedItem until the
         * user taps another row.
         */
        private int selected_position = 0;
        /**
         * Formats a millisecond timestamp as two-digit month and day with 24-hour time.
         */
        private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);

        private ThisAdapter(Context context, List<Airplane> airplanes) {
            this.context = context;
            this.airplanes = airplanes;
        }

        private Airplane getSelectedItem() {
            return airplanes.get(selected_position);
        }

        @Override
        public ThisHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            return new ThisHolder(LayoutInflater.from(context).inflate(R.layout.item_airplane_select, parent, false));
        }

        @Override
        public void onBindViewHolder(final ThisHolder holder, final int position) {
            // Every bind resets the checkbox from selected_position, so recycled rows never keep a
            // stale check.
            if (selected_position == position) {
                holder.check_item.setChecked(true);
            } else {
                holder.check_item.setChecked(false);
            }
            holder.check_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the holder's current position at click time rather than the bound one;
                    // clicks while the row has no position are ignored. The full refresh unchecks
                    // the previous row, giving single selection.
                    if (holder.getAdapterPosition() == RecyclerView.NO_POSITION)
                        return;
                    selected_position = holder.getAdapterPosition();
                    notifyDataSetChanged();
                }
            });
            holder.text_start_address.setText(airplanes.get(position).getAirFrom());
            // The times are converted with Long.valueOf and formatted as milliseconds since the
            // epoch, in the device's default time zone.
            holder.text_start_time.setText(simpleDateFormat.format(Long.valueOf(airplanes.get(position).getPlaneStartTime())));
            holder.text_end_address.setText(airplanes.get(position).getAirTo());
            holder.text_end_time.setText(simpleDateFormat.format(Long.valueOf(airplanes.get(position).getPlaneEndTime())));
            // Measuring with zero specs, which are UNSPECIFIED, gives the row's natural height
            // even before it is laid out.
            holder.lay_bg_air.measure(0,0);
            // 超过3条时列表高度限制为3条的高度
            if (airplanes.size() > 3 && position == 0) {
                // This runs only when binding the first row of a list with more than three
                // flights; a 120-pixel row gives a 360-pixel height. The params object is the
                // RecyclerView's own, edited in place and then also set on the list container.
                LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
                p.height = holder.lay_bg_air.getMeasuredHeight() * 3;
                lay_list.setLayoutParams(p);
            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return airplanes != null ? airplanes.size() : 0;
        }

        protected class ThisHolder extends RecyclerView.ViewHolder {

            private TextView text_start_address, text_start_time, text_end_address, text_end_time;

            private CheckBox check_item;

            private LinearLayout lay_bg_air;

            public ThisHolder(View view) {
                super(view);
                text_start_address = view.findViewById(R.id.text_start_address);
                text_start_time = view.findViewById(R.id.text_start_time);
                text_end_address = view.findViewById(R.id.text_end_address);
                text_end_time = view.findViewById(R.id.text_end_time);
                check_item = view.findViewById(R.id.check_item);
                lay_bg_air = view.findViewById(R.id.lay_bg_air);
            }
        }
    }
}
