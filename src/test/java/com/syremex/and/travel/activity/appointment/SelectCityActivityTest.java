/*
 * Robolectric test of the city picker. It picks one city by jumping through the index strip and
 * another through the search box. It checks that each pick comes back as the result and goes to
 * the front of the city history list in LocationApplication. The second launch depends on the
 * history left by the first pick. The find helper is also used by the flight lookup test.
 */
package com.syremex.and.travel.activity.appointment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.syremex.and.travel.AppTest;
import com.syremex.and.travel.R;
import com.syremex.and.travel.application.LocationApplication;
import com.syremex.and.travel.bean.CityBean;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SelectCityActivityTest extends AppTest {

    /** The first view under root showing the text, or null. */
    public static TextView find(View root, String text) {
        // The search is depth-first. A view is tested before its children, and children are
        // visited in order, so the earliest match in that order is returned.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        // A view that is neither a matching TextView nor a ViewGroup ends the branch with null.
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = find(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        return null;
    }

    private static CityBean picked(Activity activity) {
        // The result code is asserted before the intent is read, so a pick that did not succeed
        // fails on the assertion rather than later on the cast.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return (CityBean) shadowOf(activity).getResultIntent().getSerializableExtra("city");
    }

    @Test
    public void picksACityFromTheListAndBySearchAndKeepsItFirstInTheHistory() {
        Activity activity = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.list_city);
        // The list has loaded once its section header text appears.
        waitFor(() -> find(list, "热门城市") != null);
        View index = activity.findViewById(R.id.list_name);
        // The index strip is split into eight equal rows. row * 4.5 is the middle of the fifth
        // row: for a height of 800, row is 100 and y is 450.
        float row = index.getHeight() / 8f;
        // obtain takes downTime 0, eventTime 0, ACTION_DOWN, x 1, that y and meta state 0.
        // Touching the index makes the list show the wanted city.
        index.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, row * 4.5f, 0));
        waitFor(() -> find(list, "杭州") != null);
        find(list, "杭州").performClick();
        assertEquals("杭州", picked(activity).getCity());
        // The picked city is now at index 0 of the history list.
        assertEquals("杭州", LocationApplication.getInstance().getCityBeanList().get(0).getCity());

        Activity again = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
        RecyclerView search = again.findViewById(R.id.list_search_name);
        // On the second launch the history section shows, because the first pick stored a city.
        waitFor(() -> find(again.findViewById(R.id.list_city), "历史城市") != null);
        ((EditText) again.findViewById(R.id.edit_search)).setText("西");
        waitFor(() -> find(search, "西安") != null);
        find(search, "西安").performClick();
        assertEquals("西安", picked(again).getCity());
        assertEquals("西安", LocationApplication.getInstance().getCityBeanList().get(0).getCity());
        // The earlier pick moves to second place behind the newer one.
        assertEquals("杭州", LocationApplication.getInstance().getCityBeanList().get(1).getCity());
    }
}
