package com.drarito.IdReader.ble.listener;

/**
 * Result of LockManager.showMsg; success carries null.
 */
public abstract class ShowMsgListener extends AbsListener<Object> {
}
