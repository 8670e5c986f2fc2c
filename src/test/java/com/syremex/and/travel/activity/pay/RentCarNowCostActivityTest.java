/*
 * Creates an order through the mobile API for a newly signed-in user and advances it five steps on
 * the test server so that it ends. It then opens RentCarNowCostActivity with the order id and type
 * 1, and checks the cost list, the car and status labels, and the total. The total is checked
 * against the `pay_amount` the server stored for that order. The server's `_pay` map is read
 * before the screen starts, so the expected value does not depend on the screen.
 */
package com.syremex.and.travel.activity.pay;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.syremex.and.travel.AppTest;
import com.syremex.and.travel.R;
import com.syremex.and.travel.util.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

public class RentCarNowCostActivityTest extends AppTest {

    /**
     * Reads the current text of the view with the given id. The cast means the id must name a
     * TextView under the activity.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheCarAndEveryCostLineOfAnEndedOrder() throws Exception {
        signIn("13800000032");
        String orderId = post("/travel/mobile/createOrder", "carGroupId", "g2", "start_poinit", "西单", "end_point", "国贸",
                "start_poinit_location_lat", "39.9073", "start_poinit_location_lon", "116.3740",
                "end_point_location_lat", "39.9087", "end_point_location_lon", "116.4600").getJSONObject("data").getString("orderId");
        // Five advance calls take the order from creation to its ended state, the same count
        // UserCentreTest.driveToEnd uses.
        for (int step = 0; step < 5; step++) server.advance(orderId, null, null, null);
        Map<String, Object> pay = (Map<String, Object>) server.order(orderId).get("_pay");

        Activity activity = Robolectric.buildActivity(RentCarNowCostActivity.class,
                new Intent().putExtra("order_Id", orderId).putExtra("type", 1)).setup().get();
        RecyclerView costs = activity.findViewById(R.id.list_show_cost);
        // The adapter is null until the screen has filled the list, so the test waits for it
        // before reading the count, which would otherwise throw.
        waitFor(() -> costs.getAdapter() != null);
        assertEquals(5, costs.getAdapter().getItemCount());
        assertEquals("舒适型", text(activity, R.id.text_car_type));
        assertEquals("预约用车", text(activity, R.id.text_car_status));
        // The expected text is the server's pay_amount turned into a string and passed through
        // AppUtils.setDouble, so the test compares formatted text rather than numbers.
        assertEquals(AppUtils.setDouble(pay.get("pay_amount") + ""), text(activity, R.id.text_cost));
    }
}
