/*
 * Shows a bottom-anchored dialog with three linked picker wheels for year, month and day, and
 * returns the choice as slash-separated text. Callers construct it, optionally call setNianYueRi,
 * and then call builder. Builder inflates the layout, fills the wheel lists and wires the wheels
 * so that a year change refills the months and a month change refills the days. setTitle,
 * selectCancel, selectDone and show depend on views and the dialog that builder creates. The
 * wheels live in static fields, so the static TimeCount reads whichever wheels the latest builder
 * call assigned.
 */
package com.syremex.and.travel.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syremex.and.travel.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 实现一个时间选择器的dialog样式
 */

public class MyDataPickerViewDialog {
    private Context context;
    private Dialog dialog;

    private TextView tv_dataset_title, tv_dataset_cancel, tv_dataset_done;
    private TextView tv_year, tv_month, tv_day;
    /**
     * Shared by every instance; each builder call overwrites them, which is how the static
     * TimeCount reaches them without an instance.
     */
    private static MyAnotherPickerView pv_year, pv_month, pv_day;
    private Display display;
    private static StringBuilder builder = null;
    /**
     * Today's date, filled in by builder; yue is 1-based because Calendar.MONTH is 0-based and
     * builder adds 1.
     */
    private int nian, yue, ri;   //当前时间
    /**
     * Zero in selectedYear means no preselection; builder checks only selectedYear, so a nonzero
     * year with zero month or day still takes the preselection branch.
     */
    private int selectedYear = 0, selectedMonth = 0, selectedDay = 0;    //选择时间的初始化时间

    public MyDataPickerViewDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Must run before builder, which reads these values once when it fills and positions the
     * wheels.
     */
    public void setNianYueRi(int selectedYear, int selectedMonth, int selectedDay) {
        this.selectedYear = selectedYear;
        this.selectedMonth = selectedMonth;
        this.selectedDay = selectedDay;
    }

