/*
 * Non-cancelable message dialog that shows a text and closes itself after a delay, using a Handler
 * bound to the Looper of the thread that built it.
 */
package com.welvavik.samrtlockb.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.widget.TextView;

import com.welvavik.samrtlockb.R;

public class ShowMsgDialog extends Dialog {

    private final TextView tvMsg;
    private Handler mHandler = new Handler();

    public ShowMsgDialog(Context context) {
        super(context, R.style.myDialogTheme);
        setContentView(R.layout.dialog_show_msg);
        tvMsg = findViewById(R.id.tv_msg);
        setCancelable(false);
    }

    /**
     * Delay is in milliseconds; each call posts another dismiss, so showing again before an
     * earlier delay ends can close it early.
     */
    public void show(String msg, int delay) {
        tvMsg.setText(msg);
        show();
        mHandler.postDelayed(() -> {
                    dismiss();
                }, delay
        );
    }

    @Override
    public void show() {
        super.show();
    }
}
