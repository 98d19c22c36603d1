/*
 * Modal dialog that collects a mobile number and a verification code; callers attach click
 * handlers to its cancel, confirm and send-code buttons and read both text fields back when
 * confirm fires. Views are looked up once in the constructor, so every setter and getter relies on
 * the layout holding all five ids.
 */
package com.welvavik.samrtlockb.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.welvavik.samrtlockb.R;

public class ConfirmMobileDialog extends Dialog {

    private final EditText etMobile;
    private final EditText etValidCode;
    private final Button btnCancel;
    private final Button btnConfirm;
    private final Button btnSendSms;

    public ConfirmMobileDialog(Context context) {
        super(context, R.style.myDialogTheme);
        setContentView(R.layout.dialog_input_mobile_valid_code);
        // The back key and outside taps cannot close it, so closing is left to the button
        // handlers.
        setCancelable(false);

        etMobile = findViewById(R.id.et_mobile);
        etValidCode = findViewById(R.id.et_valid_code);
        btnCancel = findViewById(R.id.btn_cancel);
        btnConfirm = findViewById(R.id.btn_confirm);
        btnSendSms = findViewById(R.id.btn_send_valid_code);
    }

    /**
     * Replaces any earlier listener on the button; a click does not dismiss the dialog by itself,
     * so the handler must call dismiss.
     */
    public void setOnCancelListener(View.OnClickListener listener) {
        btnCancel.setOnClickListener(listener);
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        btnConfirm.setOnClickListener(listener);
    }

    public void setOnSendSmsListener(View.OnClickListener listener) {
        btnSendSms.setOnClickListener(listener);
    }

    public String getMobile() {
        return etMobile.getText().toString();
    }

    public String getValidCode() {
        return etValidCode.getText().toString();
    }

    /**
     * Gives callers the send button itself, so they can change its text or enabled state directly.
     */
    public Button getBtnSendSms() {
        return btnSendSms;
    }

    @Override
    public void show() {
        super.show();
    }
}
