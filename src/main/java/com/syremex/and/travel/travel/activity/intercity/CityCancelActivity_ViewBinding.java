/*
 * Wires CityCancelActivity's annotated fields to views found under a given root view and routes
 * the cancel button's clicks to the activity's clicked method; unbind undoes all of this. The
 * one-argument constructor uses the activity window's decor view as that root.
 */
package com.syremex.and.travel.travel.activity.intercity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syremex.and.travel.R;

public class CityCancelActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value marks bindings that are already cleared.
   */
  private CityCancelActivity target;

  /**
   * Keeps the cancel button so unbind can detach its click listener.
   */
  private View view2131689760;

  @UiThread
  public CityCancelActivity_ViewBinding(CityCancelActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CityCancelActivity_ViewBinding(final CityCancelActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the layout lacks the view or the view has another class, so
    // the layout must hold all eight.
    target.cancelReasonsLV = Utils.findRequiredViewAsType(source, R.id.cancel_reasons_lv, "field 'cancelReasonsLV'", ListView.class);
    target.cancelReasonET = Utils.findRequiredViewAsType(source, R.id.cancel_reason_et, "field 'cancelReasonET'", EditText.class);
    view = Utils.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'clicked'");
    target.cancelBtn = Utils.castView(view, R.id.cancel_btn, "field 'cancelBtn'", Button.class);
    view2131689760 = view;
    // The debouncing listener drops rapid repeat clicks, so a fast double tap calls clicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clicked(p0);
      }
    });
    target.cancelRG = Utils.findRequiredViewAsType(source, R.id.cancel_rg, "field 'cancelRG'", RadioGroup.class);
    target.cancelUserRbtn = Utils.findRequiredViewAsType(source, R.id.cancel_user_rbtn, "field 'cancelUserRbtn'", RadioButton.class);
    target.cancelTimeRbtn = Utils.findRequiredViewAsType(source, R.id.cancel_time_rbtn, "field 'cancelTimeRbtn'", RadioButton.class);
    target.cancelDriverRbtn = Utils.findRequiredViewAsType(source, R.id.cancel_driver_rbtn, "field 'cancelDriverRbtn'", RadioButton.class);
    target.cancelOthersRbtn = Utils.findRequiredViewAsType(source, R.id.cancel_others_rbtn, "field 'cancelOthersRbtn'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CityCancelActivity target = this.target;
    // A second unbind fails here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cancelReasonsLV = null;
    target.cancelReasonET = null;
    target.cancelBtn = null;
    target.cancelRG = null;
    target.cancelUserRbtn = null;
    target.cancelTimeRbtn = null;
    target.cancelDriverRbtn = null;
    target.cancelOthersRbtn = null;

    // Removing the listener stops it from keeping a reference to the activity after unbind.
    view2131689760.setOnClickListener(null);
    view2131689760 = null;
  }
}
