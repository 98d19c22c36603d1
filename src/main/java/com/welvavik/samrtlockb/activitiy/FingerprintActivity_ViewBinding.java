/*
 * Looks up the fingerprint screen's views by id inside a source view and stores them in the
 * matching fields of a FingerprintActivity. It also wires the three lin_fp rows so that a tap
 * calls the activity's onClick and a long press calls its onLongClick. unbind undoes this: it
 * nulls every field it set and detaches both listeners from each row. unbind works only once,
 * because a second call finds target already null and throws.
 */
package com.welvavik.samrtlockb.activitiy;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welvavik.samrtlockb.R;

public class FingerprintActivity_ViewBinding implements Unbinder {
  /**
   * Held from construction until unbind; null here means the bindings are already cleared.
   */
  private FingerprintActivity target;

  /**
   * Each row is also kept in this class, because unbind nulls the activity's lin_fp fields before
   * it removes the listeners and could not reach the rows through them.
   */
  private View linFp1View;

  private View linFp2View;

  private View linFp3View;

  public FingerprintActivity_ViewBinding(FingerprintActivity target) {
    // The decor view is the root of the whole window, so any id in the activity's content layout
    // can be found under it.
    this(target, target.getWindow().getDecorView());
  }

  public FingerprintActivity_ViewBinding(final FingerprintActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent from source or the view is not of the
    // given class, so the layout must contain every view bound here; the quoted text names the
    // field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.title_name = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'title_name'", TextView.class);
    target.title_back = Utils.findRequiredViewAsType(source, R.id.title_back, "field 'title_back'", ImageView.class);
    target.iv_blstate = Utils.findRequiredViewAsType(source, R.id.iv_blstate, "field 'iv_blstate'", ImageView.class);
    target.tv_statememo = Utils.findRequiredViewAsType(source, R.id.tv_statememo, "field 'tv_statememo'", TextView.class);
    target.tv_left_fp1 = Utils.findRequiredViewAsType(source, R.id.tv_left_fp1, "field 'tv_left_fp1'", TextView.class);
    target.tv_left_fp2 = Utils.findRequiredViewAsType(source, R.id.tv_left_fp2, "field 'tv_left_fp2'", TextView.class);
    target.tv_left_fp3 = Utils.findRequiredViewAsType(source, R.id.tv_left_fp3, "field 'tv_left_fp3'", TextView.class);
    target.tv_right_fp1 = Utils.findRequiredViewAsType(source, R.id.tv_right_fp1, "field 'tv_right_fp1'", TextView.class);
    target.tv_right_fp2 = Utils.findRequiredViewAsType(source, R.id.tv_right_fp2, "field 'tv_right_fp2'", TextView.class);
    target.tv_right_fp3 = Utils.findRequiredViewAsType(source, R.id.tv_right_fp3, "field 'tv_right_fp3'", TextView.class);
    // One lookup serves both the field cast below and the two listeners, so the row is searched
    // only once.
    view = Utils.findRequiredView(source, R.id.lin_fp1, "field 'lin_fp1', method 'onClick', and method 'onLongClick'");
    target.lin_fp1 = Utils.castView(view, R.id.lin_fp1, "field 'lin_fp1'", LinearLayout.class);
    linFp1View = view;
    // ButterKnife's debouncing listener lets a quick double tap reach onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        // The activity's result is passed back to Android: true marks the long press as handled,
        // so no click follows when the finger lifts.
        return target.onLongClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lin_fp2, "field 'lin_fp2', method 'onClick', and method 'onLongClick'");
    target.lin_fp2 = Utils.castView(view, R.id.lin_fp2, "field 'lin_fp2'", LinearLayout.class);
    linFp2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onLongClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lin_fp3, "field 'lin_fp3', method 'onClick', and method 'onLongClick'");
    target.lin_fp3 = Utils.castView(view, R.id.lin_fp3, "field 'lin_fp3'", LinearLayout.class);
    linFp3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onLongClick(v);
      }
    });
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
  }

  @Override
  public void unbind() {
    FingerprintActivity target = this.target;
    // Reading and clearing target first makes any repeat call fail here instead of nulling fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.title_name = null;
    target.title_back = null;
    target.iv_blstate = null;
    target.tv_statememo = null;
    target.tv_left_fp1 = null;
    target.tv_left_fp2 = null;
    target.tv_left_fp3 = null;
    target.tv_right_fp1 = null;
    target.tv_right_fp2 = null;
    target.tv_right_fp3 = null;
    target.lin_fp1 = null;
    target.lin_fp2 = null;
    target.lin_fp3 = null;
    target.tvRight = null;

    // The listeners hold the activity through target, so removing them drops the rows' references
    // to it.
    linFp1View.setOnClickListener(null);
    linFp1View.setOnLongClickListener(null);
    linFp1View = null;
    linFp2View.setOnClickListener(null);
    linFp2View.setOnLongClickListener(null);
    linFp2View = null;
    linFp3View.setOnClickListener(null);
    linFp3View.setOnLongClickListener(null);
    linFp3View = null;
  }
}
