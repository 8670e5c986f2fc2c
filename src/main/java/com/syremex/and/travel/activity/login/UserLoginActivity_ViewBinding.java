/*
 * Binds the login screen's views into fields of a UserLoginActivity and sends clicks on five of
 * them to its viewOnClicked method. The constructor looks up each view by id under a source view,
 * casts it, and stores it in the activity field. For each clickable view it also keeps its own
 * reference, so the listener can be removed after the activity's fields are cleared. unbind undoes
 * all of this and may run only once per binding; a second call throws.
 */
package com.syremex.and.travel.activity.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syremex.and.travel.R;

public class UserLoginActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind sets it to null, which makes a second unbind
   * call throw.
   */
  private UserLoginActivity target;

  /**
   * The clickable views are held here as well as in the activity, because unbind nulls the
   * activity fields before it detaches the listeners.
   */
  private View viewBtnLoginNext;
  private View viewIvLogin;
  private View viewBtnSendCode;
  private View viewCbAgreement;
  private View viewTextSession;

  @UiThread
  public UserLoginActivity_ViewBinding(UserLoginActivity target) {
    // Searches the whole window from its decor view, so the activity's content view must already
    // be set when this runs, or the required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserLoginActivity_ViewBinding(final UserLoginActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view is not a TextView; the quoted text only names the
    // field in that error message.
    target.text_login_hint = Utils.findRequiredViewAsType(source, R.id.text_login_hint, "field 'text_login_hint'", TextView.class);
    target.lay_login_number = Utils.findRequiredViewAsType(source, R.id.lay_login_number, "field 'lay_login_number'", LinearLayout.class);
    target.login_name = Utils.findRequiredViewAsType(source, R.id.login_name, "field 'login_name'", EditText.class);
    // Lookup and cast are done in two steps so that the same view both fills the field and
    // receives the click listener.
    view = Utils.findRequiredView(source, R.id.btn_login_next, "field 'btn_login_next' and method 'viewOnClicked'");
    target.btn_login_next = Utils.castView(view, R.id.btn_login_next, "field 'btn_login_next'", Button.class);
    viewBtnLoginNext = view;
    // Each of the five listeners forwards the clicked view to the same viewOnClicked, so that
    // method has to tell the buttons apart from the view it is given; the debouncing base drops
    // repeat clicks that arrive before it re-enables.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewOnClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_login, "field 'ivLogin' and method 'viewOnClicked'");
    target.ivLogin = Utils.castView(view, R.id.iv_login, "field 'ivLogin'", ImageView.class);
    viewIvLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewOnClicked(p0);
      }
    });
    target.text_login_code_hint = Utils.findRequiredViewAsType(source, R.id.text_login_code_hint, "field 'text_login_code_hint'", TextView.class);
    target.lay_login_code = Utils.findRequiredViewAsType(source, R.id.lay_login_code, "field 'lay_login_code'", LinearLayout.class);
    // The field text_get_code is bound to the id text_code, not to an id of the same name.
    target.text_get_code = Utils.findRequiredViewAsType(source, R.id.text_code, "field 'text_get_code'", TextView.class);
    target.text_input_code = Utils.findRequiredViewAsType(source, R.id.text_input_code, "field 'text_input_code'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_send_code, "field 'btn_send_code' and method 'viewOnClicked'");
    target.btn_send_code = Utils.castView(view, R.id.btn_send_code, "field 'btn_send_code'", Button.class);
    viewBtnSendCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewOnClicked(p0);
      }
    });
    target.lay_login_agreement = Utils.findRequiredViewAsType(source, R.id.lay_login_agreement, "field 'lay_login_agreement'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.cb_agreement, "field 'cb_agreement' and method 'viewOnClicked'");
    target.cb_agreement = Utils.castView(view, R.id.cb_agreement, "field 'cb_agreement'", CheckBox.class);
    viewCbAgreement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewOnClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_session, "field 'text_session' and method 'viewOnClicked'");
    target.text_session = Utils.castView(view, R.id.text_session, "field 'text_session'", TextView.class);
    viewTextSession = view;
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
    UserLoginActivity target = this.target;
    // Guards the one-shot rule: once target has been cleared below, every later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields and listeners, so a repeated call is caught even if a later step
    // throws.
    this.target = null;

    target.text_login_hint = null;
    target.lay_login_number = null;
    target.login_name = null;
    target.btn_login_next = null;
    target.ivLogin = null;
    target.text_login_code_hint = null;
    target.lay_login_code = null;
    target.text_get_code = null;
    target.text_input_code = null;
    target.btn_send_code = null;
    target.lay_login_agreement = null;
    target.cb_agreement = null;
    target.text_session = null;

    // Detaching the listeners drops the anonymous classes, which hold the activity through the
    // captured target parameter.
    viewBtnLoginNext.setOnClickListener(null);
    viewBtnLoginNext = null;
    viewIvLogin.setOnClickListener(null);
    viewIvLogin = null;
    viewBtnSendCode.setOnClickListener(null);
    viewBtnSendCode = null;
    viewCbAgreement.setOnClickListener(null);
    viewCbAgreement = null;
    viewTextSession.setOnClickListener(null);
    viewTextSession = null;
  }
}
