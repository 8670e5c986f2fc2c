/*
 * Butter Knife binding that fills the check_tag CheckBox of ComplaintActivity's tag row holder
 * from its row view, and sets it back to null on unbind.
 */
package com.syremex.and.travel.activity.appointment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syremex.and.travel.R;

public class ComplaintActivity$ThisItemAdapter$ThisItemHolder_ViewBinding implements Unbinder {
  private ComplaintActivity.ThisItemAdapter.ThisItemHolder target;

  @UiThread
  public ComplaintActivity$ThisItemAdapter$ThisItemHolder_ViewBinding(
      ComplaintActivity.ThisItemAdapter.ThisItemHolder target, View source) {
    this.target = target;

    target.check_tag = Utils.findRequiredViewAsType(source, R.id.check_tag, "field 'check_tag'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ComplaintActivity.ThisItemAdapter.ThisItemHolder target = this.target;
    // The target is nulled before the field, so calling unbind again throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.check_tag = null;
  }
}
