/*
 * Pages through unlock records for one lock serial number, 20 rows at a time. Each page is
 * filtered by the start, end and keyword values passed in. A refresh restarts from offset zero,
 * and any other state appends the next page.
 */
package com.welvavik.samrtlockb.base.p;

import com.welvavik.samrtlockb.api.PostCallback;
import com.welvavik.samrtlockb.api.Result_Api;
import com.welvavik.samrtlockb.base.v.SmartLockDetailContract;
import com.welvavik.samrtlockb.bean.SmartlockRecordResult;

public class SmartLockDetailPresenter extends SmartLockDetailContract.Presenter {
    /**
     * Starts empty, so setSerialNo must be called before searching to target a lock.
     */
    private String serialNo = "";
    private int offset = 0;
    private static final int limit = 20;

    @Override
    public void onAttached() {

    }

    @Override
    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    @Override
    public void unlockrecord_search(final int state, String start, String end, String keyword) {
        // State 1 resets the offset; any other value continues from the rows already loaded.
        if (state == 1) {
            offset = 0;
        }
        mModel.unlockrecord_search(serialNo, offset, limit, start, end, keyword, "", new PostCallback<SmartLockDetailContract.View>(mView) {
            @Override
            public void successCallback(Result_Api result_api) {
                SmartlockRecordResult lockerResult = (SmartlockRecordResult) result_api.getT();
                // If the view is detached or the result is null, the offset stays where it was.
                if (mView != null && lockerResult != null) {
                    if (lockerResult.getRows() != null) {
                        // For example, a refresh that returns 20 rows moves the offset to 20, so
                        // the next load starts there. A final page of 7 would make it 27.
                        offset = offset + lockerResult.getRows().size();
                    }
                    if (state == 1) {
                        mView.refresh(lockerResult);
                    } else {
                        mView.loadMore(lockerResult);
                    }

                }
            }

            @Override
            public void failCallback() {
                super.failCallback();
                if (mView != null) {
                    mView.failrefresh();
                }
            }
        });
    }
}
