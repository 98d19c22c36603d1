package com.drarito.IdReader.ble.listener;

/**
 * Result of LockManager.readFingerprintImage: the fingerprint image bytes.
 */
public abstract class ReadFingerImageListener extends AbsListener<byte[]> {
}
