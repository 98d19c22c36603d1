package com.drarito.IdReader.ble.listener;

/**
 * Result of LockManager.lock.
 */
public abstract class LockListener extends AbsListener<Object> {
}