    public MyDataPickerViewDialog builder() {
        // 获取Lay_out对象
        View view = LayoutInflater.from(context).inflate(
                R.layout.vacation_data_dialog, null);
        // 获取自定义Lay_out布局的对象
        LinearLayout lLayout_bg_customroom = (LinearLayout) view
                .findViewById(R.id.ll_vacation_data_picker);

        //获取滚轮
        pv_year = (MyAnotherPickerView) view.findViewById(R.id.pv_year);
        pv_month = (MyAnotherPickerView) view.findViewById(R.id.pv_month);
        pv_day = (MyAnotherPickerView) view.findViewById(R.id.pv_day);
        //获取text TextView
        tv_year = (TextView) view.findViewById(R.id.tv_year);
        tv_month = (TextView) view.findViewById(R.id.tv_month);
        tv_day = (TextView) view.findViewById(R.id.tv_day);
        // 确定取消按钮等；
        tv_dataset_title = (TextView) view.findViewById(R.id.tv_dataset_title);
        tv_dataset_cancel = (TextView) view
                .findViewById(R.id.tv_dataset_cancel);
        tv_dataset_done = (TextView) view.findViewById(R.id.tv_dataset_done);
        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.setWindowAnimations(R.style.alert_anim_style);  //添加动画

        // The next statement widens the inner layout to the display's width in pixels, with height
        // wrapping its content, so the sheet spans the screen.
        dialog.setContentView(view);
        // 调整弹出框的宽度和该类的构造函数有关
        lLayout_bg_customroom.setLayoutParams(new LinearLayout.LayoutParams(display.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT));

        //设置text 内容
        tv_year.setText("Year");
        tv_month.setText("Month");
        tv_day.setText("Date");
        //设置text 颜色
        tv_month.setTextColor(Color.WHITE);
        tv_year.setTextColor(Color.WHITE);
        tv_day.setTextColor(Color.WHITE);
        //获取年月日数据
        List<String> year_list = new ArrayList<>();
        List<String> month_list = new ArrayList<>();
        List<String> day_list = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        nian = calendar.get(Calendar.YEAR);
        yue = calendar.get(Calendar.MONTH) + 1;
        ri = calendar.get(Calendar.DAY_OF_MONTH);

        // With current year N the list holds N through N+30, then N-30 through N-1: 61 entries,
        // with this year first.
        for (int i = nian; i <= (nian + 30); i++) {
            year_list.add(i + "");
        }
        for (int i = nian - 30; i < nian; i++) {
            year_list.add(i + "");
        }
        // With no preselection, months start at the current month and days at the current day.
        // The initial day lists end at 31 whatever the month. Labels are zero-padded, so 3 becomes "03".
        if (selectedYear == 0) {
            for (int i = yue; i <= 12; i++) {   //month
                month_list.add(i < 10 ? "0" + i : "" + i);
            }
            for (int i = ri; i <= 31; i++) {      //date
                day_list.add(i < 10 ? "0" + i : "" + i);
            }
        } else {
            //月份
            if (nian == selectedYear && yue == selectedMonth) {
                for (int i = yue; i <= 12; i++) {
                    month_list.add(i < 10 ? "0" + i : "" + i);
                }
            } else {
                for (int i = 1; i <= 12; i++) {
                    month_list.add(i < 10 ? "0" + i : "" + i);
                }
            }
            //日
            if (nian == selectedYear && yue == selectedMonth && ri == selectedDay) {
                for (int i = ri; i <= 31; i++) {
                    day_list.add(i < 10 ? "0" + i : "" + i);
                }
            } else {
                for (int i = 1; i <= 31; i++) {
                    day_list.add(i < 10 ? "0" + i : "" + i);
                }
            }
        }

        //滚动联动效果
        pv_year.setOnSelectListener(new MyAnotherPickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                List<String> monthT = new ArrayList<String>();
                //获取当前年份
                int curyear = Integer.parseInt(text);
                if (curyear != nian) {
                    for (int i = 1; i <= 12; i++) {
                        monthT.add(i < 10 ? "0" + i : "" + i);
                    }
                } else {
                    for (int i = yue; i <= 12; i++) {
                        monthT.add(i < 10 ? "0" + i : "" + i);
                    }
                }
                pv_month.setData(monthT);
            }
        });


        pv_month.setOnSelectListener(new MyAnotherPickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                List<String> dayt = new ArrayList<String>();
                //获取年月 set data
                int curyear = Integer.parseInt(pv_year.getTextcontent());
                int curmonth = Integer.parseInt(text);
                Calendar monthCal = Calendar.getInstance();
                // Day 1 is set so that a current day-of-month such as 31 cannot roll the calendar
                // into the next month when February is chosen; getActualMaximum then gives 28 or
                // 29 for February, 30 or 31 otherwise.
                monthCal.set(curyear, curmonth - 1, 1);
                int maxDay = monthCal.getActualMaximum(Calendar.DAY_OF_MONTH);
                // In the current year and month days start at ri, e.g. ri=20 in a 30-day month
                // gives 20 through 30.
                if (curyear == nian && curmonth == yue) {
                    for (int i = ri; i <= maxDay; i++) {
                        dayt.add(i < 10 ? "0" + i : "" + i);
                    }
                } else {
                    for (int i = 1; i <= maxDay; i++) {
                        dayt.add(i < 10 ? "0" + i : "" + i);
                    }
                }
                pv_day.setData(dayt);
            }
        });

        // A preselection hands its values as plain String.valueOf text to setData2 together with
        // each list.
        if (selectedYear != 0) {
            //设置年月日
            pv_year.setData2(year_list, String.valueOf(selectedYear));
            pv_month.setData2(month_list, String.valueOf(selectedMonth));
            pv_day.setData2(day_list, String.valueOf(selectedDay));
        } else {
            //设置年月日
            pv_year.setData(year_list);
            pv_month.setData(month_list);
            pv_day.setData(day_list);
        }

        return this;
    }

    /**
     * 标题
     */
    public MyDataPickerViewDialog setTitle(String title) {
        tv_dataset_title.setText(title);
        return this;
    }

    /**
     * 取消方法
     */
    public MyDataPickerViewDialog selectCancel(final View.OnClickListener listener) {
        // The caller's listener runs first, then the dialog closes; a null listener throws only
        // when the button is clicked.
        tv_dataset_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * 确定方法
     */
    public MyDataPickerViewDialog selectDone(final View.OnClickListener listener) {
        tv_dataset_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * 时间获取方法
     */
    public static String TimeCount() {
        // Joins the wheels' current text with slashes, e.g. year text Y, month 03 and day 07 give
        // Y/03/07; the wheels stay null until some builder call has run.
        builder = new StringBuilder();
        String yearValue = pv_year.getTextcontent();
        String monthValue = pv_month.getTextcontent();
        String dayValue = pv_day.getTextcontent();
        builder.append(yearValue).append("/" + monthValue).append("/" + dayValue);
        return builder.toString();
    }


    /**
     * Needs builder first, since dialog is null until builder creates it.
     */
    public void show() {
        dialog.show();
    }
}
