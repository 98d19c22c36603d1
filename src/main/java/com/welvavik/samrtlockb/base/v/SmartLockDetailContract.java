/*
 * Connects a lock's record screen, its presenter and its model. The presenter knows the lock
 * through setSerialNo, searches by time range and keyword, and reports through refresh, loadMore
 * or failrefresh.
 */
package com.welvavik.samrtlockb.base.v;

import com.welvavik.samrtlockb.base.m.BaseModel;
import com.welvavik.samrtlockb.base.p.BasePresenter;
import com.welvavik.samrtlockb.bean.SmartlockRecordResult;

import retrofit2.Callback;

/**
 * Paged unlock records of one lock: state 1 refreshes, any other state loads the next page.
 */
public interface SmartLockDetailContract {
    interface View extends BaseView {
        void refresh(SmartlockRecordResult result);
        void loadMore(SmartlockRecordResult result);
        void failrefresh();
    }

    interface Model extends BaseModel {
        /**
         * The parameter order here is start, end, keyword; SmartLockDetailModle reorders them for
         * ApiService.
         */
        void unlockrecord_search(String serialNo, int offset, int limit, String start, String end, String keyword, String memberId, Callback callback);
    }

    abstract static class Presenter extends BasePresenter<Model, View> {
        public abstract void setSerialNo(String serialNo);
        /**
         * The lock is not a parameter here; it comes from setSerialNo.
         */
        public abstract void unlockrecord_search(int state, String start, String end, String keyword);
    }
}
