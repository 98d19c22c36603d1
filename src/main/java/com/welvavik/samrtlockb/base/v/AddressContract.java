/*
 * Declares the view, model and presenter roles for a change-info action, with the Presenter typed
 * to this Model and View.
 */
package com.welvavik.samrtlockb.base.v;

import com.welvavik.samrtlockb.base.m.BaseModel;
import com.welvavik.samrtlockb.base.p.BasePresenter;

import retrofit2.Callback;

public interface AddressContract {
    interface View extends BaseView{
        void changeInfoSucess();
    }
    interface Model extends BaseModel{
        /**
         * Returns nothing; the outcome arrives later through the raw Retrofit Callback's
         * onResponse or onFailure.
         */
        void  changeInfo(String url, String uid, Callback callback);
    }
    abstract static class  Presenter extends BasePresenter<Model,View>{
        public abstract void  changeInfo(String uid,String address);
    }
}
