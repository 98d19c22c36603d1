/*
 * Declares view, model and presenter roles where only the View adds a member, changeInfoSucess, to
 * the inherited base types.
 */
package com.welvavik.samrtlockb.base.v;

import com.welvavik.samrtlockb.base.m.BaseModel;
import com.welvavik.samrtlockb.base.p.BasePresenter;

public interface TemporarypassContract {
    interface View extends BaseView{
        void  changeInfoSucess();
    }
    interface Model extends BaseModel{

    }
    abstract static class  Presenter extends BasePresenter<Model,View>{

    }
}
