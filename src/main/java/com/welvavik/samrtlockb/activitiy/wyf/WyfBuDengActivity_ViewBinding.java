/*
 * Connects the activity's @BindView fields to views in a layout. The constructor looks up each id
 * under a root view, checks its type and assigns it to the matching field; unbind clears every
 * field and the stored target. Only toolbar through btnCommit are wired, which is the same set the
 * activity declares.
 */
package com.welvavik.samrtlockb.activitiy.wyf;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welvavik.samrtlockb.R;

public class WyfBuDengActivity_ViewBinding implements Unbinder {
  private WyfBuDengActivity target;

  public WyfBuDengActivity_ViewBinding(WyfBuDengActivity target) {
    // Uses the window's decor view as the root, so each id is searched for across the whole
    // window.
    this(target, target.getWindow().getDecorView());
  }

  public WyfBuDengActivity_ViewBinding(WyfBuDengActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing or its view has a different class, and the
    // quoted field name goes into the error message. A layout change that drops one of these ids
    // fails here, at bind time.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.title_back = Utils.findRequiredViewAsType(source, R.id.title_back, "field 'title_back'", ImageView.class);
    target.title_name = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'title_name'", TextView.class);
    target.tv_right = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tv_right'", TextView.class);
    target.rlZhengmian = Utils.findRequiredViewAsType(source, R.id.rl_zhengmian, "field 'rlZhengmian'", RelativeLayout.class);
    target.ivZhengmian = Utils.findRequiredViewAsType(source, R.id.iv_zhengmian, "field 'ivZhengmian'", ImageView.class);
    target.rlFanmian = Utils.findRequiredViewAsType(source, R.id.rl_fanmian, "field 'rlFanmian'", RelativeLayout.class);
    target.ivFanmian = Utils.findRequiredViewAsType(source, R.id.iv_fanmian, "field 'ivFanmian'", ImageView.class);
    target.rlTouxiang = Utils.findRequiredViewAsType(source, R.id.rl_touxiang, "field 'rlTouxiang'", RelativeLayout.class);
    target.ivTouxiang = Utils.findRequiredViewAsType(source, R.id.iv_touxiang, "field 'ivTouxiang'", ImageView.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.etIdcard = Utils.findRequiredViewAsType(source, R.id.et_idcard_number, "field 'etIdcard'", EditText.class);
    target.svGlobal = Utils.findRequiredViewAsType(source, R.id.sv_global, "field 'svGlobal'", ScrollView.class);
    target.btnCommit = Utils.findRequiredViewAsType(source, R.id.btn_commit, "field 'btnCommit'", Button.class);
  }

  @Override
  public void unbind() {
    WyfBuDengActivity target = this.target;
    // The target is cleared before the fields, so a second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.title_back = null;
    target.title_name = null;
    target.tv_right = null;
    target.rlZhengmian = null;
    target.ivZhengmian = null;
    target.rlFanmian = null;
    target.ivFanmian = null;
    target.rlTouxiang = null;
    target.ivTouxiang = null;
    target.etName = null;
    target.etIdcard = null;
    target.svGlobal = null;
    target.btnCommit = null;
  }
}
