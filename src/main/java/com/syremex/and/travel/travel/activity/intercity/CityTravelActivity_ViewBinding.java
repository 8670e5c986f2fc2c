/*
 * Binds thirty-three views of CityTravelActivity's layout to its fields and sends clicks on twelve
 * of them to a single method, viewOnClicked. That method receives the clicked view, so it can tell
 * the twelve apart. The constructors run the lookups one by one, and each lookup fails with an
 * exception if its view is missing or has the wrong class; the twelve clickable views are also
 * kept in this object's own fields. unbind clears every activity field and detaches every
 * listener, and it may run only once.
 */
package com.syremex.and.travel.travel.activity.intercity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syremex.and.travel.R;
import com.syremex.and.travel.travel.view.MyTableTextView;
import com.syremex.and.travel.view.MyCircleImageView;
import com.syremex.and.travel.view.ratingbar.BaseRatingBar;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

public class CityTravelActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; the check at the start of unbind relies on this.
   */
  private CityTravelActivity target;

  /**
   * Clickable views kept here, one per listener, so unbind can remove each listener; the twelve
   * fields are declared in the same order that unbind clears them.
   */
  private View view2131689787;

  private View view2131689788;

  private View view2131689789;

  private View view2131689794;

  private View view2131689796;

  private View view2131689799;

  private View view2131689800;

  private View view2131689791;

  private View view2131689792;

  private View view2131689778;

  private View view2131689783;

  private View view2131689785;

  @UiThread
  public CityTravelActivity_ViewBinding(CityTravelActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CityTravelActivity_ViewBinding(final CityTravelActivity target, View source) {
    this.target = target;

    View view;
    target.intercityOrderOptionsLL = Utils.findRequiredViewAsType(source, R.id.intercity_order_options_ll, "field 'intercityOrderOptionsLL'", LinearLayout.class);
    // The message names both the field and the method, and appears in the exception if the view is
    // missing.
    view = Utils.findRequiredView(source, R.id.intercity_share_tv, "field 'intercityShareTV' and method 'viewOnClicked'");
    // castView checks the class after the plain lookup, so the same found view serves both the
    // field and the listener.
    target.intercityShareTV = Utils.castView(view, R.id.intercity_share_tv, "field 'intercityShareTV'", TextView.class);
    view2131689787 = view;
    // Each clickable view gets its own debouncing listener that forwards the clicked view to
    // viewOnClicked, so a quick double tap reaches it once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewOnClicked(p0);
      }
    });
    // Same pattern as the share view: find, cast, save for unbind, attach the forwarding listener.
    view = Utils.findRequiredView(source, R.id.intercity_service_tv, "field 'intercityServiceTV' and method 'viewOnClicked'");
    target.intercityServiceTV = Utils.castView(view, R.id.intercity_service_tv, "field 'intercityServiceTV'", TextView.class);
    view2131689788 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewOnClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.intercity_complaint_tv, "field 'intercityComplaintTV' and method 'viewOnClicked'");
    target.intercityComplaintTV = Utils.castView(view, R.id.intercity_complaint_tv, "field 'intercityComplaintTV'", TextView.class);
    view2131689789 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewOnClicked(p0);
      }
    });
    // Views with no click handling are only looked up and cast to their field's class.
    target.intercityBottomLL = Utils.findRequiredViewAsType(source, R.id.intercity_bottom_ll, "field 'intercityBottomLL'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.intercity_position_iv, "field 'intercityPositionIV' and method 'viewOnClicked'");
    target.intercityPositionIV = Utils.castView(view, R.id.intercity_position_iv, "field 'intercityPositionIV'", ImageView.class);
    view2131689794 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewOnClicked(p0);
      }
    });
    // Several containers are typed as AutoLinearLayout, so the layout must use that class, or a
    // subclass, for these ids or the typed lookup throws.
    target.intercityControlLL = Utils.findRequiredViewAsType(source, R.id.intercity_control_ll, "field 'intercityControlLL'", AutoLinearLayout.class);
    view = Utils.findRequiredView(source, R.id.intercity_recording_ll, "field 'intercityRecordingLL' and method 'viewOnClicked'");
    target.intercityRecordingLL = Utils.castView(view, R.id.intercity_recording_ll, "field 'intercityRecordingLL'", AutoLinearLayout.class);
    view2131689796 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewOnClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.intercity_alarm_ll, "field 'intercityAlarmLL' and method 'viewOnClicked'");
    target.intercityAlarmLL = Utils.castView(view, R.id.intercity_alarm_ll, "field 'intercityAlarmLL'", AutoLinearLayout.class);
    view2131689799 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewOnClicked(p0);
      }
    });
    // The book, end and renew buttons all share viewOnClicked with the text views, so that method
    // must branch on the view it receives.
    view = Utils.findRequiredView(source, R.id.intercity_book_btn, "field 'intercityBookBtn' and method 'viewOnClicked'");
    target.intercityBookBtn = Utils.castView(view, R.id.intercity_book_btn, "field 'intercityBookBtn'", Button.class);
    view2131689800 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewOnClicked(p0);
      }
    });
    target.intercityUsingLL = Utils.findRequiredViewAsType(source, R.id.intercity_using_ll, "field 'intercityUsingLL'", AutoLinearLayout.class);
    view = Utils.findRequiredView(source, R.id.intercity_end_btn, "field 'intercityEndBtn' and method 'viewOnClicked'");
    target.intercityEndBtn = Utils.castView(view, R.id.intercity_end_btn, "field 'intercityEndBtn'", Button.class);
    view2131689791 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewOnClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.intercity_renew_btn, "field 'intercityRenewBtn' and method 'viewOnClicked'");
    target.intercityRenewBtn = Utils.castView(view, R.id.intercity_renew_btn, "field 'intercityRenewBtn'", Button.class);
    view2131689792 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewOnClicked(p0);
      }
    });
    // These status and driver views are only looked up; the activity fills or hides them itself.
    target.intercityOrderWaitTV = Utils.findRequiredViewAsType(source, R.id.intercity_order_wait_tv, "field 'intercityOrderWaitTV'", TextView.class);
    target.intercityOrderAcceptLL = Utils.findRequiredViewAsType(source, R.id.intercity_order_accept_ll, "field 'intercityOrderAcceptLL'", LinearLayout.class);
    target.intercityStatusTV = Utils.findRequiredViewAsType(source, R.id.intercity_status_tv, "field 'intercityStatusTV'", TextView.class);
    // The custom classes MyCircleImageView, BaseRatingBar and MyTableTextView must match the
    // layout's declared types, or the lookup throws.
    target.intercityDriverLocalCIV = Utils.findRequiredViewAsType(source, R.id.intercity_driver_local_civ, "field 'intercityDriverLocalCIV'", MyCircleImageView.class);
    target.intercityDriverNameTV = Utils.findRequiredViewAsType(source, R.id.intercity_driver_name_tv, "field 'intercityDriverNameTV'", TextView.class);
    target.intercitySB = Utils.findRequiredViewAsType(source, R.id.intercity_sb, "field 'intercitySB'", BaseRatingBar.class);
    target.intercityOrderTypeIV = Utils.findRequiredViewAsType(source, R.id.intercity_order_type_iv, "field 'intercityOrderTypeIV'", ImageView.class);
    target.intercityOrderPhoneTypeTV = Utils.findRequiredViewAsType(source, R.id.intercity_order_phone_type_tv, "field 'intercityOrderPhoneTypeTV'", TextView.class);
    target.intercityCarPlateNumberTV = Utils.findRequiredViewAsType(source, R.id.intercity_car_plate_number_tv, "field 'intercityCarPlateNumberTV'", MyTableTextView.class);
    target.intercityCarInfoTV = Utils.findRequiredViewAsType(source, R.id.intercity_car_info_tv, "field 'intercityCarInfoTV'", TextView.class);
    // A relative layout container is made clickable here and forwards to viewOnClicked just like
    // the buttons.
    view = Utils.findRequiredView(source, R.id.intercity_driver_contact_rl, "field 'intercityDriverContactRL' and method 'viewOnClicked'");
    target.intercityDriverContactRL = Utils.castView(view, R.id.intercity_driver_contact_rl, "field 'intercityDriverContactRL'", AutoRelativeLayout.class);
    view2131689778 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewOnClicked(p0);
      }
    });
    target.intercityOrderTimeLL = Utils.findRequiredViewAsType(source, R.id.intercity_order_time_ll, "field 'intercityOrderTimeLL'", LinearLayout.class);
    target.intercityOrderTimeTV = Utils.findRequiredViewAsType(source, R.id.intercity_order_time_tv, "field 'intercityOrderTimeTV'", TextView.class);
    target.intercityOrderUpdateTV = Utils.findRequiredViewAsType(source, R.id.intercity_order_update_tv, "field 'intercityOrderUpdateTV'", TextView.class);
    target.intercityOrderFinishLL = Utils.findRequiredViewAsType(source, R.id.intercity_order_finish_ll, "field 'intercityOrderFinishLL'", LinearLayout.class);
    // The cost text is clickable, unlike the time and update texts above it.
    view = Utils.findRequiredView(source, R.id.intercity_order_cost_tv, "field 'intercityOrderCostTV' and method 'viewOnClicked'");
    target.intercityOrderCostTV = Utils.castView(view, R.id.intercity_order_cost_tv, "field 'intercityOrderCostTV'", TextView.class);
    view2131689783 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewOnClicked(p0);
      }
    });
    // The finish-share text is only looked up; unlike intercityShareTV it gets no listener here.
    target.intercityFinishShareTV = Utils.findRequiredViewAsType(source, R.id.intercity_finish_share_tv, "field 'intercityFinishShareTV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.intercity_finish_evaluate_tv, "field 'intercityFinishEvaluateTV' and method 'viewOnClicked'");
    target.intercityFinishEvaluateTV = Utils.castView(view, R.id.intercity_finish_evaluate_tv, "field 'intercityFinishEvaluateTV'", TextView.class);
    view2131689785 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewOnClicked(p0);
      }
    });
    // Last lookups; any view added to the bindings also needs a matching clear in unbind.
    target.intercityRecordingIV = Utils.findRequiredViewAsType(source, R.id.intercity_recording_iv, "field 'intercityRecordingIV'", ImageView.class);
    target.intercityRecordingTV = Utils.findRequiredViewAsType(source, R.id.intercity_recording_tv, "field 'intercityRecordingTV'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CityTravelActivity target = this.target;
    // Calling unbind a second time throws, since the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later unbind call hits the check above.
    this.target = null;

    // Nulling every bound field drops the activity's references to the views.
    target.intercityOrderOptionsLL = null;
    target.intercityShareTV = null;
    target.intercityServiceTV = null;
    target.intercityComplaintTV = null;
    target.intercityBottomLL = null;
    target.intercityPositionIV = null;
    target.intercityControlLL = null;
    target.intercityRecordingLL = null;
    target.intercityAlarmLL = null;
    target.intercityBookBtn = null;
    target.intercityUsingLL = null;
    target.intercityEndBtn = null;
    target.intercityRenewBtn = null;
    target.intercityOrderWaitTV = null;
    target.intercityOrderAcceptLL = null;
    target.intercityStatusTV = null;
    target.intercityDriverLocalCIV = null;
    target.intercityDriverNameTV = null;
    target.intercitySB = null;
    target.intercityOrderTypeIV = null;
    target.intercityOrderPhoneTypeTV = null;
    target.intercityCarPlateNumberTV = null;
    target.intercityCarInfoTV = null;
    target.intercityDriverContactRL = null;
    target.intercityOrderTimeLL = null;
    target.intercityOrderTimeTV = null;
    target.intercityOrderUpdateTV = null;
    target.intercityOrderFinishLL = null;
    target.intercityOrderCostTV = null;
    target.intercityFinishShareTV = null;
    target.intercityFinishEvaluateTV = null;
    target.intercityRecordingIV = null;
    target.intercityRecordingTV = null;

    // Each saved clickable view loses its listener, which refers to the activity, and then the
    // saved reference is dropped; the twelve pairs match the twelve listeners set in the
    // constructor.
    view2131689787.setOnClickListener(null);
    view2131689787 = null;
    view2131689788.setOnClickListener(null);
    view2131689788 = null;
    view2131689789.setOnClickListener(null);
    view2131689789 = null;
    view2131689794.setOnClickListener(null);
    view2131689794 = null;
    view2131689796.setOnClickListener(null);
    view2131689796 = null;
    view2131689799.setOnClickListener(null);
    view2131689799 = null;
    view2131689800.setOnClickListener(null);
    view2131689800 = null;
    view2131689791.setOnClickListener(null);
    view2131689791 = null;
    view2131689792.setOnClickListener(null);
    view2131689792 = null;
    view2131689778.setOnClickListener(null);
    view2131689778 = null;
    view2131689783.setOnClickListener(null);
    view2131689783 = null;
    view2131689785.setOnClickListener(null);
    view2131689785 = null;
  }
}
