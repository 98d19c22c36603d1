/*
 * Finds a progress bar, a text view and two image views by resource id and stores them in the
 * activity's fields. unbind later sets those fields back to null. The one-argument constructor
 * searches the whole window through its decor view. unbind works once per binding, and a second
 * call throws.
 */
package com.welvavik.samrtlockb.activitiy;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welvavik.samrtlockb.R;

public class FaceAuthArcsoftActivity_ViewBinding implements Unbinder {
  private FaceAuthArcsoftActivity target;

  @UiThread
  public FaceAuthArcsoftActivity_ViewBinding(FaceAuthArcsoftActivity target) {
    // Delegates with the window's decor view as root, so any view in the activity's layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FaceAuthArcsoftActivity_ViewBinding(FaceAuthArcsoftActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and the quoted field
    // name appears in that error.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.face_progress_bar, "field 'progressBar'", ProgressBar.class);
    target.tvFaceCompareResult = Utils.findRequiredViewAsType(source, R.id.tv_face_compare_result, "field 'tvFaceCompareResult'", TextView.class);
    target.ivPhotoRight = Utils.findRequiredViewAsType(source, R.id.ivPhotoRight, "field 'ivPhotoRight'", ImageView.class);
    target.ivPhotoLeft = Utils.findRequiredViewAsType(source, R.id.ivPhotoLeft, "field 'ivPhotoLeft'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FaceAuthArcsoftActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any further unbind call fail at the null check above.
    this.target = null;

    target.progressBar = null;
    target.tvFaceCompareResult = null;
    target.ivPhotoRight = null;
    target.ivPhotoLeft = null;
  }
}
