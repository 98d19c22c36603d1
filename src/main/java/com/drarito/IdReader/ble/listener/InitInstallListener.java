package com.drarito.IdReader.ble.listener;

/**
 * Result of LockManager.initInstall; success carries the text "初始化成功".
 */
public abstract class InitInstallListener extends AbsListener<Object> {
}
