/*
 * Binds SelectCouponActivity's ln_msg field to the ll_have_not view under a source view,
 * defaulting to the decor view, and nulls it in unbind. Only this field is handled; list_coupon is
 * not touched here.
 */
package com.syremex.and.travel.activity.person.coupon;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syremex.and.travel.R;

public class SelectCouponActivity_ViewBinding implements Unbinder {
  private SelectCouponActivity target;

  @UiThread
  public SelectCouponActivity_ViewBinding(SelectCouponActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectCouponActivity_ViewBinding(SelectCouponActivity target, View source) {
    this.target = target;

    target.ln_msg = Utils.findRequiredViewAsType(source, R.id.ll_have_not, "field 'ln_msg'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectCouponActivity target = this.target;
    // A second unbind throws, because target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ln_msg = null;
  }
}
