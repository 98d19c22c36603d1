package com.drarito.IdReader.ble.listener;

/**
 * Result of LockManager.stopReadICCardFingerprint; success carries null.
 */
public abstract class StopReadICCardFingerprintListener extends AbsListener<Object> {
}
