/*
 * Shows one modal loading panel at a time, holding the Dialog and the context it was built for in
 * static fields. showLoading reuses the open dialog for the same context and only swaps its text
 * and its spinner or icon. It rebuilds the dialog when the context changes. hideLoading and each
 * rebuild go through dismiss, which clears both fields. Every call is moved onto the main thread
 * before it touches the dialog.
 */
package com.welvavik.samrtlockb.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavik.samrtlockb.R;

/**
 * One loading panel at a time: a spinner with a text, or an icon (R.mipmap.icon_right /
 * icon_wrong) with a text. Callable from any thread; the work runs on the main thread.
 */
public class LoadingUtil {

    /**
     * Bound to the main looper, so posted work runs on the UI thread whatever thread calls in.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static Dialog loadingDialog;
    /**
     * The context the current dialog was built with, compared by identity to decide whether the
     * dialog can be reused.
     */
    private static Context owner;

    public static void showLoading(Context context, String msg) {
        showLoading(context, msg, 0);
    }

    public static void showLoading(final Context context, final String msg, final int iconRes) {
        runOnMain(() -> {
            // A finishing activity cannot host a new dialog, so the request is dropped.
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                return;
            }
            // A dialog from another screen is closed and replaced. A dialog from the same screen
            // keeps its window, and only its content changes.
            if (loadingDialog == null || owner != context) {
                dismiss();
                loadingDialog = new Dialog(context, R.style.myDialogTheme);
                loadingDialog.setContentView(R.layout.dialog_loading);
                loadingDialog.setCancelable(false);
                owner = context;
            }
            ImageView icon = loadingDialog.findViewById(R.id.iv_loading_icon);
            // iconRes 0 means spinner mode. Any other value hides the spinner and shows that
            // drawable instead.
            loadingDialog.findViewById(R.id.pb_loading).setVisibility(iconRes == 0 ? View.VISIBLE : View.GONE);
            icon.setVisibility(iconRes == 0 ? View.GONE : View.VISIBLE);
            if (iconRes != 0) {
                icon.setImageResource(iconRes);
            }
            ((TextView) loadingDialog.findViewById(R.id.tv_loading_msg)).setText(msg);
            // Avoids calling show() again on a dialog that is already up when only the message
            // changes.
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        });
    }

    public static void hideLoading() {
        runOnMain(LoadingUtil::dismiss);
    }

    private static void dismiss() {
        if (loadingDialog != null) {
            try {
                // Any RuntimeException from dismiss is swallowed, and the fields are still cleared
                // below so the next showLoading builds a fresh dialog.
                loadingDialog.dismiss();
            } catch (RuntimeException ignored) {
                // its screen is already gone
            }
            loadingDialog = null;
            owner = null;
        }
    }

    private static void runOnMain(Runnable runnable) {
        // On the main thread the work runs at once, so a show followed by a hide keeps its order.
        // From other threads it is posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }
}
