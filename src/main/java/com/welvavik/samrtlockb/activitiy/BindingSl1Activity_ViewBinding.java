/*
 * Binds ten views of a BindingSl1Activity onto the activity's fields with Butter Knife, from its
 * title row through status texts, an input field and several icons. The constructor fills every
 * one of those fields. Unbind nulls the same ten and may run only once, and after it the activity
 * must not touch them.
 */
package com.welvavik.samrtlockb.activitiy;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welvavik.samrtlockb.R;

public class BindingSl1Activity_ViewBinding implements Unbinder {
  private BindingSl1Activity target;

  public BindingSl1Activity_ViewBinding(BindingSl1Activity target) {
    // Uses the window's decor view as the search root, which holds these views only after the
    // activity's layout is set.
    this(target, target.getWindow().getDecorView());
  }

  public BindingSl1Activity_ViewBinding(BindingSl1Activity target, View source) {
    this.target = target;

    target.lin_title = Utils.findRequiredViewAsType(source, R.id.lin_title, "field 'lin_title'", LinearLayout.class);
    target.iv_setting = Utils.findRequiredViewAsType(source, R.id.iv_setting, "field 'iv_setting'", ImageView.class);
    target.tv_abnormal = Utils.findRequiredViewAsType(source, R.id.tv_abnormal, "field 'tv_abnormal'", TextView.class);
    target.iv_lanya = Utils.findRequiredViewAsType(source, R.id.iv_lanya, "field 'iv_lanya'", ImageView.class);
    target.tv_status = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tv_status'", TextView.class);
    // The field et_mac_address is filled from the et_serialNo id, so renaming the id in the layout
    // means changing this line, not the field.
    target.et_mac_address = Utils.findRequiredViewAsType(source, R.id.et_serialNo, "field 'et_mac_address'", EditText.class);
    target.ib_saoyisao = Utils.findRequiredViewAsType(source, R.id.ib_saoyisao, "field 'ib_saoyisao'", ImageButton.class);
    target.tv_confim = Utils.findRequiredViewAsType(source, R.id.tv_confim, "field 'tv_confim'", TextView.class);
    target.iv_tel = Utils.findRequiredViewAsType(source, R.id.iv_tel, "field 'iv_tel'", ImageView.class);
    target.iv_notice = Utils.findRequiredViewAsType(source, R.id.iv_notice, "field 'iv_notice'", ImageView.class);
  }

  @Override
  public void unbind() {
    BindingSl1Activity target = this.target;
    // Clearing target before nulling the fields makes a second unbind throw here instead of
    // silently running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lin_title = null;
    target.iv_setting = null;
    target.tv_abnormal = null;
    target.iv_lanya = null;
    target.tv_status = null;
    target.et_mac_address = null;
    target.ib_saoyisao = null;
    target.tv_confim = null;
    target.iv_tel = null;
    target.iv_notice = null;
  }
}
