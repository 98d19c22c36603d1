/*
 * Fills four required fields of a SmartLockRecordActivity from its layout, among them an
 * LRecyclerView, and sets them to null again in unbind. Nothing else is attached, so unbind only
 * clears fields. It may be called once: a second call throws.
 */
package com.welvavik.samrtlockb.activitiy;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.welvavik.samrtlockb.R;

public class SmartLockRecordActivity_ViewBinding implements Unbinder {
    private SmartLockRecordActivity target;

    /**
     * Uses the window's decor view, so the activity's content view must already be set.
     */
    public SmartLockRecordActivity_ViewBinding(SmartLockRecordActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SmartLockRecordActivity_ViewBinding(SmartLockRecordActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.title_name = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'title_name'", TextView.class);
        target.title_back = Utils.findRequiredViewAsType(source, R.id.title_back, "field 'title_back'", ImageView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", LRecyclerView.class);
    }

    @Override
    public void unbind() {
        SmartLockRecordActivity target = this.target;
        // A second unbind finds target already null and fails here instead of clearing fields
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.title_name = null;
        target.title_back = null;
        target.mRecyclerView = null;
    }
}
