/*
 * Fills eight required fields of a SettingActivity from its layout and sets them to null again in
 * unbind, attaching no listeners. Two field names differ from their ids: tvVersion comes from
 * tv_update_version and llUpdate from lin_update_version. If either layout id is renamed, its R.id
 * reference here must change with it. unbind may run only once, because a second call finds target
 * null and throws.
 */
package com.welvavik.samrtlockb.activitiy;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welvavik.samrtlockb.R;

public class SettingActivity_ViewBinding implements Unbinder {
    private SettingActivity target;

    /**
     * Binds against the window's decor view, so the activity's content view must already be set
     * when this runs.
     */
    public SettingActivity_ViewBinding(SettingActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SettingActivity_ViewBinding(SettingActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.title_name = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'title_name'", TextView.class);
        target.title_back = Utils.findRequiredViewAsType(source, R.id.title_back, "field 'title_back'", ImageView.class);
        target.lin_reset = Utils.findRequiredViewAsType(source, R.id.lin_reset, "field 'lin_reset'", LinearLayout.class);
        target.lin_unnormal = Utils.findRequiredViewAsType(source, R.id.lin_unnormal, "field 'lin_unnormal'", LinearLayout.class);
        target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_update_version, "field 'tvVersion'", TextView.class);
        target.llUpdate = Utils.findRequiredViewAsType(source, R.id.lin_update_version, "field 'llUpdate'", LinearLayout.class);
        target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    }

    @Override
    public void unbind() {
        SettingActivity target = this.target;
        // Clearing target first marks this binding as used, so a repeated unbind throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.title_name = null;
        target.title_back = null;
        target.lin_reset = null;
        target.lin_unnormal = null;
        target.tvVersion = null;
        target.llUpdate = null;
        target.tvRight = null;
    }
}
