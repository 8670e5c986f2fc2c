/*
 * Lets the user pick a ride time on one of three days (today, tomorrow or the day after) using
 * day, hour and minute wheels. For today, the hour and minute wheels start at the current time
 * rather than at 0. build(is_10) fills the wheels and wires two listeners. A new day triggers
 * resetScrollDay, which rebuilds both numeric wheels. A new hour triggers resetScrollMinute, which
 * rebuilds the minute wheel. Because the wheels may start above 0, getTime reads the displayed
 * labels rather than the indices and combines them into epoch milliseconds. ok checks that value
 * against either the flight departure time or a ten-minute lead. Only if it passes is the value
 * handed to the caller as the view tag.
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
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.syremex.and.travel.R;
import com.syremex.and.travel.travel.adapter.NewNumericWheelAdapter;
import com.syremex.and.travel.util.ToastHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SelectUseCarTimeDialog {

    private Context context;
    private Dialog dialog;
    /**
     * Stored by build. It decides which clipping rules build, resetScrollDay and resetScrollMinute
     * apply to today's wheels.
     */
    private boolean is_10=false;
    protected TextView btn_ok;
    protected TextView btn_cancel;
    protected WheelView date;
    protected WheelView hour;
    protected WheelView minute;
    private DisplayMetrics displayMetrics;
    private TextView text_title;
    /**
     * Departure time in epoch milliseconds. When it is null, ok applies the ten-minute rule
     * instead of the flight checks. When it is 0, isPaneStart and isBeforePaneStart both return
     * false.
     */
    private Long planeStartTime;

    public SelectUseCarTimeDialog(Context context) {
        this.context = context;
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        displayMetrics = new DisplayMetrics();
        if (manager != null) {
            manager.getDefaultDisplay().getMetrics(displayMetrics);
        }
    }


    public SelectUseCarTimeDialog(Context context, Long planeStartTime) {
        this.context = context;
        this.planeStartTime = planeStartTime;
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        displayMetrics = new DisplayMetrics();
        if (manager != null) {
            manager.getDefaultDisplay().getMetrics(displayMetrics);
        }
    }

    /**
     * Must run before ok, show, getTime or setTitle, which all rely on the views found here.
     */
    public SelectUseCarTimeDialog build(boolean is_10) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_select_use_car_time, null);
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
        text_title = (TextView) view.findViewById(R.id.text_title);
        date.setCyclic(false);
        hour = (WheelView) view.findViewById(R.id.hour);
        hour.setLabel("点");
        hour.setCyclic(false);
        minute = (WheelView) view.findViewById(R.id.minute);
        this.is_10 = is_10;
        minute.setLabel("分");
        minute.setCyclic(false);
        LinearLayout lay_bg = (LinearLayout) view.findViewById(R.id.lay_bg);
        lay_bg.setLayoutParams(new FrameLayout.LayoutParams(
                displayMetrics.widthPixels, LinearLayout.LayoutParams.WRAP_CONTENT));
        List<String> stringList = new ArrayList<>();
        stringList.add("今天");
        stringList.add("明天");
        stringList.add("后天");
        ArrayWheelAdapter<String> adapterer = new ArrayWheelAdapter<>(stringList);
        date.setAdapter(adapterer);
        // The current hour and minute become the lower bounds of today's wheels.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        int Hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        if (is_10){
            int Minute = minute;
            if (minute % 10 != 0) {
                // If the minute is not a multiple of ten and is 58 or 59, hours start at the next
                // hour, capped at 23. For example, 14:58 gives hours 15 to 23, while 14:37 gives
                // 14 to 23.
                hour.setAdapter(new NewNumericWheelAdapter(Minute + 1 >= 59 ? Math.min(Hour + 1, 23) : Hour, 23));
                hour.setCurrentItem(0);
            } else {
                hour.setAdapter(new NewNumericWheelAdapter(Hour, 23));
                hour.setCurrentItem(0);
            }
            // Minutes start at the current minute, or at 0 when it is 58 or 59. For example, 14:37
            // gives 37 to 59.
            this.minute.setAdapter(new NewNumericWheelAdapter(Minute + 1 >= 59 ? 0 : Minute, 59));
        }else {
            hour.setAdapter(new NewNumericWheelAdapter(Hour, 23));
            hour.setCurrentItem(0);
            // Without is_10, both wheels simply start at the current hour and minute.
            this.minute.setAdapter(new NewNumericWheelAdapter(minute, 59));
            this.minute.setCurrentItem(0);
        }

        date.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                resetScrollDay(index);
            }
        });

        hour.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // x is the displayed hour, not its position. Every hour adapter set in this class
                // is a NewNumericWheelAdapter, so getNumIndex maps x back to a position before the
                // minute wheel is rebuilt.
                int x = Integer.valueOf(hour.getAdapter().getItem(hour.getCurrentItem()).toString());
                if (hour.getAdapter() instanceof NewNumericWheelAdapter) {
                    resetScrollMinute(date.getCurrentItem(), ((NewNumericWheelAdapter) hour.getAdapter()).getNumIndex(x));
                } else {
                    if (hour.getAdapter() instanceof NewNumericWheelAdapter) {
                        resetScrollMinute(date.getCurrentItem(), ((NewNumericWheelAdapter) hour.getAdapter()).getNumIndex(x));
                    } else {
                        resetScrollMinute(date.getCurrentItem(), index);
                    }
                }
            }
        });
        return this;
    }

    /**
     * Index 0 (today) clips both wheels to the present. Any later day opens the full 0–23 and 0–59
     * ranges.
     */
    private void resetScrollDay(int index) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        int Hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        if (index == 0) {
            if (is_10){
                int Minute = minute;
                if (minute != 0) {
                    // Here any nonzero minute qualifies, and the next hour is not capped. For
                    // example, 9:58 gives hours 10 to 23, while 9:20 gives 9 to 23.
                    hour.setAdapter(new NewNumericWheelAdapter(Minute+1 >=59 ? Hour + 1 : Hour, 23));
                    hour.setCurrentItem(0);
                } else {
                    hour.setAdapter(new NewNumericWheelAdapter(Hour, 23));
                    hour.setCurrentItem(0);
                }
                // Minutes start one past the current minute unless that reaches 59, in which case
                // they start at 0. For example, 9:20 gives 21 to 59.
                this.minute.setAdapter(new NewNumericWheelAdapter(Minute+1 < 59 ? Minute+1 : 0, 59));
                this.minute.setCurrentItem(0);
            }else {
                hour.setAdapter(new NewNumericWheelAdapter(Hour, 23));
                hour.setCurrentItem(0);
                this.minute.setAdapter(new NewNumericWheelAdapter(minute, 59));
                this.minute.setCurrentItem(0);
            }
        } else {
            if (is_10){
                NewNumericWheelAdapter wheelAdapter = new NewNumericWheelAdapter(0, 23);
                hour.setAdapter(wheelAdapter);
                NewNumericWheelAdapter adapter = new NewNumericWheelAdapter(0, 59);
                this.minute.setAdapter(adapter);
                // Both ranges start at 0, so getNumIndex turns the current clock time into
                // positions. The same wall-clock time is preselected on the later day.
                hour.setCurrentItem(wheelAdapter.getNumIndex(Hour));
                this.minute.setCurrentItem(adapter.getNumIndex(minute));
            }else {
                NewNumericWheelAdapter wheelAdapter = new NewNumericWheelAdapter(0, 23);
                NewNumericWheelAdapter wheelAdapter_ = new NewNumericWheelAdapter(0, 59);
                hour.setAdapter(wheelAdapter);
                hour.setCurrentItem(wheelAdapter.getNumIndex(Hour));
                this.minute.setAdapter(wheelAdapter_);
                this.minute.setCurrentItem(wheelAdapter_.getNumIndex(minute));
            }
        }
    }

    /**
     * day is the date wheel's index and index is the hour position. Only today together with the
     * first (earliest) hour clips the minutes. Every other case offers 0 to 59.
     */
    private void resetScrollMinute(int day, int index) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        int minute = calendar.get(Calendar.MINUTE);
        if (day == 0) {
            if (index == 0) {
                if (is_10){
                    int Minute = minute;
                    // Same rule as in resetScrollDay: 14:20 gives 21 to 59, and 14:58 gives 0 to
                    // 59.
                    this.minute.setAdapter(new NewNumericWheelAdapter(Minute+1 < 59 ? Minute+1 : 0, 59));
                    this.minute.setCurrentItem(0);
                }else {
                    this.minute.setAdapter(new NewNumericWheelAdapter(minute, 59));
                    this.minute.setCurrentItem(0);
                }
            } else {
                if (is_10){
                    this.minute.setAdapter(new NewNumericWheelAdapter(0, 59));
                    // With a 0–59 adapter the index equals the value, so this preselects the
                    // current minute.
                    this.minute.setCurrentItem(minute);
                }else {
                    this.minute.setAdapter(new NewNumericWheelAdapter(0, 59));
                    this.minute.setCurrentItem(minute);
                }
            }
        } else {
            if (is_10){
                this.minute.setAdapter(new NewNumericWheelAdapter(0, 59));
                this.minute.setCurrentItem(minute);
            }else {
                this.minute.setAdapter(new NewNumericWheelAdapter(0, 59));
                this.minute.setCurrentItem(minute);
            }
        }
    }

    public SelectUseCarTimeDialog ok(final View.OnClickListener listener) {
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * 如果有航班起飞时间
                 *         判断时间是否符合预约要求：1.航班没有起飞，2.用车时间不能晚于起飞时间
                 * 否则
                 *         判断时间是否比当前时间晚10分钟以上
                 */
                if (planeStartTime != null){
                    // If the flight has already departed, the dialog closes without calling the
                    // listener.
                    if (isBeforePaneStart()){
                        ToastHelper.showToast("航班已起飞");
                        dialog.dismiss();
                    } else {
                        // A time later than departure shows a message and leaves the dialog open
                        // for another pick.
                        if (isPaneStart()){
                            ToastHelper.showToast("预约时间应不得晚于航班起飞时间");
                        } else {
                            v.setTag(getTime());
                            listener.onClick(v);
                            dialog.dismiss();
                        }
                    }
                } else {
                    // Without a flight, any time less than ten minutes ahead is refused and the
                    // dialog stays open.
                    if (isBefore()){
                        ToastHelper.showToast("预约时间应晚于当前时间10分钟后");
                    } else {
                        // On success, the epoch milliseconds become the view tag before the
                        // listener runs.
                        v.setTag(getTime());
                        listener.onClick(v);
                        dialog.dismiss();
                    }
                }
            }
        });
        return this;
    }

    public void show() {
        if (dialog != null && context != null)
            dialog.show();
    }

    public void dismiss() {
        if (dialog != null && context != null)
            dialog.dismiss();
    }

    /**
     * Starts from the present instant and overwrites hour, minute and second. Milliseconds are
     * left as they are.
     */
    public long getTime() {
        Calendar calendar = Calendar.getInstance();
        // The label is parsed instead of using the index, because today's wheels may start above
        // 0. For example, index 2 on a wheel starting at 14 means 16.
        int x = Integer.valueOf(hour.getAdapter().getItem(hour.getCurrentItem()).toString());
        calendar.set(Calendar.HOUR_OF_DAY, x);
        int y = Integer.valueOf(minute.getAdapter().getItem(minute.getCurrentItem()).toString());
        calendar.set(Calendar.MINUTE, y);
        calendar.set(Calendar.SECOND, 0);
        int day = Calendar.getInstance().get(Calendar.DATE);
        switch (date.getCurrentItem()) {
            case 0:
                calendar.set(Calendar.DATE, day);
                break;
            case 1:
                // Calendar is lenient by default, so day overflow rolls over. On the 31st,
                // choosing tomorrow sets DATE to 32, which normalises to the 1st of the next
                // month.
                calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 1);
                break;
            case 2:
                calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 2);
                break;

        }
        return calendar.getTimeInMillis();
    }


    /**
     * Produces a month and day, the day word, the unpadded hour and a two-digit minute. For
     * example, 9:05 today gives "…今天 9:05". If the flight has already left, it returns an apology
     * instead.
     */
    public String getTimeString() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        String date = "";
        switch (this.date.getCurrentItem()) {
            case 0:
                date = simpleDateFormat.format(calendar.getTimeInMillis()) + " 今天 ";
                break;
            case 1:
                calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 1);
                date = simpleDateFormat.format(calendar.getTimeInMillis()) + " 明天 ";
                break;
            case 2:
                calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 2);
                date = simpleDateFormat.format(calendar.getTimeInMillis()) + " 后天 ";
                break;
        }
        int minu = Integer.valueOf(minute.getAdapter().getItem(minute.getCurrentItem()).toString());
        // Pads single-digit minutes: 5 becomes ":05" and 30 becomes ":30".
        String minute_data = minu < 10 ? ":0" + minu : ":" + minu;
        int x = Integer.valueOf(hour.getAdapter().getItem(hour.getCurrentItem()).toString());
        if (planeStartTime != null){
            if (isBeforePaneStart()){
                return "抱歉，航班已起飞，无法预约";
            } else {
                return date + x + minute_data;
            }
        }
        return date + x + minute_data;
    }

    /**
     * Returns true when the chosen time is less than ten minutes ahead. For example, picking 14:05
     * at 14:00 gives 300,000 − 600,000 < 0, so true. If getTime throws, x stays 0 and the result
     * is false.
     */
    public boolean isBefore(){
        long x = 0;
        try {
            x = getTime() - System.currentTimeMillis() - 10*60*1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return x < 0;
    }

    /**
     * Returns true when the chosen time falls after departure, that is, when planeStartTime −
     * getTime() < 0.
     */
    public boolean isPaneStart(){
        long y = 0;
        try {
            if (planeStartTime != 0){
                y = planeStartTime - getTime();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return y < 0;
    }

    /**
     * Returns true when departure is already in the past relative to the system clock.
     */
    public boolean isBeforePaneStart(){
        long y = 0;
        try {
            if (planeStartTime != 0){
                y = planeStartTime - System.currentTimeMillis();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return y < 0;
    }

    /**
     * Requires build to have found the title view first.
     */
    public void setTitle(String string) {
        text_title.setText(string);
    }
}
