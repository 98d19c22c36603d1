package com.welvavik.samrtlockb.base.m;

import com.welvavik.samrtlockb.api.ApiService;
import com.welvavik.samrtlockb.api.RetrofitFactory;
import com.welvavik.samrtlockb.base.v.SmartLockDetailContract;

import retrofit2.Callback;

/**
 * Pages through a lock's unlock records on the REST server; the keyword goes as "param".
 */
public class SmartLockDetailModle implements SmartLockDetailContract.Model {

    private final ApiService service = RetrofitFactory.getINSTANCE().create(ApiService.class);

    @Override
    public void unlockrecord_search(String serialNo, int offset, int limit, String start, String end, String keyword, String memberId, Callback callback) {
        service.unlockrecord_search(serialNo, offset, limit, keyword, start, end, memberId).enqueue(callback);
    }
}
