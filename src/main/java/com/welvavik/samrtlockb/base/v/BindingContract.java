/*
 * Declares view, model and presenter roles for a tel lookup, whose result the view receives as a
 * String through getTel.
 */
package com.welvavik.samrtlockb.base.v;

import com.welvavik.samrtlockb.base.m.BaseModel;
import com.welvavik.samrtlockb.base.p.BasePresenter;

import retrofit2.Callback;

public interface BindingContract {
    interface View extends BaseView{
        void  getTel(String tel);
    }
    interface Model extends BaseModel{
        /**
         * Takes no arguments; the reply is delivered asynchronously to the raw Retrofit Callback.
         */
        void tel(Callback callback);
    }
    abstract static class  Presenter extends BasePresenter<Model,View>{
        public abstract void tel();
    }
}
