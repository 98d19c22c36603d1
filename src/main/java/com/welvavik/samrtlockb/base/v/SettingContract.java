/*
 * Declares view, model and presenter roles for two lock actions, smartlock_stop and
 * merchant_smartlock_unBinding, each reporting asynchronously through a Retrofit Callback.
 */
package com.welvavik.samrtlockb.base.v;

import com.welvavik.samrtlockb.base.m.BaseModel;
import com.welvavik.samrtlockb.base.p.BasePresenter;

import retrofit2.Callback;

public interface SettingContract {
    interface View extends BaseView{
        /**
         * The View's only success hook, so it is the one available for both presenter actions.
         */
        void changeInfoSuccess();
    }
    interface Model extends BaseModel{
        /**停运*/
        void smartlock_stop(String lockid, Callback callback);
        /**解绑*/
        void  merchant_smartlock_unBinding(String lockid, Callback callback);


    }
    abstract static class  Presenter extends BasePresenter<Model,View>{
        /**
         * Presenter methods take a uid String while the model methods take a lockid String.
         */
        public abstract void stop(String uid);
        public abstract void unBinding(String uid);
    }
}
