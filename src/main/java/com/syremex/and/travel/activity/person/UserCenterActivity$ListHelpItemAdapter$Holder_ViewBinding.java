/*
 * Connects a help-row holder to its views. The constructor finds the icon, label and row layout in
 * the item view, stores them in the holder, and sends taps on the row to the holder's item method.
 * unbind undoes this and may run only once.
 */
package com.syremex.and.travel.activity.person;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syremex.and.travel.R;

public class UserCenterActivity$ListHelpItemAdapter$Holder_ViewBinding implements Unbinder {
  private UserCenterActivity.ListHelpItemAdapter.Holder target;

  /**
   * Keeps the row layout so unbind can still remove its click listener after the holder's field
   * has been cleared.
   */
  private View view2131690579;

  @UiThread
  public UserCenterActivity$ListHelpItemAdapter$Holder_ViewBinding(
      final UserCenterActivity.ListHelpItemAdapter.Holder target, View source) {
    this.target = target;

    View view;
    target.img_help_item = Utils.findRequiredViewAsType(source, R.id.img_help_item, "field 'img_help_item'", ImageView.class);
    target.text_help_item = Utils.findRequiredViewAsType(source, R.id.text_help_item, "field 'text_help_item'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lay_help_item, "field 'lay_help_item' and method 'item'");
    target.lay_help_item = Utils.castView(view, R.id.lay_help_item, "field 'lay_help_item'", LinearLayout.class);
    view2131690579 = view;
    // The debouncing listener drops taps that come close after an earlier one before it calls
    // item.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.item(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserCenterActivity.ListHelpItemAdapter.Holder target = this.target;
    // A second call finds target already null and throws, so each binding is released at most
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img_help_item = null;
    target.text_help_item = null;
    target.lay_help_item = null;

    view2131690579.setOnClickListener(null);
    view2131690579 = null;
  }
}
