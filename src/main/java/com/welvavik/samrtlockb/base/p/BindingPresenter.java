/*
 * Asks the model for a phone number and hands it to the view.
 */
package com.welvavik.samrtlockb.base.p;

import android.text.TextUtils;

import com.welvavik.samrtlockb.api.PostCallback;
import com.welvavik.samrtlockb.api.Result_Api;
import com.welvavik.samrtlockb.base.v.BindingContract;

public class BindingPresenter extends BindingContract.Presenter {
    @Override
    public void onAttached() {

    }

    @Override
    public void tel() {
        mModel.tel(new PostCallback<BindingContract.View>(mView, true) {
            @Override
            public void successCallback(Result_Api result_api) {
                if (mView != null) {
                    // The payload must be a String, or the cast throws.
                    String tel = (String) result_api.getT();
                    // A null or empty number is dropped, so the view hears nothing.
                    if (!TextUtils.isEmpty(tel)) {
                        mView.getTel(tel);
                    }
                }
            }
        });
    }
}
