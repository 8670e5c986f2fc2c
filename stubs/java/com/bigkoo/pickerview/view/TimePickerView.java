// Small replacement for the PickerView library's TimePickerView, written from this app's calls:
// one wheel per shown field (year, month, day, hour, minute, second), each limited so the picked time stays
// within the range; it starts at the current time and submit reports the picked time.
package com.bigkoo.pickerview.view;

import android.view.View;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;

import java.util.Calendar;
import java.util.Locale;

/**
 * Unlike the library's picker, this one is built from six independent wheels, and each change
 * re-limits every wheel so the picked time stays inside the range.
 */
public class TimePickerView extends BasePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final WheelView[] wheel = new WheelView[6];
    private final int[] value = new int[6];
    private final int[] min = new int[6];
    private final int[] start, end;

    public TimePickerView(PickerOptions options) {
        super(options);
        Calendar from = options.startDate;
        if (from == null) {
            from = Calendar.getInstance();
            from.set(1900, Calendar.JANUARY, 1, 0, 0, 0);
        }
        Calendar to = options.endDate;
        if (to == null) {
            to = Calendar.getInstance();
            to.set(2100, Calendar.DECEMBER, 31, 23, 59, 59);
        }
        start = fields(from);
        end = fields(to);
        int[] now = fields(Calendar.getInstance());
        System.arraycopy(now, 0, value, 0, 6);
        for (int k = 0; k < 6; k++) {
            final int field = k;
            // setCyclic is never called here, so each wheel keeps this WheelView's looping
            // default, where the library applies the options' cyclic flag, which is off unless
            // set.
            wheel[k] = addWheel();
            wheel[k].setLabel(options.labels[k]);
            wheel[k].isCenterLabel(options.centerLabel);
            wheel[k].setVisibility(options.type[k] ? View.VISIBLE : View.GONE);
            wheel[k].setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    value[field] = min[field] + index;
                    fill();
                }
            });
        }
        // The wheels open on the current time, clamped into the range, even when the options carry
        // a date, where the library opens on that date.
        fill();
    }

    /** Year, month (1-12), day, hour, minute, second. */
    private static int[] fields(Calendar c) {
        int[] f = new int[6];
        for (int k = 0; k < 6; k++) f[k] = c.get(FIELDS[k]);
        f[1]++;
        return f;
    }

    /** Limits each field, from the year down, to what keeps the time inside the range. */
    private void fill() {
        boolean atStart = true, atEnd = true;
        for (int k = 0; k < 6; k++) {
            int lo = k == 0 ? start[0] : (k == 1 || k == 2) ? 1 : 0;
            int hi;
            if (k == 0) hi = end[0];
            else if (k == 1) hi = 12;
            else if (k == 2) hi = daysIn(value[0], value[1]);
            else if (k == 3) hi = 23;
            else hi = 59;
            if (atStart) lo = Math.max(lo, start[k]);
            if (atEnd) hi = Math.min(hi, end[k]);
            if (hi < lo) hi = lo;
            value[k] = Math.max(lo, Math.min(hi, value[k]));
            min[k] = lo;
            wheel[k].setAdapter(new NumberAdapter(lo, hi, k >= 3));
            wheel[k].setCurrentItem(value[k] - lo);
            atStart &= value[k] == start[k];
            atEnd &= value[k] == end[k];
        }
    }

    private static int daysIn(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    @Override
    protected void onSubmit(View v) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(value[0], value[1] - 1, value[2], value[3], value[4], value[5]);
        options.timeSelectListener.onTimeSelect(c.getTime(), v);
    }

    private static class NumberAdapter implements WheelAdapter<String> {
        private final int lo, hi;
        private final boolean twoDigits;

        NumberAdapter(int lo, int hi, boolean twoDigits) {
            this.lo = lo;
            this.hi = hi;
            this.twoDigits = twoDigits;
        }

        @Override
        public int getItemsCount() {
            return hi - lo + 1;
        }

        @Override
        public String getItem(int index) {
            return twoDigits ? String.format(Locale.US, "%02d", lo + index) : String.valueOf(lo + index);
        }
    }
}
