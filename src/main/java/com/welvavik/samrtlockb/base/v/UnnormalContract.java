/*
 * Declares view, model and presenter roles for a declare action that sends a lock_id and a content
 * string, with successInfo as the view's result hook.
 */
package com.welvavik.samrtlockb.base.v;

import com.welvavik.samrtlockb.base.m.BaseModel;
import com.welvavik.samrtlockb.base.p.BasePresenter;

import retrofit2.Callback;

public interface UnnormalContract {
    interface View extends BaseView {
        void successInfo();
    }

    interface Model extends BaseModel {
        void declare(String lock_id, String content, Callback callback);
    }

    abstract static class Presenter extends BasePresenter<Model, View> {
        public abstract void declare(String uid, String address);
    }
}
