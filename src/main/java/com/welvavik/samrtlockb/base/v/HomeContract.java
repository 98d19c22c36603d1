/*
 * Declares view, model and presenter roles for a screen that loads a list of SmartLock items and a
 * tel string; the Model's two calls each report through their own Retrofit Callback.
 */
package com.welvavik.samrtlockb.base.v;

import com.welvavik.samrtlockb.base.m.BaseModel;
import com.welvavik.samrtlockb.base.p.BasePresenter;
import com.welvavik.samrtlockb.bean.SmartLock;

import java.util.List;

import retrofit2.Callback;

public interface HomeContract {
    interface View extends BaseView{
        /**
         * Carries no data, unlike getHomeData, so the view gets only the signal itself.
         */
        void getNoneData();
        void getHomeData(List<SmartLock> listdata);
        void getTel(String  tel);
    }
    interface Model extends BaseModel{
        void  home(Callback callback);
        void  tel(Callback callback);
    }

    abstract static class  Presenter extends BasePresenter<Model,View>{
        public abstract void homeData();
        public abstract void tel();
    }
}
