package com.drarito.IdReader.ble.listener;

/**
 * Result of LockManager.clearUnlockLog; success carries null.
 */
public abstract class ClearOpenLogListener extends AbsListener<Object> {
}
