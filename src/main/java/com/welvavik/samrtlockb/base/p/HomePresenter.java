/*
 * Loads the home list and the phone number through the model and passes each to the view. Whenever
 * the list cannot be shown, the view's empty state is used instead.
 */
package com.welvavik.samrtlockb.base.p;

import android.text.TextUtils;

import com.welvavik.samrtlockb.api.PostCallback;
import com.welvavik.samrtlockb.api.Result_Api;
import com.welvavik.samrtlockb.base.v.HomeContract;

import java.util.List;

import retrofit2.Call;

public class HomePresenter extends HomeContract.Presenter {

    @Override
    public void onAttached() {

    }

    /***
     * Explain：主页信息
     */
    @Override
    public void homeData() {
        mModel.home(new PostCallback<HomeContract.View>(mView, true) {
            @Override
            public void successCallback(Result_Api result_api) {
                if (mView != null) {
                    List list = (List) result_api.getT();
                    // A null list and an empty list both lead to getNoneData.
                    if (list != null && list.size() > 0) {
                        mView.getHomeData(list);
                    } else {
                        mView.getNoneData();
                    }
                }
            }

            @Override
            public void onFailure(Call<Result_Api> call, Throwable t) {
                // After the base failure handling, the view is also switched to its empty state,
                // so a network failure looks the same as no data.
                super.onFailure(call, t);
                if(mView!=null){
                    mView.getNoneData();
                }
            }

            @Override
            public void failCallback() {
                // A failure result from the server ends the same way, with getNoneData.
                super.failCallback();
                if(mView!=null){
                    mView.getNoneData();
                }
            }
        });

    }

    /**
     * Explain：获取客服电话
     */
    @Override
    public void tel() {
        mModel.tel(new PostCallback<HomeContract.View>(mView, true) {
            @Override
            public void successCallback(Result_Api result_api) {

                if (mView != null) {
                    // Like the binding screen, this casts the payload to String and drops an empty
                    // number.
                    String tel = (String) result_api.getT();
                    if (!TextUtils.isEmpty(tel)) {
                        mView.getTel(tel);
                    }
                }

            }
        });
    }
}
