/*
 * Ends and pays a trip for a new user, opens the wallet from the user centre, and checks that it
 * lists one trip row shown as money out. The row's amount is the fare with a minus sign, two
 * decimals and the yuan suffix, in the red colour resource.
 */
package com.syremex.and.travel.activity.person;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syremex.and.travel.R;

import org.junit.Test;

import java.util.Map;

public class MinePackageActivityTest extends UserCentreTest {

    @Test
    public void theWalletListsATripPaymentAsMoneyOut() throws Exception {
        UserCenterActivity centre = userCentre();
        String trip = order("西直门");
        driveToEnd(trip);
        pay(trip);
        // The fare comes from the server's `_pay` map for the order. For a pay_amount of 23.5, the
        // expected row text is -23.50元.
        double fare = Double.parseDouble(String.valueOf(((Map<?, ?>) server.order(trip).get("_pay")).get("pay_amount")));

        MinePackageActivity wallet = open(centre, R.id.lay_package, MinePackageActivity.class);
        ListView list = wallet.findViewById(R.id.lv_packages);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, list.getVisibility());
        // The first row is built directly through the adapter instead of being read from the
        // laid-out children.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("网约车行程", ((TextView) row.findViewById(R.id.tv_type)).getText().toString());
        TextView money = row.findViewById(R.id.tv_wallet);
        assertEquals(String.format("-%.2f元", fare), money.getText().toString());
        assertEquals(wallet.getResources().getColor(R.color.red), money.getCurrentTextColor());
    }
}
