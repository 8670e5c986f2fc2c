/*
 * Connects ComplaintActivity's views once its layout is set. The constructor finds the tag
 * RecyclerView by id, stores it in the activity's field, and sends debounced clicks on the submit
 * view to the activity's submit(). unbind() undoes this once, clearing the field and the click
 * listener.
 */
package com.syremex.and.travel.activity.appointment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syremex.and.travel.R;

/**
 * Binds the tag list of ComplaintActivity and sends submit clicks to submit().
 */
public class ComplaintActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind(); null marks the bindings as cleared.
   */
  private ComplaintActivity target;

  /**
   * Kept only so unbind() can remove the click listener.
   */
  private View viewSubmit;

  @UiThread
  public ComplaintActivity_ViewBinding(ComplaintActivity target) {
    // Searches the whole window decor view, so the activity must have called setContentView first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ComplaintActivity_ViewBinding(final ComplaintActivity target, View source) {
    this.target = target;

    View view;
    target.list_tags = Utils.findRequiredViewAsType(source, R.id.list_tags, "field 'list_tags'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.submit, "method 'submit'");
    viewSubmit = view;
    // Debounced so a burst of taps does not call submit() more than once at a time.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ComplaintActivity target = this.target;
    // A second unbind() fails here instead of touching views that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list_tags = null;

    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
  }
}
