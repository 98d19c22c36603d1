/*
 * Fills the fields of an IcSmartLockActivity with views from its layout, connects three row
 * containers to the activity's click handlers, and undoes all of this in unbind. Each required
 * view is looked up by id under the source view and cast to its field type. A missing view or a
 * wrong type throws when the binding is built. The three row views are kept in fields so that
 * unbind can remove the listeners set on them. unbind may run only once: it clears target first
 * and throws if it finds target already null.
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

public class IcSmartLockActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled in. unbind sets this to null, and that null is how a
     * repeated unbind is detected.
     */
    private IcSmartLockActivity target;

    /**
     * Row view that has both a click and a long-click listener. It is kept only so unbind can
     * detach them.
     */
    private View view2131296494;
    /**
     * Second row view, with a click listener only. It is kept for unbind.
     */
    private View view2131296495;
    /**
     * Third row view, with a click listener only. It is kept for unbind.
     */
    private View view2131296496;

    /**
     * Binds against the window's decor view, so the activity's content view must already be set
     * when this runs.
     */
    public IcSmartLockActivity_ViewBinding(IcSmartLockActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public IcSmartLockActivity_ViewBinding(final IcSmartLockActivity target, View source) {
        this.target = target;

        View view;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.title_name = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'title_name'", TextView.class);
        target.title_back = Utils.findRequiredViewAsType(source, R.id.title_back, "field 'title_back'", ImageView.class);
        target.iv_blstate = Utils.findRequiredViewAsType(source, R.id.iv_blstate, "field 'iv_blstate'", ImageView.class);
        target.tv_statememo = Utils.findRequiredViewAsType(source, R.id.tv_statememo, "field 'tv_statememo'", TextView.class);
        target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
        // The description names the field and both handler methods, so an error for a missing view
        // says which bindings depend on it.
        view = Utils.findRequiredView(source, R.id.lin_setic1, "field 'lin_setic1', method 'onClick', and method 'onLongClick'");
        target.lin_setic1 = Utils.castView(view, R.id.lin_setic1, "field 'lin_setic1'", LinearLayout.class);
        view2131296494 = view;
        // DebouncingOnClickListener passes a click on to doClick only if it is not a rapid repeat.
        // The click then reaches the activity's shared onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The long-click result is returned unchanged, so the activity's onLongClick decides
        // whether the event is consumed.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View p0) {
                return target.onLongClick(p0);
            }
        });
        // Rows 2 and 3 get only click handling. All three rows share one onClick, which must tell
        // them apart by the view passed in.
        view = Utils.findRequiredView(source, R.id.lin_setic2, "field 'lin_setic2' and method 'onClick'");
        target.lin_setic2 = Utils.castView(view, R.id.lin_setic2, "field 'lin_setic2'", LinearLayout.class);
        view2131296495 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.lin_setic3, "field 'lin_setic3' and method 'onClick'");
        target.lin_setic3 = Utils.castView(view, R.id.lin_setic3, "field 'lin_setic3'", LinearLayout.class);
        view2131296496 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tv_pz1 = Utils.findRequiredViewAsType(source, R.id.tv_pz1, "field 'tv_pz1'", TextView.class);
        target.tv_pz2 = Utils.findRequiredViewAsType(source, R.id.tv_pz2, "field 'tv_pz2'", TextView.class);
        target.tv_pz3 = Utils.findRequiredViewAsType(source, R.id.tv_pz3, "field 'tv_pz3'", TextView.class);
    }

    @Override
    public void unbind() {
        IcSmartLockActivity target = this.target;
        // A second unbind fails here instead of touching the fields of an activity that has
        // already been released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.title_name = null;
        target.title_back = null;
        target.iv_blstate = null;
        target.tv_statememo = null;
        target.tvRight = null;
        target.lin_setic1 = null;
        target.lin_setic2 = null;
        target.lin_setic3 = null;
        target.tv_pz1 = null;
        target.tv_pz2 = null;
        target.tv_pz3 = null;

        // Removing the listeners stops the anonymous handlers, which hold target, from keeping the
        // activity reachable through these views. Row 1 also clears its long-click listener
        // because it is the only row that has one.
        view2131296494.setOnClickListener(null);
        view2131296494.setOnLongClickListener(null);
        view2131296494 = null;
        view2131296495.setOnClickListener(null);
        view2131296495 = null;
        view2131296496.setOnClickListener(null);
        view2131296496 = null;
    }
}
