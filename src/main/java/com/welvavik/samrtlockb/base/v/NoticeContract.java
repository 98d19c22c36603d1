/*
 * Declares view, model and presenter roles for paged NoticeResult queries, with two view hooks,
 * refresh and loadMore, taking the same NoticeResult type, plus failrefresh for failure.
 */
package com.welvavik.samrtlockb.base.v;

import com.welvavik.samrtlockb.base.m.BaseModel;
import com.welvavik.samrtlockb.base.p.BasePresenter;
import com.welvavik.samrtlockb.bean.NoticeResult;

import retrofit2.Callback;

public interface NoticeContract {
    interface View extends BaseView{
        void refresh(NoticeResult notices);
        void loadMore(NoticeResult notices);
        void failrefresh();
    }
    interface Model extends BaseModel{
        /**
         * The presenter's notice_search takes only index, so pageSize is supplied somewhere other
         * than the presenter's public call.
         */
        void notice_search(int index,int pageSize, Callback callback);
    }

    abstract static class  Presenter extends BasePresenter<Model,View>{
        public abstract void notice_search(int index);
    }
}
