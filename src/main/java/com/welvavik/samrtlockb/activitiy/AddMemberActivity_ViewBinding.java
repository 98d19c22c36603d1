/*
 * Looks up the add-member screen's toolbar, text fields, switches and row layouts under a root
 * view, and stores each one in a field of the activity. unbind later clears those fields. The two
 * methods share one piece of state, the held activity reference. Binding happens in the
 * constructor, and unbinding can succeed only once.
 */
package com.welvavik.samrtlockb.activitiy;

import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welvavik.samrtlockb.R;

public class AddMemberActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind, so null here means the bindings have already been
   * cleared.
   */
  private AddMemberActivity target;

  public AddMemberActivity_ViewBinding(AddMemberActivity target) {
    // Searches from the window's decor view, so the activity's layout must already be set or the
    // required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public AddMemberActivity_ViewBinding(AddMemberActivity target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing or the view is of another type, and the
    // quoted field name goes into that error message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.title_back = Utils.findRequiredViewAsType(source, R.id.title_back, "field 'title_back'", ImageView.class);
    target.title_name = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'title_name'", TextView.class);
    target.tv_right = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tv_right'", TextView.class);
    target.et_realName = Utils.findRequiredViewAsType(source, R.id.et_realName, "field 'et_realName'", EditText.class);
    target.et_mobile = Utils.findRequiredViewAsType(source, R.id.et_mobile, "field 'et_mobile'", EditText.class);
    target.et_idcard = Utils.findRequiredViewAsType(source, R.id.et_idcard, "field 'et_idcard'", EditText.class);
    target.lin_timetotime = Utils.findRequiredViewAsType(source, R.id.lin_timetotime, "field 'lin_timetotime'", LinearLayout.class);
    target.tv_timetotime = Utils.findRequiredViewAsType(source, R.id.tv_timetotime, "field 'tv_timetotime'", TextView.class);
    // All three switches are bound as SwitchCompat, so the layout must use that widget class at
    // each of these ids.
    target.switch1 = Utils.findRequiredViewAsType(source, R.id.switch1, "field 'switch1'", SwitchCompat.class);
    target.switch2 = Utils.findRequiredViewAsType(source, R.id.switch2, "field 'switch2'", SwitchCompat.class);
    target.switch3 = Utils.findRequiredViewAsType(source, R.id.switch3, "field 'switch3'", SwitchCompat.class);
    target.tv_frequency = Utils.findRequiredViewAsType(source, R.id.tv_frequency, "field 'tv_frequency'", TextView.class);
    target.lin_frequency = Utils.findRequiredViewAsType(source, R.id.lin_frequency, "field 'lin_frequency'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AddMemberActivity target = this.target;
    // A second unbind call throws here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are nulled, so the binding no longer holds on to
    // the activity.
    this.target = null;

    // Nulling each field releases the views so they are not kept alive through the activity.
    target.toolbar = null;
    target.title_back = null;
    target.title_name = null;
    target.tv_right = null;
    target.et_realName = null;
    target.et_mobile = null;
    target.et_idcard = null;
    target.lin_timetotime = null;
    target.tv_timetotime = null;
    target.switch1 = null;
    target.switch2 = null;
    target.switch3 = null;
    target.tv_frequency = null;
    target.lin_frequency = null;
  }
}
