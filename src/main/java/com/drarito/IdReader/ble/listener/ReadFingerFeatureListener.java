package com.drarito.IdReader.ble.listener;

/**
 * Result of LockManager.readFingerprintFeature: the fingerprint template bytes.
 */
public abstract class ReadFingerFeatureListener extends AbsListener<byte[]> {
}
