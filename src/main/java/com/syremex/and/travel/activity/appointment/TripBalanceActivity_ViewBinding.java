/*
 * Connects TripBalanceActivity's annotated fields to the views in its layout and forwards taps to
 * its click and priceRule methods. The constructor looks up each id under the given root and casts
 * the view to the field's type; a missing id makes Utils.findRequiredView throw. The five views
 * that take taps are also kept in fields here, so unbind can remove their listeners after it
 * clears the activity's view fields. unbind may run only once.
 */
package com.syremex.and.travel.activity.appointment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syremex.and.travel.R;

public class TripBalanceActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private TripBalanceActivity target;

  /**
   * Tapped views are held here only so unbind can detach their listeners.
   */
  private View view2131690170;

  private View view2131690166;

  private View view2131689926;

  private View view2131690169;

  private View view2131690164;

  @UiThread
  public TripBalanceActivity_ViewBinding(TripBalanceActivity target) {
    // Uses the window's decor view as the search root, so the activity must already have called
    // setContentView, as its onCreate does before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TripBalanceActivity_ViewBinding(final TripBalanceActivity target, View source) {
    this.target = target;

    View view;
    target.text_start = Utils.findRequiredViewAsType(source, R.id.text_start, "field 'text_start'", TextView.class);
    target.text_low = Utils.findRequiredViewAsType(source, R.id.text_low, "field 'text_low'", TextView.class);
    target.text_time_away = Utils.findRequiredViewAsType(source, R.id.text_time_away, "field 'text_time_away'", TextView.class);
    target.text_time_add_away = Utils.findRequiredViewAsType(source, R.id.text_time_add_away, "field 'text_time_add_away'", TextView.class);
    target.text_end = Utils.findRequiredViewAsType(source, R.id.text_end, "field 'text_end'", TextView.class);
    target.text_start_cost = Utils.findRequiredViewAsType(source, R.id.text_start_cost, "field 'text_start_cost'", TextView.class);
    target.text_time = Utils.findRequiredViewAsType(source, R.id.text_time, "field 'text_time'", TextView.class);
    target.text_time_cost = Utils.findRequiredViewAsType(source, R.id.text_time_cost, "field 'text_time_cost'", TextView.class);
    target.text_distance = Utils.findRequiredViewAsType(source, R.id.text_distance, "field 'text_distance'", TextView.class);
    target.text_distance_cost = Utils.findRequiredViewAsType(source, R.id.text_distance_cost, "field 'text_distance_cost'", TextView.class);
    target.text_time_add = Utils.findRequiredViewAsType(source, R.id.text_time_add, "field 'text_time_add'", TextView.class);
    target.text_time_add_cost = Utils.findRequiredViewAsType(source, R.id.text_time_add_cost, "field 'text_time_add_cost'", TextView.class);
    target.text_cost = Utils.findRequiredViewAsType(source, R.id.text_cost, "field 'text_cost'", TextView.class);
    target.text_coupon = Utils.findRequiredViewAsType(source, R.id.text_coupon, "field 'text_coupon'", TextView.class);
    target.text_pay = Utils.findRequiredViewAsType(source, R.id.text_pay, "field 'text_pay'", TextView.class);
    // text_button is both stored in a field and wired to click; the description string names both
    // for the error message if the view is missing.
    view = Utils.findRequiredView(source, R.id.text_button, "field 'text_button' and method 'click'");
    target.text_button = Utils.castView(view, R.id.text_button, "field 'text_button'", TextView.class);
    view2131690170 = view;
    // The debouncing listener suppresses a burst of repeated taps before calling doClick, which
    // forwards the view so click can branch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.text_start_time = Utils.findRequiredViewAsType(source, R.id.text_start_time, "field 'text_start_time'", TextView.class);
    target.text_end_time = Utils.findRequiredViewAsType(source, R.id.text_end_time, "field 'text_end_time'", TextView.class);
    target.lay_time_add_cost = Utils.findRequiredViewAsType(source, R.id.lay_time_add_cost, "field 'lay_time_add_cost'", LinearLayout.class);
    // The coupon row, contact link and complaint link all route to the same click method.
    view = Utils.findRequiredView(source, R.id.lay_coupons, "field 'lay_coupons' and method 'click'");
    target.lay_coupons = Utils.castView(view, R.id.lay_coupons, "field 'lay_coupons'", LinearLayout.class);
    view2131690166 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_contact, "field 'text_contact' and method 'click'");
    target.text_contact = Utils.castView(view, R.id.text_contact, "field 'text_contact'", TextView.class);
    view2131689926 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_compaint, "field 'text_compaint' and method 'click'");
    target.text_compaint = Utils.castView(view, R.id.text_compaint, "field 'text_compaint'", TextView.class);
    view2131690169 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.img_coupon = Utils.findRequiredViewAsType(source, R.id.img_coupon, "field 'img_coupon'", ImageView.class);
    // The price-rule row has no field in the activity; it is looked up only to attach the
    // priceRule listener.
    view = Utils.findRequiredView(source, R.id.lay_price_rule, "method 'priceRule'");
    view2131690164 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.priceRule();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TripBalanceActivity target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text_start = null;
    target.text_low = null;
    target.text_time_away = null;
    target.text_time_add_away = null;
    target.text_end = null;
    target.text_start_cost = null;
    target.text_time = null;
    target.text_time_cost = null;
    target.text_distance = null;
    target.text_distance_cost = null;
    target.text_time_add = null;
    target.text_time_add_cost = null;
    target.text_cost = null;
    target.text_coupon = null;
    target.text_pay = null;
    target.text_button = null;
    target.text_start_time = null;
    target.text_end_time = null;
    target.lay_time_add_cost = null;
    target.lay_coupons = null;
    target.text_contact = null;
    target.text_compaint = null;
    target.img_coupon = null;

    // Listeners are removed and the view references dropped, so the binding no longer holds any
    // views after unbind.
    view2131690170.setOnClickListener(null);
    view2131690170 = null;
    view2131690166.setOnClickListener(null);
    view2131690166 = null;
    view2131689926.setOnClickListener(null);
    view2131689926 = null;
    view2131690169.setOnClickListener(null);
    view2131690169 = null;
    view2131690164.setOnClickListener(null);
    view2131690164 = null;
  }
}
