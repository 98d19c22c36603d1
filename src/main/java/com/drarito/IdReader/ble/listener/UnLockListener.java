package com.drarito.IdReader.ble.listener;

/**
 * Result of LockManager.unlock.
 */
public abstract class UnLockListener extends AbsListener<Object> {
}
