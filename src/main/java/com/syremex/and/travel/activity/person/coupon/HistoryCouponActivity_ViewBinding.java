/*
 * Binds HistoryCouponActivity's pager and tabLayout fields by looking up their ids under a source
 * view, which defaults to the window's decor view, and clears them again in unbind.
 * findRequiredViewAsType throws if a view is missing or has the wrong type.
 */
package com.syremex.and.travel.activity.person.coupon;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syremex.and.travel.R;

public class HistoryCouponActivity_ViewBinding implements Unbinder {
  private HistoryCouponActivity target;

  @UiThread
  public HistoryCouponActivity_ViewBinding(HistoryCouponActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HistoryCouponActivity_ViewBinding(HistoryCouponActivity target, View source) {
    this.target = target;

    target.pager = Utils.findRequiredViewAsType(source, R.id.pager_coupon_fragments, "field 'pager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.lay_tab, "field 'tabLayout'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryCouponActivity target = this.target;
    // Unbinding works only once: target is cleared first, so a second call throws instead of
    // nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pager = null;
    target.tabLayout = null;
  }
}
