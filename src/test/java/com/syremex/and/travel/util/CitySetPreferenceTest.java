package com.syremex.and.travel.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.gson.Gson;
import com.syremex.and.travel.bean.CityBean;

import com.syremex.and.travel.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

public class CitySetPreferenceTest extends AppTest {

    private static String json(String city) {
        return new Gson().toJson(new CityBean("1", "c", "CN", "p", city, "d", "0", city.substring(0, 1), 0));
    }

    @Test
    public void citiesComeBackNewestFirstAfterANewInstanceReadsThem() {
        Context context = RuntimeEnvironment.getApplication();
        CitySetPreference preference = new CitySetPreference(context);
        preference.clear();
        preference.putCity("Beijing", json("Beijing"));
        preference.putCity("Shanghai", json("Shanghai"));
        preference.putCity("Wuhan", json("Wuhan"));
        preference.putCity("Beijing", json("Beijing"));

        ArrayList<String> order = new ArrayList<>(new CitySetPreference(context).getCity().keySet());
        assertEquals(java.util.Arrays.asList("Beijing", "Wuhan", "Shanghai"), order);
    }
}
