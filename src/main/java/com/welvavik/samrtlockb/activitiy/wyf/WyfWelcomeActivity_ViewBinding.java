/*
 * Binds WyfWelcomeActivity's tvVersion to the R.id.tv_version TextView, found under the window's
 * decor view or under a given root. unbind sets the field back to null.
 */
package com.welvavik.samrtlockb.activitiy.wyf;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welvavik.samrtlockb.R;

public class WyfWelcomeActivity_ViewBinding implements Unbinder {
  private WyfWelcomeActivity target;

  public WyfWelcomeActivity_ViewBinding(WyfWelcomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WyfWelcomeActivity_ViewBinding(WyfWelcomeActivity target, View source) {
    this.target = target;

    // Throws if the view is missing or is not a TextView, and names the field in the message.
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
  }

  @Override
  public void unbind() {
    WyfWelcomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvVersion = null;
  }
}
