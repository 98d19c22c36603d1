/*
 * Connects a ChangeAdressActivity's toolbar, title, back and right icons, confirm text and address
 * input to its fields through Butter Knife. Unbind drops those references, and it works only once.
 * The binding keeps a reference to the activity until unbind runs.
 */
package com.welvavik.samrtlockb.activitiy;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welvavik.samrtlockb.R;

public class ChangeAdressActivity_ViewBinding implements Unbinder {
  private ChangeAdressActivity target;

  public ChangeAdressActivity_ViewBinding(ChangeAdressActivity target) {
    // This form searches from the window's decor view, and each lookup below throws if its id is
    // missing from the inflated layout.
    this(target, target.getWindow().getDecorView());
  }

  public ChangeAdressActivity_ViewBinding(ChangeAdressActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.title_name = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'title_name'", TextView.class);
    target.title_back = Utils.findRequiredViewAsType(source, R.id.title_back, "field 'title_back'", ImageView.class);
    target.iv_right = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'iv_right'", ImageView.class);
    target.tv_confim = Utils.findRequiredViewAsType(source, R.id.tv_confim, "field 'tv_confim'", TextView.class);
    target.et_address = Utils.findRequiredViewAsType(source, R.id.et_address, "field 'et_address'", EditText.class);
  }

  @Override
  public void unbind() {
    ChangeAdressActivity target = this.target;
    // A null target means unbind already ran, so a repeated call fails fast instead of nulling the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.title_name = null;
    target.title_back = null;
    target.iv_right = null;
    target.tv_confim = null;
    target.et_address = null;
  }
}
