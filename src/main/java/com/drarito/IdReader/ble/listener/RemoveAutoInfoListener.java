package com.drarito.IdReader.ble.listener;

/**
 * Result of LockManager.removeAutoInfo; success carries null.
 */
public abstract class RemoveAutoInfoListener extends AbsListener<Object> {
}
