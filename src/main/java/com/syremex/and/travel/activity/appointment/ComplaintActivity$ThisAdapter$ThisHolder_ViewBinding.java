/*
 * Butter Knife binding for ComplaintActivity's outer row holder. The constructor looks up
 * text_title, list_item_detail and edit_item in the row view and stores them in the holder,
 * throwing if a view is missing or of the wrong type; unbind sets them back to null.
 */
package com.syremex.and.travel.activity.appointment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syremex.and.travel.R;

public class ComplaintActivity$ThisAdapter$ThisHolder_ViewBinding implements Unbinder {
  private ComplaintActivity.ThisAdapter.ThisHolder target;

  @UiThread
  public ComplaintActivity$ThisAdapter$ThisHolder_ViewBinding(
      ComplaintActivity.ThisAdapter.ThisHolder target, View source) {
    this.target = target;

    target.text_title = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'text_title'", TextView.class);
    target.list_item_detail = Utils.findRequiredViewAsType(source, R.id.list_item_detail, "field 'list_item_detail'", RecyclerView.class);
    target.edit_item = Utils.findRequiredViewAsType(source, R.id.edit_item, "field 'edit_item'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ComplaintActivity.ThisAdapter.ThisHolder target = this.target;
    // unbind works only once: the target is cleared on the first call, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text_title = null;
    target.list_item_detail = null;
    target.edit_item = null;
  }
}
