package com.drarito.IdReader.ble.listener;

/**
 * Result of LockManager.enableUser; success carries null.
 */
public abstract class EnableUserListener extends AbsListener<Object> {
}
