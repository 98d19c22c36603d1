/*
 * Connects ICSettingActivity's tv_cancel field to the R.id.tv_cancel view, looked up in the
 * window's decor view when only the activity is given. unbind clears the field and throws if it is
 * called a second time.
 */
package com.welvavik.samrtlockb.activitiy;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welvavik.samrtlockb.R;

public class ICSettingActivity_ViewBinding implements Unbinder {
  private ICSettingActivity target;

  public ICSettingActivity_ViewBinding(ICSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ICSettingActivity_ViewBinding(ICSettingActivity target, View source) {
    this.target = target;

    target.tv_cancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tv_cancel'", TextView.class);
  }

  @Override
  public void unbind() {
    ICSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_cancel = null;
  }
}
