/*
 * Binds an invoice row holder's four TextViews and its ll_item container from the item view. It
 * also attaches a click listener to ll_item that forwards to the holder's clickItem. unbind nulls
 * those fields and detaches the listener. A missing view or a view of the wrong type makes the
 * constructor throw.
 */
package com.syremex.and.travel.activity.person.invoice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syremex.and.travel.R;

public class InvoiceActivity$InvoiceAdapter$InvoiceHolder_ViewBinding implements Unbinder {
  private InvoiceActivity.InvoiceAdapter.InvoiceHolder target;

  /**
   * Keeps its own reference to the clicked view, because unbind nulls target.ll_item but still has
   * to remove the listener from that view.
   */
  private View llItemView;

  @UiThread
  public InvoiceActivity$InvoiceAdapter$InvoiceHolder_ViewBinding(final InvoiceActivity.InvoiceAdapter.InvoiceHolder target,
      View source) {
    this.target = target;

    target.invoice_company = Utils.findRequiredViewAsType(source, R.id.invoice_company, "field 'invoice_company'", TextView.class);
    target.invoice_money = Utils.findRequiredViewAsType(source, R.id.invoice_money, "field 'invoice_money'", TextView.class);
    target.invoice_time = Utils.findRequiredViewAsType(source, R.id.invoice_time, "field 'invoice_time'", TextView.class);
    target.invoice_status = Utils.findRequiredViewAsType(source, R.id.invoice_status, "field 'invoice_status'", TextView.class);
    // A single lookup serves both the field and the click method; castView then checks that the
    // view is a LinearLayout.
    View view = Utils.findRequiredView(source, R.id.ll_item, "field 'll_item' and method 'clickItem'");
    target.ll_item = Utils.castView(view, R.id.ll_item, "field 'll_item'", LinearLayout.class);
    llItemView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a double tap calls clickItem
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickItem(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InvoiceActivity.InvoiceAdapter.InvoiceHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.invoice_company = null;
    target.invoice_money = null;
    target.invoice_time = null;
    target.invoice_status = null;
    target.ll_item = null;

    // Removing the listener stops the view from keeping a reference to the unbound holder.
    llItemView.setOnClickListener(null);
    llItemView = null;
  }
}
