/*
 * Sets the invoice list and its empty view on an InvoiceActivity by looking them up by id, and
 * unbind clears both fields again. The constructors do the lookups, and unbind may run only once
 * per binding.
 */
package com.syremex.and.travel.activity.person.invoice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syremex.and.travel.R;

/**
 * Binds the invoice list and its empty view of InvoiceActivity.
 */
public class InvoiceActivity_ViewBinding implements Unbinder {
  private InvoiceActivity target;

  @UiThread
  public InvoiceActivity_ViewBinding(InvoiceActivity target) {
    // The decor view is the root of the whole window, so the ids are searched across the
    // activity's full layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InvoiceActivity_ViewBinding(InvoiceActivity target, View source) {
    this.target = target;

    // Butter Knife throws here if the id is missing or the view has another type, and the quoted
    // text names the field in that error.
    target.list_invoice = Utils.findRequiredViewAsType(source, R.id.list_invoice, "field 'list_invoice'", RecyclerView.class);
    target.lay_none = Utils.findRequiredViewAsType(source, R.id.lay_none, "field 'lay_none'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InvoiceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target makes a second unbind fail at the check above.
    this.target = null;

    target.list_invoice = null;
    target.lay_none = null;
  }
}
