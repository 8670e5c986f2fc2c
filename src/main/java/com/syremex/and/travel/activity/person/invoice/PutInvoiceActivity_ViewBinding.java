/*
 * Wires PutInvoiceActivity's annotated fields and its click handler to the views of the layout,
 * and undoes that wiring in unbind. The constructor looks up each required view by id under the
 * source view, casts it to the field's type and stores it on the target; a missing view or a wrong
 * type makes the Utils lookup throw. Five clickable views, check_text, check_email, check_company,
 * check_member and text_submit, get a DebouncingOnClickListener that forwards to check_Member.
 * They are also kept in fields here so that unbind can remove those listeners.
 */
package com.syremex.and.travel.activity.person.invoice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syremex.and.travel.R;

public class PutInvoiceActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity only between construction and unbind; null marks the binding as cleared.
   */
  private PutInvoiceActivity target;

  /**
   * These view fields exist only so unbind can detach listeners; text_submit has no field on the
   * activity, so this is its only reference here.
   */
  private View view2131690042;

  private View view2131690041;

  private View view2131690043;

  private View view2131690044;

  private View view2131690059;

  @UiThread
  public PutInvoiceActivity_ViewBinding(PutInvoiceActivity target) {
    // Searches the whole window decor view, so it must run after setContentView has inflated the
    // layout, as PutInvoiceActivity does.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PutInvoiceActivity_ViewBinding(final PutInvoiceActivity target, View source) {
    this.target = target;

    View view;
    // The text argument names the field and method for the error raised when the view is missing.
    view = Utils.findRequiredView(source, R.id.check_text, "field 'check_text' and method 'check_Member'");
    target.check_text = Utils.castView(view, R.id.check_text, "field 'check_text'", LinearLayout.class);
    view2131690042 = view;
    // Every tap on these five views ends in check_Member, which dispatches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.check_Member(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.check_email, "field 'check_email' and method 'check_Member'");
    target.check_email = Utils.castView(view, R.id.check_email, "field 'check_email'", LinearLayout.class);
    view2131690041 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.check_Member(p0);
      }
    });
    // Views without click handlers are found and cast in one step.
    target.ll_duty_paragraph = Utils.findRequiredViewAsType(source, R.id.ll_duty_paragraph, "field 'll_duty_paragraph'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.check_company, "field 'check_company' and method 'check_Member'");
    target.check_company = Utils.castView(view, R.id.check_company, "field 'check_company'", CheckBox.class);
    view2131690043 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.check_Member(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.check_member, "field 'check_member' and method 'check_Member'");
    target.check_member = Utils.castView(view, R.id.check_member, "field 'check_member'", CheckBox.class);
    view2131690044 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.check_Member(p0);
      }
    });
    target.edit_head = Utils.findRequiredViewAsType(source, R.id.edit_head, "field 'edit_head'", EditText.class);
    target.edit_number = Utils.findRequiredViewAsType(source, R.id.edit_number, "field 'edit_number'", EditText.class);
    target.edit_content = Utils.findRequiredViewAsType(source, R.id.edit_content, "field 'edit_content'", EditText.class);
    target.text_money = Utils.findRequiredViewAsType(source, R.id.text_money, "field 'text_money'", TextView.class);
    target.edit_more = Utils.findRequiredViewAsType(source, R.id.edit_more, "field 'edit_more'", EditText.class);
    target.edit_address_email = Utils.findRequiredViewAsType(source, R.id.edit_address_email, "field 'edit_address_email'", EditText.class);
    target.edit_address_person = Utils.findRequiredViewAsType(source, R.id.edit_address_person, "field 'edit_address_person'", EditText.class);
    // Layout id edit_recipient feeds the field edit_recipientedit, whose name differs.
    target.edit_recipientedit = Utils.findRequiredViewAsType(source, R.id.edit_recipient, "field 'edit_recipientedit'", EditText.class);
    target.edit_Contact_number = Utils.findRequiredViewAsType(source, R.id.edit_Contact_number, "field 'edit_Contact_number'", EditText.class);
    target.ln_peopel = Utils.findRequiredViewAsType(source, R.id.ln_people, "field 'ln_peopel'", LinearLayout.class);
    target.ln_phone = Utils.findRequiredViewAsType(source, R.id.ln_phone, "field 'ln_phone'", LinearLayout.class);
    target.lay_address_1 = Utils.findRequiredViewAsType(source, R.id.lay_address_1, "field 'lay_address_1'", LinearLayout.class);
    target.lay_address_2 = Utils.findRequiredViewAsType(source, R.id.lay_address_2, "field 'lay_address_2'", LinearLayout.class);
    // Submit is bound only for its click, and no activity field receives it.
    view = Utils.findRequiredView(source, R.id.text_submit, "method 'check_Member'");
    view2131690059 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.check_Member(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PutInvoiceActivity target = this.target;
    // A second unbind fails with an exception instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field, so the activity holds no view references after unbinding.
    target.check_text = null;
    target.check_email = null;
    target.ll_duty_paragraph = null;
    target.check_company = null;
    target.check_member = null;
    target.edit_head = null;
    target.edit_number = null;
    target.edit_content = null;
    target.text_money = null;
    target.edit_more = null;
    target.edit_address_email = null;
    target.edit_address_person = null;
    target.edit_recipientedit = null;
    target.edit_Contact_number = null;
    target.ln_peopel = null;
    target.ln_phone = null;
    target.lay_address_1 = null;
    target.lay_address_2 = null;

    // Removing the listeners also drops the reference to the activity that each listener captured.
    view2131690042.setOnClickListener(null);
    view2131690042 = null;
    view2131690041.setOnClickListener(null);
    view2131690041 = null;
    view2131690043.setOnClickListener(null);
    view2131690043 = null;
    view2131690044.setOnClickListener(null);
    view2131690044 = null;
    view2131690059.setOnClickListener(null);
    view2131690059 = null;
  }
}
