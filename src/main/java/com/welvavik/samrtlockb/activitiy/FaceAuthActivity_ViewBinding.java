/*
 * Binds a FaceAuthActivity's camera preview, progress bar, comparison result text and two photo
 * image views to its fields with Butter Knife, and unbind releases them once. The activity's
 * fields stay null until the constructor runs.
 */
package com.welvavik.samrtlockb.activitiy;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.camerakit.CameraKitView;
import com.welvavik.samrtlockb.R;

public class FaceAuthActivity_ViewBinding implements Unbinder {
  private FaceAuthActivity target;

  public FaceAuthActivity_ViewBinding(FaceAuthActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FaceAuthActivity_ViewBinding(FaceAuthActivity target, View source) {
    this.target = target;

    // The field is typed as the camera library's CameraKitView, so the view under the camera id
    // must be of that class or the type check fails.
    target.cameraKitView = Utils.findRequiredViewAsType(source, R.id.camera, "field 'cameraKitView'", CameraKitView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.face_progress_bar, "field 'progressBar'", ProgressBar.class);
    target.tvFaceCompareResult = Utils.findRequiredViewAsType(source, R.id.tv_face_compare_result, "field 'tvFaceCompareResult'", TextView.class);
    target.ivPhotoRight = Utils.findRequiredViewAsType(source, R.id.ivPhotoRight, "field 'ivPhotoRight'", ImageView.class);
    target.ivPhotoLeft = Utils.findRequiredViewAsType(source, R.id.ivPhotoLeft, "field 'ivPhotoLeft'", ImageView.class);
  }

  @Override
  public void unbind() {
    FaceAuthActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target first means a later unbind call throws rather than repeating the
    // cleanup.
    this.target = null;

    target.cameraKitView = null;
    target.progressBar = null;
    target.tvFaceCompareResult = null;
    target.ivPhotoRight = null;
    target.ivPhotoLeft = null;
  }
}
