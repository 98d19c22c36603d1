/*
 * Looks up the login screen's confirm text, code input, countdown code button, phone input and top
 * view by resource id, stores them on the LoginActivity fields, and clears them again on unbind.
 * Each lookup is required, so a layout missing one of these ids fails in the constructor with the
 * quoted field name instead of leaving a field null.
 */
package com.welvavik.samrtlockb.activitiy.login;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welvavik.samrtlockb.R;
import com.welvavik.samrtlockb.widget.CountDownTextView;
import com.welvavik.samrtlockb.widget.LoginTelEdit;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.tv_confim = Utils.findRequiredViewAsType(source, R.id.tv_confim, "field 'tv_confim'", TextView.class);
    target.et_code = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'et_code'", EditText.class);
    target.tv_getcode = Utils.findRequiredViewAsType(source, R.id.tv_getcode, "field 'tv_getcode'", CountDownTextView.class);
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", LoginTelEdit.class);
    target.top_view = Utils.findRequiredView(source, R.id.top_view, "field 'top_view'");
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind is an error, not a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_confim = null;
    target.et_code = null;
    target.tv_getcode = null;
    target.et_phone = null;
    target.top_view = null;
  }
}
