/*
 * Fills and clears the view fields of UnlockLogActivity. The one-argument constructor searches the
 * window's decor view. Each lookup needs a view of the stated type under its id and otherwise
 * fails with the quoted field name. unbind nulls all six fields and works only once: the target is
 * cleared first, so a second call throws.
 */
package com.welvavik.samrtlockb.activitiy;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.welvavik.samrtlockb.R;

public class UnlockLogActivity_ViewBinding implements Unbinder {
  private UnlockLogActivity target;

  @UiThread
  public UnlockLogActivity_ViewBinding(UnlockLogActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UnlockLogActivity_ViewBinding(UnlockLogActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.title_back = Utils.findRequiredViewAsType(source, R.id.title_back, "field 'title_back'", ImageView.class);
    target.title_name = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'title_name'", TextView.class);
    target.iv_right = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'iv_right'", ImageView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", LRecyclerView.class);
    target.uploadLogProgressBar = Utils.findRequiredViewAsType(source, R.id.upload_log_prograss_bar, "field 'uploadLogProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UnlockLogActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this runs, the activity's view fields are null, which is why its delayed callbacks
    // check mRecyclerView for null.
    target.toolbar = null;
    target.title_back = null;
    target.title_name = null;
    target.iv_right = null;
    target.mRecyclerView = null;
    target.uploadLogProgressBar = null;
  }
}
