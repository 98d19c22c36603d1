/*
 * Declares empty view, model and presenter roles that add nothing beyond BaseView, BaseModel and
 * BasePresenter.
 */
package com.welvavik.samrtlockb.base.v;

import com.welvavik.samrtlockb.base.m.BaseModel;
import com.welvavik.samrtlockb.base.p.BasePresenter;

public interface WelcomeContract {
    interface View extends BaseView {

    }

    interface Model extends BaseModel {

    }

    abstract static class Presenter extends BasePresenter<Model, View> {

    }
}
