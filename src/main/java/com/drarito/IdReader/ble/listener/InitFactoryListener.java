package com.drarito.IdReader.ble.listener;

/**
 * Result of LockManager.initFactory; success carries the text "初始化成功". Both wait callbacks,
 * told after the lock restarted, default to no-ops; override only those needed.
 */
public abstract class InitFactoryListener extends AbsListener<Object> {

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
