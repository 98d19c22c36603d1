/*
 * Implements AddmemberContract.Model by passing every argument unchanged to the matching
 * ApiService call and enqueueing it on the caller's callback, so results arrive asynchronously.
 */
package com.welvavik.samrtlockb.base.m;

import com.welvavik.samrtlockb.api.ApiService;
import com.welvavik.samrtlockb.api.RetrofitFactory;
import com.welvavik.samrtlockb.base.v.AddmemberContract;

import retrofit2.Callback;

/**
 * Adds or edits a member's authorization on a lock through the REST server.
 */
public class AddmemberModle implements AddmemberContract.Model {

    /**
     * One ApiService proxy per model, built from RetrofitFactory's Retrofit when the model is
     * created.
     */
    private final ApiService service = RetrofitFactory.getINSTANCE().create(ApiService.class);

    /**
     * The Callback is raw: its body type is whatever ApiService declares, and the caller must
     * expect that type.
     */
    @Override
    public void member_smartlock_add(String serialNo, String name, String phone, String email, String address, String remark, int repeat, int unLockForeverEnable, int day, int time, int hourPerDay, Callback callback) {
        service.member_smartlock_add(serialNo, name, phone, email, address, remark, repeat, unLockForeverEnable, day, time, hourPerDay).enqueue(callback);
    }

    /**
     * Same as adding, plus memberId to name the member being edited.
     */
    @Override
    public void member_smartlock_edit(String serialNo, String name, String phone, String email, String address, String remark, int repeat, int unLockForeverEnable, int day, int time, int hourPerDay, String memberId, Callback callback) {
        service.member_smartlock_edit(serialNo, name, phone, email, address, remark, repeat, unLockForeverEnable, day, time, hourPerDay, memberId).enqueue(callback);
    }
}
