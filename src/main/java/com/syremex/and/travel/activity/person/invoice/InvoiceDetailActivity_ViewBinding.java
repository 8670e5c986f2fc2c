/*
 * Connects each @BindView field of InvoiceDetailActivity to its view and releases the fields again
 * on unbind. The constructor looks up each id under a root view and requires the view to exist and
 * to have the field's declared type. unbind clears the stored target first and then nulls every
 * field, so it works only once. Two fields are named differently from their ids, and that pairing
 * must be kept when either side is renamed.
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
import butterknife.internal.Utils;

import com.syremex.and.travel.R;

public class InvoiceDetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and the first unbind; unbind uses null to detect a repeat
   * call.
   */
  private InvoiceDetailActivity target;

  @UiThread
  public InvoiceDetailActivity_ViewBinding(InvoiceDetailActivity target) {
    // With the window's decor view as the root, ids are searched across the whole activity window,
    // so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InvoiceDetailActivity_ViewBinding(InvoiceDetailActivity target, View source) {
    this.target = target;

    // If the id is missing or the view has a different class, the lookup fails with an exception
    // whose message names the quoted field.
    target.check_text = Utils.findRequiredViewAsType(source, R.id.check_text, "field 'check_text'", LinearLayout.class);
    target.check_email = Utils.findRequiredViewAsType(source, R.id.check_email, "field 'check_email'", LinearLayout.class);
    target.check_company = Utils.findRequiredViewAsType(source, R.id.check_company, "field 'check_company'", CheckBox.class);
    target.check_member = Utils.findRequiredViewAsType(source, R.id.check_member, "field 'check_member'", CheckBox.class);
    target.edit_head = Utils.findRequiredViewAsType(source, R.id.edit_head, "field 'edit_head'", EditText.class);
    target.edit_number = Utils.findRequiredViewAsType(source, R.id.edit_number, "field 'edit_number'", EditText.class);
    target.ll_duty_paragraph = Utils.findRequiredViewAsType(source, R.id.ll_duty_paragraph, "field 'll_duty_paragraph'", LinearLayout.class);
    target.edit_content = Utils.findRequiredViewAsType(source, R.id.edit_content, "field 'edit_content'", EditText.class);
    target.text_money = Utils.findRequiredViewAsType(source, R.id.text_money, "field 'text_money'", TextView.class);
    target.edit_more = Utils.findRequiredViewAsType(source, R.id.edit_more, "field 'edit_more'", EditText.class);
    target.edit_address_email = Utils.findRequiredViewAsType(source, R.id.edit_address_email, "field 'edit_address_email'", EditText.class);
    target.edit_address_person = Utils.findRequiredViewAsType(source, R.id.edit_address_person, "field 'edit_address_person'", EditText.class);
    // The field edit_recipientedit is bound to the id edit_recipient.
    target.edit_recipientedit = Utils.findRequiredViewAsType(source, R.id.edit_recipient, "field 'edit_recipientedit'", EditText.class);
    target.edit_Contact_number = Utils.findRequiredViewAsType(source, R.id.edit_Contact_number, "field 'edit_Contact_number'", EditText.class);
    // The field ln_peopel is bound to the id ln_people.
    target.ln_peopel = Utils.findRequiredViewAsType(source, R.id.ln_people, "field 'ln_peopel'", LinearLayout.class);
    target.ln_phone = Utils.findRequiredViewAsType(source, R.id.ln_phone, "field 'ln_phone'", LinearLayout.class);
    target.lay_address_1 = Utils.findRequiredViewAsType(source, R.id.lay_address_1, "field 'lay_address_1'", LinearLayout.class);
    target.lay_address_2 = Utils.findRequiredViewAsType(source, R.id.lay_address_2, "field 'lay_address_2'", LinearLayout.class);
    target.text_base = Utils.findRequiredViewAsType(source, R.id.text_base, "field 'text_base'", TextView.class);
    target.text_submit = Utils.findRequiredViewAsType(source, R.id.text_submit, "field 'text_submit'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied and then cleared before any field is nulled, so a second unbind throws
    // IllegalStateException instead of running again.
    InvoiceDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments, any use of the fields in the activity throws NullPointerException.
    target.check_text = null;
    target.check_email = null;
    target.check_company = null;
    target.check_member = null;
    target.edit_head = null;
    target.edit_number = null;
    target.ll_duty_paragraph = null;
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
    target.text_base = null;
    target.text_submit = null;
  }
}
