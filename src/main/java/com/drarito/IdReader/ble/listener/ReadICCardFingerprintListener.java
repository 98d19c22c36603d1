package com.drarito.IdReader.ble.listener;

/**
 * Result of LockManager.readICCardFingerprint: success (null) only means the lock took the read mode.
 */
public abstract class ReadICCardFingerprintListener extends AbsListener<Object> {
}
