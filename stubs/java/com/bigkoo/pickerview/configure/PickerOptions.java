// Small replacement for the PickerView library's settings holder, written from this app's calls:
// what the builders collect for the picker views.
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class PickerOptions {
    public final Context context;
    public OnOptionsSelectListener optionsSelectListener;
    public OnTimeSelectListener timeSelectListener;
    public String title = "";
    public String cancelText = "取消";
    public String submitText = "确定";
    public int cancelColor = Color.parseColor("#057DFF");
    public int submitColor = Color.parseColor("#057DFF");
    /** Which of year, month, day, hour, minute, second the time picker shows. */
    public boolean[] type = {true, true, true, false, false, false};
    public Calendar startDate, endDate;
    public String[] labels = {"年", "月", "日", "时", "分", "秒"};
    public boolean centerLabel = true;
    /** The view the picker would be attached to; these pickers show as dialogs instead. */
    public ViewGroup decorView;

    public PickerOptions(Context context) {
        this.context = context;
    }
}
