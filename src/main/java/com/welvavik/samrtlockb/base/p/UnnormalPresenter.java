/*
 * Sends a report message for a lock serial number through the model. On success it calls
 * successInfo on the view if one is attached, without showing a message of its own.
 */
package com.welvavik.samrtlockb.base.p;

import com.welvavik.samrtlockb.api.PostCallback;
import com.welvavik.samrtlockb.api.Result_Api;
import com.welvavik.samrtlockb.base.v.UnnormalContract;

public class UnnormalPresenter extends UnnormalContract.Presenter {

    @Override
    public void onAttached() {

    }

    /***
     * Explain：报告
     */
    @Override
    public void declare(String serialNo, String msg) {
        mModel.declare(serialNo, msg, new PostCallback<UnnormalContract.View>(mView, true) {

            @Override
            public void successCallback(Result_Api result_api) {
                if (mView != null) {
                    mView.successInfo();
                }
            }
        });
    }
}
