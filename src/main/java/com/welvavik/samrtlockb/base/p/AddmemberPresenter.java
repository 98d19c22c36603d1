/*
 * Submits a member form for a lock serial number through the model, choosing an add or an edit
 * request by the type field, which setType may change beforehand. On success the callback shows a
 * message and calls saveSucess on the view. The view is checked first because onDetached in the
 * base presenter sets mView to null, and the callback reads that field only when it runs.
 */
package com.welvavik.samrtlockb.base.p;

import com.welvavik.samrtlockb.api.PostCallback;
import com.welvavik.samrtlockb.api.Result_Api;
import com.welvavik.samrtlockb.base.v.AddmemberContract;

public class AddmemberPresenter extends AddmemberContract.Presenter {

    /**
     * Starts at 0, so save adds unless setType was called first with a different value.
     */
    private int type = 0;//0新增1修改

    @Override
    public void onAttached() {

    }

    @Override
    public void save(String serialNo, String name, String phone, String email, String address, String remark, int repeat, int unLockForeverEnable, int day, int time, int hourPerDay, String memberId) {
        // Any value other than 0 takes the edit branch, which also sends memberId. Name, phone and
        // email are trimmed, so none of them may be null.
        if (type == 0) {
            mModel.member_smartlock_add(serialNo, name.trim(), phone.trim(), email.trim(), address, remark, repeat, unLockForeverEnable, day, time, hourPerDay, new PostCallback<AddmemberContract.View>(mView, true) {
                @Override
                public void successCallback(Result_Api result_api) {
                    if (mView != null) {
                        mView.showMsg("添加成功");
                        mView.saveSucess();
                    }
                }
            });
        } else {
            mModel.member_smartlock_edit(serialNo, name.trim(), phone.trim(), email.trim(), address, remark, repeat, unLockForeverEnable, day, time, hourPerDay, memberId, new PostCallback<AddmemberContract.View>(mView, true) {
                @Override
                public void successCallback(Result_Api result_api) {
                    if (mView != null) {
                        mView.showMsg("修改成功");
                        mView.saveSucess();
                    }
                }
            });
        }
    }

    @Override
    public void setType(int type) {
        this.type = type;
    }

}
