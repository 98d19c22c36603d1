/*
 * Adapts a Retrofit Result_Api response to listener: only a body whose status equals SUCCESS
 * counts, reported as code 2 with no payload, and everything else fails with code 1.
 */
package com.drarito.IdReader.business;

import com.drarito.IdReader.ble.listener.AbsListener;
import com.drarito.IdReader.business.http.Result_Api;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ResultStatusCallback implements Callback<Result_Api> {
   final LockBusinessManager lockBusinessManager;
   final AbsListener listener;

   ResultStatusCallback(LockBusinessManager owner, AbsListener listener) {
      this.lockBusinessManager = owner;
      this.listener = listener;
   }

   public void onResponse(Call<Result_Api> call, Response<Result_Api> response) {
      // A missing body, as on an error HTTP status, fails with a fixed message instead of a
      // description.
      if(response.body() != null && "SUCCESS".equals(response.body().getStatus())) {
         this.listener.success(2, null);
      } else {
         this.listener.fail(1, response.body() != null ? response.body().getDescription() : "网络错误");
      }

   }

   public void onFailure(Call<Result_Api> call, Throwable t) {
      this.listener.fail(1, "网络错误");
   }
}
