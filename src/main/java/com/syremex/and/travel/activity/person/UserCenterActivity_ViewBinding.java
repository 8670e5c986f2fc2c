/*
 * Looks up nineteen views in UserCenterActivity's layout by resource id, stores them in the
 * activity's fields, and routes clicks on thirteen of them to the activity's single viewOnClicked
 * method. The constructor does all of the binding, and unbind reverses it by nulling the target's
 * fields, detaching each click listener and dropping the private view references. The private
 * *_view fields exist so unbind can still reach the clickable views after the target's fields are
 * cleared. The instance holds the target only between these two calls, and unbind can succeed just
 * once.
 */
package com.syremex.and.travel.activity.person;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syremex.and.travel.R;
import com.syremex.and.travel.view.MyCircleImageView;

public class UserCenterActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by the first unbind; unbind treats a null value as a second
   * call.
   */
  private UserCenterActivity target;

  /**
   * Each *_view field keeps the raw view that received a listener, so unbind can remove that
   * listener later; display-only views get no such field.
   */
  private View img_person_view;

  private View img_user_back_view;

  private View img_user_setting_view;

  private View img_user_message_view;

  private View lay_person_trip_view;

  private View lay_trip_view;

  private View lay_coupons_view;

  private View lay_package_view;

  private View lay_invoice_view;

  private View lay_share_view;

  private View text_person_logout_view;

  private View text_person_view;

  private View lay_interCity_trip_view;

  /**
   * Binds against the window's decor view, which contains whatever setContentView inflated, so the
   * activity's layout must already be set before this runs.
   */
  @UiThread
  public UserCenterActivity_ViewBinding(UserCenterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserCenterActivity_ViewBinding(final UserCenterActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.img_person, "field 'img_person' and method 'viewOnClicked'");
    target.img_person = Utils.castView(view, R.id.img_person, "field 'img_person'", MyCircleImageView.class);
    img_person_view = view;
    // DebouncingOnClickListener uses one enabled flag shared by all such listeners, so a click
    // that arrives before the main thread runs the re-enable posted by the previous click is
    // ignored, on this view or any other debounced one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every clickable view calls the same handler and passes itself, so viewOnClicked can tell
        // the sources apart only by the view it receives.
        target.viewOnClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_user_back, "field 'img_user_back' and method 'viewOnClicked'");
    target.img_user_back = Utils.castView(view, R.id.img_user_back, "field 'img_user_back'", ImageView.class);
    img_user_back_view = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewOnClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_user_setting, "field 'img_user_setting' and method 'viewOnClicked'");
    target.img_user_setting = Utils.castView(view, R.id.img_user_setting, "field 'img_user_setting'", ImageView.class);
    img_user_setting_view = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewOnClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_user_message, "field 'img_user_message' and method 'viewOnClicked'");
    target.img_user_message = Utils.castView(view, R.id.img_user_message, "field 'img_user_message'", ImageView.class);
    img_user_message_view = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewOnClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lay_person_trip, "field 'lay_person_trip' and method 'viewOnClicked'");
    target.lay_person_trip = Utils.castView(view, R.id.lay_person_trip, "field 'lay_person_trip'", LinearLayout.class);
    lay_person_trip_view = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewOnClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lay_trip, "field 'lay_trip' and method 'viewOnClicked'");
    target.lay_trip = Utils.castView(view, R.id.lay_trip, "field 'lay_trip'", LinearLayout.class);
    lay_trip_view = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewOnClicked(p0);
      }
    });
    // lay_blank is bound as a plain View, so it needs no cast and gets no listener; tv_assistant
    // uses findRequiredViewAsType, which finds and casts in one call because no raw view has to be
    // kept for it.
    target.lay_blank = Utils.findRequiredView(source, R.id.lay_blank, "field 'lay_blank'");
    target.tv_assistant = Utils.findRequiredViewAsType(source, R.id.tv_assistant, "field 'tv_assistant'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lay_coupons, "field 'lay_coupons' and method 'viewOnClicked'");
    target.lay_coupons = Utils.castView(view, R.id.lay_coupons, "field 'lay_coupons'", LinearLayout.class);
    lay_coupons_view = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewOnClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lay_package, "field 'lay_package' and method 'viewOnClicked'");
    target.lay_package = Utils.castView(view, R.id.lay_package, "field 'lay_package'", LinearLayout.class);
    lay_package_view = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewOnClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lay_invoice, "field 'lay_invoice' and method 'viewOnClicked'");
    target.lay_invoice = Utils.castView(view, R.id.lay_invoice, "field 'lay_invoice'", LinearLayout.class);
    lay_invoice_view = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewOnClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lay_share, "field 'lay_share' and method 'viewOnClicked'");
    target.lay_share = Utils.castView(view, R.id.lay_share, "field 'lay_share'", LinearLayout.class);
    lay_share_view = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewOnClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_person_logout, "field 'text_person_logout' and method 'viewOnClicked'");
    target.text_person_logout = Utils.castView(view, R.id.text_person_logout, "field 'text_person_logout'", TextView.class);
    text_person_logout_view = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewOnClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_person, "field 'text_person' and method 'viewOnClicked'");
    target.text_person = Utils.castView(view, R.id.text_person, "field 'text_person'", TextView.class);
    text_person_view = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewOnClicked(p0);
      }
    });
    // These four are display-only: each is found and cast in one call and gets no *_view field,
    // since unbind has no listener to remove from them.
    target.text_person_number = Utils.findRequiredViewAsType(source, R.id.text_person_number, "field 'text_person_number'", TextView.class);
    target.text_person_status = Utils.findRequiredViewAsType(source, R.id.text_person_status, "field 'text_person_status'", TextView.class);
    target.coupon_numbers = Utils.findRequiredViewAsType(source, R.id.coupon_numbers, "field 'coupon_numbers'", TextView.class);
    target.list_help = Utils.findRequiredViewAsType(source, R.id.list_help, "field 'list_help'", RecyclerView.class);
    // Bound after the display-only views; if any earlier lookup or cast throws, construction stops
    // there and this view gets no listener.
    view = Utils.findRequiredView(source, R.id.lay_interCity_trip, "field 'lay_interCity_trip' and method 'viewOnClicked'");
    target.lay_interCity_trip = Utils.castView(view, R.id.lay_interCity_trip, "field 'lay_interCity_trip'", LinearLayout.class);
    lay_interCity_trip_view = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewOnClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserCenterActivity target = this.target;
    // A second call finds target already null and throws instead of touching the fields again, so
    // this check has to stay ahead of all the nulling below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field resets, so if a later step throws, a retry fails at the check above
    // instead of running half the work again.
    this.target = null;

    // Nulls all nineteen fields the constructor assigned, the display-only ones included.
    target.img_person = null;
    target.img_user_back = null;
    target.img_user_setting = null;
    target.img_user_message = null;
    target.lay_person_trip = null;
    target.lay_trip = null;
    target.lay_blank = null;
    target.tv_assistant = null;
    target.lay_coupons = null;
    target.lay_package = null;
    target.lay_invoice = null;
    target.lay_share = null;
    target.text_person_logout = null;
    target.text_person = null;
    target.text_person_number = null;
    target.text_person_status = null;
    target.coupon_numbers = null;
    target.list_help = null;
    target.lay_interCity_trip = null;

    // Listeners are removed through the saved *_view references because the target's fields were
    // already nulled above, and each reference is dropped right after.
    img_person_view.setOnClickListener(null);
    img_person_view = null;
    img_user_back_view.setOnClickListener(null);
    img_user_back_view = null;
    img_user_setting_view.setOnClickListener(null);
    img_user_setting_view = null;
    img_user_message_view.setOnClickListener(null);
    img_user_message_view = null;
    lay_person_trip_view.setOnClickListener(null);
    lay_person_trip_view = null;
    lay_trip_view.setOnClickListener(null);
    lay_trip_view = null;
    lay_coupons_view.setOnClickListener(null);
    lay_coupons_view = null;
    lay_package_view.setOnClickListener(null);
    lay_package_view = null;
    lay_invoice_view.setOnClickListener(null);
    lay_invoice_view = null;
    lay_share_view.setOnClickListener(null);
    lay_share_view = null;
    text_person_logout_view.setOnClickListener(null);
    text_person_logout_view = null;
    text_person_view.setOnClickListener(null);
    text_person_view = null;
    lay_interCity_trip_view.setOnClickListener(null);
    lay_interCity_trip_view = null;
  }
}
