/*
 * Binds the five views of one row of MineInvoiceActivity's order list to its holder, looking them
 * up under the row view passed in, and nulls them on unbind. A second unbind throws
 * IllegalStateException. Only the constructor that takes a source exists, matching the holder's
 * ButterKnife.bind(this, itemView) call.
 */
package com.syremex.and.travel.activity.person.invoice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syremex.and.travel.R;

public class MineInvoiceActivity$ThisAdapter$ThisHolder_ViewBinding implements Unbinder {
  private MineInvoiceActivity.ThisAdapter.ThisHolder target;

  @UiThread
  public MineInvoiceActivity$ThisAdapter$ThisHolder_ViewBinding(MineInvoiceActivity.ThisAdapter.ThisHolder target,
      View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the row layout lacks the id or the
    // view has another type.
    target.check_item = Utils.findRequiredViewAsType(source, R.id.check_item, "field 'check_item'", CheckBox.class);
    target.text_time = Utils.findRequiredViewAsType(source, R.id.text_time, "field 'text_time'", TextView.class);
    target.text_start = Utils.findRequiredViewAsType(source, R.id.text_start, "field 'text_start'", TextView.class);
    target.text_end = Utils.findRequiredViewAsType(source, R.id.text_end, "field 'text_end'", TextView.class);
    target.text_type = Utils.findRequiredViewAsType(source, R.id.text_type, "field 'text_type'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MineInvoiceActivity.ThisAdapter.ThisHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.check_item = null;
    target.text_time = null;
    target.text_start = null;
    target.text_end = null;
    target.text_type = null;
  }
}
