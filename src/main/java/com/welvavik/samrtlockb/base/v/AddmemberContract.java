/*
 * Connects the add-member screen, its presenter and its model. The presenter takes the form's
 * values through save and chooses add or edit by setType. The model sends the request, and the
 * view is told of success through saveSucess.
 */
package com.welvavik.samrtlockb.base.v;

import com.welvavik.samrtlockb.base.m.BaseModel;
import com.welvavik.samrtlockb.base.p.BasePresenter;
import com.welvavik.samrtlockb.bean.Member;

import retrofit2.Callback;

/**
 * Adding (type 0) or editing (type 1) a member's authorization on a lock.
 */
public interface AddmemberContract {
    /**
     * Callbacks the presenter makes on the screen, on top of BaseView's messages and loading.
     */
    interface View extends BaseView {
        void saveSucess();
        void info(Member member);
    }

    interface Model extends BaseModel {
        /**
         * Takes the same form values as the presenter's save, but without memberId, which only the
         * edit call takes.
         */
        void member_smartlock_add(String serialNo, String name, String phone, String email, String address, String remark, int repeat, int unLockForeverEnable, int day, int time, int hourPerDay, Callback callback);
        void member_smartlock_edit(String serialNo, String name, String phone, String email, String address, String remark, int repeat, int unLockForeverEnable, int day, int time, int hourPerDay, String memberId, Callback callback);
    }

    abstract static class Presenter extends BasePresenter<Model, View> {
        /**
         * memberId matters only on the edit path, since only the Model's edit call accepts it.
         */
        public abstract void save(String serialNo, String name, String phone, String email, String address, String remark, int repeat, int unLockForeverEnable, int day, int time, int hourPerDay, String memberId);
        public abstract void setType(int type);
    }
}
