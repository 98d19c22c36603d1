/*
 * Keeps the activity's root content view sized to the visible part of the window as the soft
 * keyboard opens or closes. The constructor registers a global layout listener on the first child
 * of the content frame. On each layout pass, the visible frame height is compared with the last
 * one seen. When it has changed, the child's layout height is set and a new layout is requested.
 */
package com.welvavik.samrtlockb.activitiy.wyf;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 键盘挡住输入框底部
 */

public class AndroidBug5497Workaround {
    // To use this class, simply invoke assistActivity() on an Activity that already has its content view set.

    public static void assistActivity(Activity activity) {
        // The listener it registers holds the only reference to this instance, so callers need not
        // keep one.
        new AndroidBug5497Workaround(activity);
    }

    private View mChildOfContent;
    /**
     * Starts at 0, so the first layout pass always counts as a change.
     */
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        int   usableHeightNow      = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference         = usableHeightSansKeyboard - usableHeightNow;
            // A drop of more than a quarter of the root height means the keyboard is shown. With a
            // root of 1920 and 1000 visible, the difference 920 exceeds 480 and the height becomes
            // 1000. With 1850 visible, 70 does not exceed 480, and the height returns to 1920.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // keyboard probably just became visible
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                // keyboard probably just became hidden
                frameLayoutParams.height = usableHeightSansKeyboard;
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // Height of the part of the window that is currently visible, which shrinks while the
        // keyboard covers it.
        return (r.bottom - r.top);
    }
}
