/*
 * Sends one key and value change through the model's changeInfo. On success it shows a message and
 * calls changeInfoSucess, but only while the view is still attached.
 */
package com.welvavik.samrtlockb.base.p;

import com.welvavik.samrtlockb.api.PostCallback;
import com.welvavik.samrtlockb.api.Result_Api;
import com.welvavik.samrtlockb.base.v.AddressContract;

public class AddressPresenter extends AddressContract.Presenter {

    @Override
    public void onAttached() {

    }

    @Override
    public void changeInfo(String key, String value) {
        mModel.changeInfo(key, value, new PostCallback<AddressContract.View>(mView, true) {
            @Override
            public void successCallback(Result_Api result_api) {
                if (mView != null) {
                    mView.showMsg("修改成功");
                    mView.changeInfoSucess();
                }
            }
        });
    }
}
