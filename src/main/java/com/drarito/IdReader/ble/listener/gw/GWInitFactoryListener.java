/*
 * Abstract AbsListener subtype adding two optional hooks, waitInitSuccess and waitInitFail, whose
 * default bodies do nothing.
 */
package com.drarito.IdReader.ble.listener.gw;

import com.drarito.IdReader.ble.listener.AbsListener;

public abstract class GWInitFactoryListener extends AbsListener {

    /**
     * 设置初始化完毕
     */
    public void waitInitSuccess() {

    }

    /**
     * 设置初始化失败
     */
    public void waitInitFail() {

    }
}
