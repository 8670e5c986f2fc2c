/*
 * Drives the invoice flow from the user centre. `unInvoiced` opens the invoice list, then places,
 * drives and pays one trip per end given and keeps each order id in `trips`. It then opens the
 * un-invoiced orders and waits until they show that many rows. `fares` sums the pay amounts the
 * back end holds for those trips, so the amount on the form can be checked. The first test
 * invoices both trips to a company by e-mail, then checks the list entry, the read-only detail and
 * the now empty un-invoiced list. The second test submits an incomplete form step by step,
 * checking each toast and that no invoice reached the back end.
 */
package com.syremex.and.travel.activity.person.invoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.syremex.and.travel.R;
import com.syremex.and.travel.activity.person.UserCentreTest;
import com.syremex.and.travel.util.DoubleUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InvoiceActivityTest extends UserCentreTest {

    private static int rows(RecyclerView list) {
        // Zero while no adapter is set, so waits on the count don't throw before the first answer.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /**
     * Order ids of the trips paid in this test, in the order they were made; `fares` reads them.
     */
    private final List<String> trips = new ArrayList<>();
    /**
     * The invoice list screen that `unInvoiced` opens; the first test later reopens it and opens a
     * detail from it.
     */
    private InvoiceActivity invoices;

    private double fares() {
        double sum = 0;
        // The amount sits in the order's `_pay` map and goes through `String.valueOf` before
        // parsing, so a stored number and a numeric string both parse. For example, fares of 23.5
        // and 31 sum to 54.5.
        for (String trip : trips) sum += Double.parseDouble(String.valueOf(((Map<?, ?>) server.order(trip).get("_pay")).get("pay_amount")));
        return sum;
    }

    /** Paid trips, then from the user centre: my invoices, its title button, the un-invoiced orders waiting. */
    private MineInvoiceActivity unInvoiced(String... ends) throws Exception {
        invoices = open(userCentre(), R.id.lay_invoice, InvoiceActivity.class);
        for (String end : ends) {
            String trip = order(end);
            driveToEnd(trip);
            pay(trip);
            trips.add(trip);
        }
        // The title's right button of the invoice list leads to the orders not yet invoiced.
        MineInvoiceActivity mine = open(invoices, invoices.layout.rightBtn, MineInvoiceActivity.class);
        // Waits until every trip just paid is listed.
        waitFor(() -> rows(mine.list_invoice) == ends.length);
        return mine;
    }

    private static void type(PutInvoiceActivity put, int id, String text) {
        ((EditText) put.findViewById(id)).setText(text);
    }

    private static String field(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void submitShows(PutInvoiceActivity put, String toast) {
        // An incomplete form must show exactly the given toast and stay open.
        click(put.findViewById(R.id.text_submit));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertFalse(put.isFinishing());
    }

    @Test
    public void twoPaidTripsAreInvoicedToACompanyByEmailAndLeaveTheUnInvoicedList() throws Exception {
        MineInvoiceActivity mine = unInvoiced("西直门", "颐和园");
        RecyclerView list = mine.list_invoice;
        text(list, 1, R.id.text_start);
        // Check-all follows the item boxes: one of two checked leaves it off, and both checked
        // turn it on.
        list.getChildAt(0).findViewById(R.id.check_item).performClick();
        assertFalse(mine.check_all.isChecked());
        list.getChildAt(1).findViewById(R.id.check_item).performClick();
        assertTrue(mine.check_all.isChecked());

        PutInvoiceActivity put = open(mine, mine.btn_invoice, PutInvoiceActivity.class);
        // Formatting the summed fares with `DoubleUtils` gives the string the form is expected to
        // show as its money.
        String amount = DoubleUtils.toDouble(fares());
        waitFor(() -> amount.equals(field(put, R.id.text_money)));
        // Choosing a company is what makes the tax number apply.
        click(put.check_company);
        type(put, R.id.edit_head, "北京某某科技有限公司");
        type(put, R.id.edit_number, "91110000MA01ABCD2X");
        // check_text (e-invoice by e-mail) is set INVISIBLE in onCreate, so it is clicked here rather than tapped.
        click(put.check_text);
        type(put, R.id.edit_address_email, "fp@example.cn");
        type(put, R.id.edit_more, "两次行程");
        click(put.findViewById(R.id.text_submit));
        // A successful submit closes the form and also the un-invoiced list it came from.
        waitFor(put::isFinishing);
        assertTrue(mine.isFinishing());

        // Reopening the list makes it load again and show the new application.
        reopen(invoices);
        waitFor(() -> rows(invoices.list_invoice) == 1);
        assertEquals("北京某某科技有限公司", text(invoices.list_invoice, 0, R.id.invoice_company));
        // The list shows the amount followed by the 元 suffix.
        assertEquals(amount + "元", text(invoices.list_invoice, 0, R.id.invoice_money));
        assertEquals("已申请", text(invoices.list_invoice, 0, R.id.invoice_status));

        // The content field was never typed into; the detail shows the value the form filled in on
        // load.
        InvoiceDetailActivity detail = open(invoices, invoices.list_invoice.getChildAt(0).findViewById(R.id.ll_item), InvoiceDetailActivity.class);
        assertTrue(detail.check_company.isChecked());
        assertTrue(detail.check_text.isSelected());
        assertEquals(View.VISIBLE, detail.lay_address_1.getVisibility());
        assertEquals("北京某某科技有限公司", field(detail, R.id.edit_head));
        assertEquals("91110000MA01ABCD2X", field(detail, R.id.edit_number));
        assertEquals("客运服务费", field(detail, R.id.edit_content));
        assertEquals("fp@example.cn", field(detail, R.id.edit_address_email));
        assertEquals("两次行程", field(detail, R.id.edit_more));
        assertEquals(amount, field(detail, R.id.text_money));
        // The detail is read-only: the head field is disabled and the submit button is gone.
        assertFalse(detail.edit_head.isEnabled());
        assertEquals(View.GONE, detail.text_submit.getVisibility());

        MineInvoiceActivity after = open(invoices, invoices.layout.rightBtn, MineInvoiceActivity.class);
        // The invoiced trips no longer appear, so the none view shows and the list is empty.
        waitFor(() -> after.lay_none.getVisibility() == View.VISIBLE);
        assertEquals(0, rows(after.list_invoice));
    }

    @Test
    public void theFormNamesTheFirstMissingFieldAndSendsNothing() throws Exception {
        // The number of invoices held before the test, used at the end to show that no submission
        // got through.
        int applied = server.invoices().size();
        MineInvoiceActivity mine = unInvoiced("西直门");
        click(mine.check_all);
        PutInvoiceActivity put = open(mine, mine.btn_invoice, PutInvoiceActivity.class);
        // The content field filling in marks the form as loaded.
        waitFor(() -> !field(put, R.id.edit_content).isEmpty());
        // Until e-invoice is chosen, the postal address block shows and the e-mail block is
        // hidden.
        assertEquals(View.VISIBLE, put.lay_address_2.getVisibility());
        assertEquals(View.GONE, put.lay_address_1.getVisibility());

        // With nothing filled, the first toast names the head.
        submitShows(put, "请填写发票抬头");
        type(put, R.id.edit_head, "北京某某科技有限公司");
        click(put.check_company);
        submitShows(put, "请填写纳税人识别号");
        // Clicking `check_member` drops the tax number demand. The recipient, the phone and the
        // address are then asked for in turn.
        click(put.check_member);
        submitShows(put, "请填写收件人");
        type(put, R.id.edit_recipient, "张三");
        submitShows(put, "请填写收件人电话");
        type(put, R.id.edit_Contact_number, "13800000000");
        submitShows(put, "请填写接收地址");
        // Choosing e-invoice switches the demand to the e-mail address.
        click(put.check_text);
        submitShows(put, "请填写电子邮件");
        assertEquals(applied, server.invoices().size());
    }
}
