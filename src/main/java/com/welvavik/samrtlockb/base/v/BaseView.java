/*
 * Defines the loading, message and token-expiry hooks that each contract View here extends.
 */
package com.welvavik.samrtlockb.base.v;

public interface BaseView {
    void showLoading();
    void dissmissLoading();
    void showMsg(String msg);
    void initLoading();//初始化
    void updateLoading();//界面更新

    void invalidToke();//TOKEN失效问题
}
