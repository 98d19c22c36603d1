/*
 * Fills and clears the five view fields of UnnormalActivity, including its tv_confim text view.
 * Views are looked up under the decor view unless another root is given, and every id must resolve
 * to a view of the stated type. unbind can run only once, because it drops its target before
 * nulling the fields.
 */
package com.welvavik.samrtlockb.activitiy;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.welvavik.samrtlockb.R;

public class UnnormalActivity_ViewBinding implements Unbinder {
  private UnnormalActivity target;

  @UiThread
  public UnnormalActivity_ViewBinding(UnnormalActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UnnormalActivity_ViewBinding(UnnormalActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.title_name = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'title_name'", TextView.class);
    target.title_back = Utils.findRequiredViewAsType(source, R.id.title_back, "field 'title_back'", ImageView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", LRecyclerView.class);
    target.tv_confim = Utils.findRequiredViewAsType(source, R.id.tv_confim, "field 'tv_confim'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind finds the target already null and throws instead of nulling the fields
    // again.
    UnnormalActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.title_name = null;
    target.title_back = null;
    target.mRecyclerView = null;
    target.tv_confim = null;
  }
}
