/*
 * Binds the views of a TravelActivity layout to the activity's fields and sends clicks on ten of
 * them to the activity's single viewOnClicked method. The two-argument constructor looks up each
 * required id under a source root, casts it to the field's declared type and stores it on the
 * target. Clickable views are also kept in this object's own fields so that unbind can later
 * detach their listeners. unbind may run only once, after construction; it clears the activity's
 * fields and then the retained click views.
 */
package com.syremex.and.travel.travel.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syremex.and.travel.R;
import com.syremex.and.travel.travel.view.MyTableTextView;
import com.syremex.and.travel.travel.view.StarBar;
import com.syremex.and.travel.view.MyCircleImageView;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

public class TravelActivity_ViewBinding implements Unbinder {
  /**
   * Activity that receives the bound views. unbind sets it to null and relies on that null to
   * reject a second call.
   */
  private TravelActivity target;

  /**
   * Clickable views are kept here rather than read back from the activity, because unbind nulls
   * the activity fields before it removes the listeners.
   */
  private View textTravelShareView;

  private View textTravelServiceView;

  private View tvServiceView;

  private View textTravelComplaintView;

  private View imgTravelPositionView;

  private View llTravelRecordingView;

  private View llTravelAlarmView;

  private View rlDriverContactView;

  private View layOrderFinishView;

  private View textFinishEvaluateView;

