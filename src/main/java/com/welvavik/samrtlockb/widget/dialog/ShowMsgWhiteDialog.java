/*
 * Timed message dialog like ShowMsgDialog but with another layout, plus a mode that keeps the
 * dialog open and only lets back or outside taps close it once the delay has passed.
 */
package com.welvavik.samrtlockb.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.widget.TextView;

import com.welvavik.samrtlockb.R;

public class ShowMsgWhiteDialog extends Dialog {

    private final TextView tvMsg;
    private Handler mHandler = new Handler();

    public ShowMsgWhiteDialog(Context context) {
        super(context, R.style.myDialogTheme);
        setContentView(R.layout.dialog_show_msg_w);
        tvMsg = findViewById(R.id.tv_msg);
        setCancelable(false);
    }

    /**
     * Posts a dismiss after delay milliseconds on the Handler's Looper.
     */
    public void show(String msg, int delay) {
        tvMsg.setText(msg);
        show();
        mHandler.postDelayed(() -> {
            dismiss();
        }, delay);
    }

    /**
     * Nothing dismisses it here; after delay ms it only becomes cancelable, and it stays
     * cancelable for later shows.
     */
    public void showDelayAllowClose(String msg, int delay) {
        tvMsg.setText(msg);
        show();
        mHandler.postDelayed(() -> {
            setCancelable(true);
        }, delay);
    }

    @Override
    public void show() {
        super.show();
    }
}
