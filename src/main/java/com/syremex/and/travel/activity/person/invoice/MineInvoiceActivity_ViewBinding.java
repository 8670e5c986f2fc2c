/*
 * Binds MineInvoiceActivity's list, empty view and bottom bar, plus two clickable views whose
 * click listeners call setBtn_invoice and checkAll. unbind nulls the fields, detaches both
 * listeners, and throws IllegalStateException if called twice.
 */
package com.syremex.and.travel.activity.person.invoice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syremex.and.travel.R;

public class MineInvoiceActivity_ViewBinding implements Unbinder {
  private MineInvoiceActivity target;

  /**
   * The clickable views are kept here, apart from the target's fields, so unbind can still detach
   * their listeners after those fields have been nulled.
   */
  private View view_btn_invoice;
  private View view_check_all;

  @UiThread
  public MineInvoiceActivity_ViewBinding(MineInvoiceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MineInvoiceActivity_ViewBinding(final MineInvoiceActivity target, View source) {
    this.target = target;

    View view;
    target.list_invoice = Utils.findRequiredViewAsType(source, R.id.list_invoice, "field 'list_invoice'", RecyclerView.class);
    target.lay_none = Utils.findRequiredViewAsType(source, R.id.lay_none, "field 'lay_none'", LinearLayout.class);
    target.ln_bottom = Utils.findRequiredViewAsType(source, R.id.ln_bottom, "field 'ln_bottom'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_invoice, "field 'btn_invoice' and method 'setBtn_invoice'");
    target.btn_invoice = Utils.castView(view, R.id.btn_invoice, "field 'btn_invoice'", TextView.class);
    view_btn_invoice = view;
    // ButterKnife's debouncing listener ignores clicks that arrive in quick succession, so a
    // double tap does not open the next screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setBtn_invoice();
      }
    });
    view = Utils.findRequiredView(source, R.id.check_all, "field 'check_all' and method 'checkAll'");
    target.check_all = Utils.castView(view, R.id.check_all, "field 'check_all'", CheckBox.class);
    view_check_all = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam casts the clicked view to CheckBox for checkAll's parameter and fails with an
        // exception naming the method and parameter if the type does not match.
        target.checkAll(Utils.<CheckBox>castParam(p0, "doClick", 0, "checkAll", 0));
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MineInvoiceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list_invoice = null;
    target.lay_none = null;
    target.ln_bottom = null;
    target.btn_invoice = null;
    target.check_all = null;

    // Removing the listeners stops the views from keeping the binding and the activity reachable
    // after unbind.
    view_btn_invoice.setOnClickListener(null);
    view_btn_invoice = null;
    view_check_all.setOnClickListener(null);
    view_check_all = null;
  }
}
