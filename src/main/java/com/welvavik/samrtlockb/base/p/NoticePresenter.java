/*
 * Pages through notice search results using an offset and a fixed page size of 5. A refresh
 * restarts from zero, while any other state loads the next page after the rows already received.
 */
package com.welvavik.samrtlockb.base.p;

import com.welvavik.samrtlockb.api.PostCallback;
import com.welvavik.samrtlockb.api.Result_Api;
import com.welvavik.samrtlockb.base.v.NoticeContract;
import com.welvavik.samrtlockb.bean.NoticeResult;

public class NoticePresenter extends NoticeContract.Presenter {
    private int offset = 0;
    private static final int limit = 5;


    @Override
    public void onAttached() {

    }

    @Override
    public void notice_search(final int state) {
        if (state == 1) {
            // Only state 1 resets the offset; every other value continues from where the last page
            // ended.
            offset = 0;
        }
        mModel.notice_search(offset, limit, new PostCallback<NoticeContract.View>(mView) {
            @Override
            public void successCallback(Result_Api result_api) {
                NoticeResult noticeResult = (NoticeResult) result_api.getT();
                // If the view is gone or the result is null, the offset is left unchanged.
                if (mView != null && noticeResult != null) {
                    if (noticeResult.getRows() != null) {
                        // The offset grows by the number of rows actually returned. For example, a
                        // refresh that returns 5 rows sets it to 5, and the next load asks from 5.
                        // A short page of 3 would move it to 8.
                        offset = offset + noticeResult.getRows().size();
                    }
                    if (state == 1) {
                        mView.refresh(noticeResult);
                    } else {
                        mView.loadMore(noticeResult);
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
