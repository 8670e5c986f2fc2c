/*
 * Finds MessageActivity's title and content TextViews by id and assigns them to its fields;
 * unbind() clears both again.
 */
package com.syremex.and.travel.activity.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syremex.and.travel.R;

/**
 * Binds the message title and content views of MessageActivity.
 */
public class MessageActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind() nulls it, so a second unbind() throws.
   */
  private MessageActivity target;

  @UiThread
  public MessageActivity_ViewBinding(MessageActivity target) {
    // Searches the window decor view, so the activity must have called setContentView first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageActivity_ViewBinding(MessageActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not a TextView, naming the
    // field in the message.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.message_title, "field 'tv_title'", TextView.class);
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.message_content, "field 'tv_content'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.tv_content = null;
  }
}
