/*
 * Fills the activity's two image-view fields and two text-view fields with views found by id, and
 * nulls them on unbind.
 */
package com.welvavik.samrtlockb.activitiy;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welvavik.samrtlockb.R;

public class FaceAuthBaiduActivity_ViewBinding implements Unbinder {
  private FaceAuthBaiduActivity target;

  @UiThread
  public FaceAuthBaiduActivity_ViewBinding(FaceAuthBaiduActivity target) {
    // Uses the decor view as search root so that the full activity layout is covered.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FaceAuthBaiduActivity_ViewBinding(FaceAuthBaiduActivity target, View source) {
    this.target = target;

    // A required lookup fails with an exception naming the quoted field if the id is absent or the
    // view has a different class.
    target.ivPhotoLeft = Utils.findRequiredViewAsType(source, R.id.ivPhotoLeft, "field 'ivPhotoLeft'", ImageView.class);
    target.ivPhotoRight = Utils.findRequiredViewAsType(source, R.id.ivPhotoRight, "field 'ivPhotoRight'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.face_tv_name, "field 'tvName'", TextView.class);
    target.tvIdcard = Utils.findRequiredViewAsType(source, R.id.face_tv_idcard, "field 'tvIdcard'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FaceAuthBaiduActivity target = this.target;
    // A null target means unbind already ran, so repeating it is rejected instead of ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPhotoLeft = null;
    target.ivPhotoRight = null;
    target.tvName = null;
    target.tvIdcard = null;
  }
}
