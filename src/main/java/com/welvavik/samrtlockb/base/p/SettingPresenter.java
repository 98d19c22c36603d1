/*
 * Sends unbind and stop requests for a lock serial number and shows a message on success.
 */
package com.welvavik.samrtlockb.base.p;

import com.welvavik.samrtlockb.api.PostCallback;
import com.welvavik.samrtlockb.api.Result_Api;
import com.welvavik.samrtlockb.base.v.SettingContract;

public class SettingPresenter extends SettingContract.Presenter {

    @Override
    public void onAttached() {

    }

    /***
     * Explain：控锁解绑
     */
    @Override
    public void unBinding(String sn) {
        mModel.merchant_smartlock_unBinding(sn, new PostCallback<SettingContract.View>(mView, true) {
            @Override
            public void successCallback(Result_Api result_api) {
                // Returns early when the view has been detached, so nothing is shown after the
                // screen is gone.
                if (mView == null){
                    return;
                }
                mView.showMsg("成功");
            }
        });
    }

    /***
     * Explain：停用
     */
    @Override
    public void stop(String sn) {
        mModel.smartlock_stop(sn, new PostCallback<SettingContract.View>(mView, true) {
            @Override
            public void successCallback(Result_Api result_api) {
                if (mView != null) {
                    mView.showMsg("停用成功");
                }
            }
        });
    }
}
