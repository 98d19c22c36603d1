/*
 * Binds WebActivity's status bar spacer view and its web container frame by resource id, failing
 * at construction if either id is missing. unbind nulls both fields and may be called only once.
 */
package com.welvavik.samrtlockb.activitiy.wyf;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welvavik.samrtlockb.R;

public class WebActivity_ViewBinding implements Unbinder {
  private WebActivity target;

  public WebActivity_ViewBinding(WebActivity target) {
    // Searches from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public WebActivity_ViewBinding(WebActivity target, View source) {
    this.target = target;

    target.viewHead = Utils.findRequiredView(source, R.id.view_head, "field 'viewHead'");
    target.fl = Utils.findRequiredViewAsType(source, R.id.container_framelayout, "field 'fl'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    WebActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewHead = null;
    target.fl = null;
  }
}
