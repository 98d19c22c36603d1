package com.welvavik.samrtlockb.api;

import com.welvavik.samrtlockb.base.v.BaseView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback for Result_Api answers: a SUCCESS body goes to successCallback, anything else to
 * failCallback with the server's description shown on the view. With showLoading the view's
 * loading state is shown until the answer or the failure arrives.
 */
public abstract class PostCallback<V> implements Callback<Result_Api> {

    protected V view;
    private boolean showLoading;

    public PostCallback() {
        this(null, false);
    }

    public PostCallback(V view) {
        this(view, false);
    }

    public PostCallback(V view, boolean showLoading) {
        this.view = view;
        this.showLoading = showLoading;
        if (showLoading && view instanceof BaseView) {
            ((BaseView) view).showLoading();
        }
    }

    public abstract void successCallback(Result_Api result_api);

    public void failCallback() {
    }

    @Override
    public void onResponse(Call<Result_Api> call, Response<Result_Api> response) {
        dissmissLoading();
        Result_Api body = response.body();
        if (body != null && body.isSuccess()) {
            successCallback(body);
            return;
        }
        if (view instanceof BaseView) {
            ((BaseView) view).showMsg(body != null ? body.getDescription() : "服务器错误 " + response.code());
        }
        failCallback();
    }

    @Override
    public void onFailure(Call<Result_Api> call, Throwable t) {
        dissmissLoading();
        if (view instanceof BaseView) {
            ((BaseView) view).showMsg("网络异常，请检查网络");
        }
    }

    private void dissmissLoading() {
        if (showLoading && view instanceof BaseView) {
            ((BaseView) view).dissmissLoading();
        }
    }
}
