package com.drarito.IdReader.ble.listener;

/**
 * Result of LockManager.setConfig; success carries null.
 */
public abstract class SetConfigListener extends AbsListener<Object> {
}
