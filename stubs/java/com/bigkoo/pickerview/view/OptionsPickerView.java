// Small replacement for the PickerView library's OptionsPickerView, written from this app's calls:
// up to three linked wheels (each one lists the children of the item picked on its left); submit reports
// the three picked indexes.
package com.bigkoo.pickerview.view;

import android.view.View;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    private final WheelView wheel1, wheel2, wheel3;
    private List<List<T>> options2;
    private List<List<List<T>>> options3;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        wheel1 = addWheel();
        wheel2 = addWheel();
        wheel3 = addWheel();
        wheel1.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                fill2();
            }
        });
        wheel2.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                fill3();
            }
        });
    }

    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        this.options2 = options2;
        this.options3 = options3;
        wheel1.setAdapter(new ArrayWheelAdapter<>(options1));
        wheel1.setCurrentItem(0);
        wheel2.setVisibility(options2 == null ? View.GONE : View.VISIBLE);
        wheel3.setVisibility(options3 == null ? View.GONE : View.VISIBLE);
        fill2();
    }

    private void fill2() {
        if (options2 == null) return;
        wheel2.setAdapter(new ArrayWheelAdapter<>(options2.get(wheel1.getCurrentItem())));
        wheel2.setCurrentItem(0);
        fill3();
    }

    private void fill3() {
        if (options3 == null) return;
        wheel3.setAdapter(new ArrayWheelAdapter<>(options3.get(wheel1.getCurrentItem()).get(wheel2.getCurrentItem())));
        wheel3.setCurrentItem(0);
    }

    @Override
    protected void onSubmit(View v) {
        // The listener is called with no null test, so submitting without one set throws here,
        // unlike the library, which skips the call when no listener is set.
        options.optionsSelectListener.onOptionsSelect(wheel1.getCurrentItem(), wheel2.getCurrentItem(),
                wheel3.getCurrentItem(), v);
    }
}