  /**
   * Uses the window's decor view as the lookup root, so the activity must already have set its
   * content view; otherwise the required-view lookups below throw.
   */
  @UiThread
  public TravelActivity_ViewBinding(TravelActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each Utils lookup throws if the id is absent under source or the view is not of the requested
   * class, and the quoted field description goes into the exception message. Every id listed here
   * must therefore exist in whatever layout is bound, and the activity must declare a field of a
   * compatible type for each one.
   */
  @UiThread
  public TravelActivity_ViewBinding(final TravelActivity target, View source) {
    this.target = target;

    // Holds the most recently found clickable view, so that one lookup serves to fill the typed
    // field, the retained field and the listener.
    View view;
    target.lay_order_options = Utils.findRequiredViewAsType(source, R.id.lay_order_options, "field 'lay_order_options'", LinearLayout.class);
    // Clickable views follow four steps: find the id as a plain View, cast it into the activity
    // field, keep it in a retained field, then attach the listener. The description string names
    // both the field and the method so that a lookup failure reports both uses.
    view = Utils.findRequiredView(source, R.id.text_travel_share, "field 'text_travel_share' and method 'viewOnClicked'");
    target.text_travel_share = Utils.castView(view, R.id.text_travel_share, "field 'text_travel_share'", TextView.class);
    textTravelShareView = view;
    // DebouncingOnClickListener ignores clicks that arrive before it re-enables itself on a later
    // main-thread pass, so a rapid double tap reaches viewOnClicked once. All ten listeners call
    // the same method, which has to tell the views apart by the view it is passed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.viewOnClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_travel_service, "field 'text_travel_service' and method 'viewOnClicked'");
    target.text_travel_service = Utils.castView(view, R.id.text_travel_service, "field 'text_travel_service'", TextView.class);
    textTravelServiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.viewOnClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_service, "field 'tv_service' and method 'viewOnClicked'");
    target.tv_service = Utils.castView(view, R.id.tv_service, "field 'tv_service'", TextView.class);
    tvServiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.viewOnClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_travel_complaint, "field 'text_travel_complaint' and method 'viewOnClicked'");
    target.text_travel_complaint = Utils.castView(view, R.id.text_travel_complaint, "field 'text_travel_complaint'", TextView.class);
    textTravelComplaintView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.viewOnClicked(clickedView);
      }
    });
    // Views without a click handler use the one-step typed lookup, and nothing of them is retained
    // here.
    target.ll_travel_bottom = Utils.findRequiredViewAsType(source, R.id.ll_travel_bottom, "field 'll_travel_bottom'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.img_travel_position, "field 'img_travel_position' and method 'viewOnClicked'");
    target.img_travel_position = Utils.castView(view, R.id.img_travel_position, "field 'img_travel_position'", ImageView.class);
    imgTravelPositionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.viewOnClicked(clickedView);
      }
    });
    // ll_travel_control and the other Auto layouts are cast to AutoLinearLayout, not LinearLayout,
    // so the layout file must use that class for these ids.
    target.ll_travel_control = Utils.findRequiredViewAsType(source, R.id.ll_travel_control, "field 'll_travel_control'", AutoLinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_travel_recording, "field 'll_travel_recording' and method 'viewOnClicked'");
    target.ll_travel_recording = Utils.castView(view, R.id.ll_travel_recording, "field 'll_travel_recording'", AutoLinearLayout.class);
    llTravelRecordingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.viewOnClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_travel_alarm, "field 'll_travel_alarm' and method 'viewOnClicked'");
    target.ll_travel_alarm = Utils.castView(view, R.id.ll_travel_alarm, "field 'll_travel_alarm'", AutoLinearLayout.class);
    llTravelAlarmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.viewOnClicked(clickedView);
      }
    });
    target.llTravelCancel = Utils.findRequiredViewAsType(source, R.id.ll_travel_cancel, "field 'llTravelCancel'", AutoLinearLayout.class);
    target.tv_cancel_msg = Utils.findRequiredViewAsType(source, R.id.tv_cancel_msg, "field 'tv_cancel_msg'", TextView.class);
    target.text_order_wait = Utils.findRequiredViewAsType(source, R.id.text_order_wait, "field 'text_order_wait'", TextView.class);
    target.travelSearchTV = Utils.findRequiredViewAsType(source, R.id.travel_search_tv, "field 'travelSearchTV'", TextView.class);
    target.travelNoTV = Utils.findRequiredViewAsType(source, R.id.travel_no_tv, "field 'travelNoTV'", TextView.class);
    target.lay_order_accept = Utils.findRequiredViewAsType(source, R.id.lay_order_accept, "field 'lay_order_accept'", LinearLayout.class);
    target.text_status = Utils.findRequiredViewAsType(source, R.id.text_status, "field 'text_status'", TextView.class);
    target.iv_driver_local = Utils.findRequiredViewAsType(source, R.id.iv_driver_local, "field 'iv_driver_local'", MyCircleImageView.class);
    target.tv_driver_name = Utils.findRequiredViewAsType(source, R.id.tv_driver_name, "field 'tv_driver_name'", TextView.class);
    target.star_bar_travel = Utils.findRequiredViewAsType(source, R.id.star_bar_travel, "field 'star_bar_travel'", StarBar.class);
    // text_order_type is cast to ImageView, so its layout element and the activity field must both
    // be image views.
    target.text_order_type = Utils.findRequiredViewAsType(source, R.id.text_order_type, "field 'text_order_type'", ImageView.class);
    target.text_order_phone_type = Utils.findRequiredViewAsType(source, R.id.text_order_phone_type, "field 'text_order_phone_type'", TextView.class);
    target.tvCarPlateNumber = Utils.findRequiredViewAsType(source, R.id.tv_car_plate_number, "field 'tvCarPlateNumber'", MyTableTextView.class);
    target.tv_car_info = Utils.findRequiredViewAsType(source, R.id.tv_car_info, "field 'tv_car_info'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_driver_contact, "field 'rl_driver_contact' and method 'viewOnClicked'");
    target.rl_driver_contact = Utils.castView(view, R.id.rl_driver_contact, "field 'rl_driver_contact'", AutoRelativeLayout.class);
    rlDriverContactView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.viewOnClicked(clickedView);
      }
    });
    target.lay_order_time = Utils.findRequiredViewAsType(source, R.id.lay_order_time, "field 'lay_order_time'", LinearLayout.class);
    target.text_order_time = Utils.findRequiredViewAsType(source, R.id.text_order_time, "field 'text_order_time'", TextView.class);
    target.text_order_update = Utils.findRequiredViewAsType(source, R.id.text_order_update, "field 'text_order_update'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lay_order_finish, "field 'lay_order_finish' and method 'viewOnClicked'");
    target.lay_order_finish = Utils.castView(view, R.id.lay_order_finish, "field 'lay_order_finish'", RelativeLayout.class);
    layOrderFinishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.viewOnClicked(clickedView);
      }
    });
    target.text_order_cost = Utils.findRequiredViewAsType(source, R.id.text_order_cost, "field 'text_order_cost'", TextView.class);
    target.text_order_pay = Utils.findRequiredViewAsType(source, R.id.text_order_pay, "field 'text_order_pay'", TextView.class);
    // text_finish_share gets no listener from this binding, unlike text_travel_share, so its
    // clicks reach viewOnClicked only if the activity wires them up itself.
    target.text_finish_share = Utils.findRequiredViewAsType(source, R.id.text_finish_share, "field 'text_finish_share'", TextView.class);
    view = Utils.findRequiredView(source, R.id.text_finish_evaluate, "field 'text_finish_evaluate' and method 'viewOnClicked'");
    target.text_finish_evaluate = Utils.castView(view, R.id.text_finish_evaluate, "field 'text_finish_evaluate'", TextView.class);
    textFinishEvaluateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.viewOnClicked(clickedView);
      }
    });
    target.iv_travel_recording = Utils.findRequiredViewAsType(source, R.id.iv_travel_recording, "field 'iv_travel_recording'", ImageView.class);
    target.tv_travel_recording = Utils.findRequiredViewAsType(source, R.id.tv_travel_recording, "field 'tv_travel_recording'", TextView.class);
  }

  /**
   * Call this when the activity is destroyed. CallSuper means any subclass override must still
   * call it, or the listeners stay attached.
   */
  @Override
  @CallSuper
  public void unbind() {
    TravelActivity target = this.target;
    // Because the guard comes first, a repeated call fails with a clear message instead of a null
    // dereference on the retained views below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the field resets, so any later call trips the guard even if a
    // step below throws.
    this.target = null;

    // Nulling the activity's view fields drops its references into the view hierarchy. Activity
    // code that reads these fields after unbind sees null.
    target.lay_order_options = null;
    target.text_travel_share = null;
    target.text_travel_service = null;
    target.tv_service = null;
    target.text_travel_complaint = null;
    target.ll_travel_bottom = null;
    target.img_travel_position = null;
    target.ll_travel_control = null;
    target.ll_travel_recording = null;
    target.ll_travel_alarm = null;
    target.llTravelCancel = null;
    target.tv_cancel_msg = null;
    target.text_order_wait = null;
    target.travelSearchTV = null;
    target.travelNoTV = null;
    target.lay_order_accept = null;
    target.text_status = null;
    target.iv_driver_local = null;
    target.tv_driver_name = null;
    target.star_bar_travel = null;
    target.text_order_type = null;
    target.text_order_phone_type = null;
    target.tvCarPlateNumber = null;
    target.tv_car_info = null;
    target.rl_driver_contact = null;
    target.lay_order_time = null;
    target.text_order_time = null;
    target.text_order_update = null;
    target.lay_order_finish = null;
    target.text_order_cost = null;
    target.text_order_pay = null;
    target.text_finish_share = null;
    target.text_finish_evaluate = null;
    target.iv_travel_recording = null;
    target.tv_travel_recording = null;

    // Removing each listener breaks the link from the view back to the activity through the
    // anonymous listener's captured target. Only then is the retained view reference dropped.
    textTravelShareView.setOnClickListener(null);
    textTravelShareView = null;
    textTravelServiceView.setOnClickListener(null);
    textTravelServiceView = null;
    tvServiceView.setOnClickListener(null);
    tvServiceView = null;
    textTravelComplaintView.setOnClickListener(null);
    textTravelComplaintView = null;
    imgTravelPositionView.setOnClickListener(null);
    imgTravelPositionView = null;
    llTravelRecordingView.setOnClickListener(null);
    llTravelRecordingView = null;
    llTravelAlarmView.setOnClickListener(null);
    llTravelAlarmView = null;
    rlDriverContactView.setOnClickListener(null);
    rlDriverContactView = null;
    layOrderFinishView.setOnClickListener(null);
    layOrderFinishView = null;
    textFinishEvaluateView.setOnClickListener(null);
    textFinishEvaluateView = null;
  }
}
