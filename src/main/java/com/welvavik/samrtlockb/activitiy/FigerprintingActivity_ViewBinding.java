/*
 * Binds the cancel TextView of FigerprintingActivity from a root view, by default the window's
 * decor view, and clears it on unbind. Calling unbind a second time throws IllegalStateException.
 */
package com.welvavik.samrtlockb.activitiy;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welvavik.samrtlockb.R;

public class FigerprintingActivity_ViewBinding implements Unbinder {
  private FigerprintingActivity target;

  public FigerprintingActivity_ViewBinding(FigerprintingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FigerprintingActivity_ViewBinding(FigerprintingActivity target, View source) {
    this.target = target;

    // Throws when the layout has no view with this id or that view is not a TextView.
    target.tv_cancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tv_cancel'", TextView.class);
  }

  @Override
  public void unbind() {
    FigerprintingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_cancel = null;
  }
}
