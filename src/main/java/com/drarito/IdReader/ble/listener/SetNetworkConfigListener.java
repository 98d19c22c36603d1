package com.drarito.IdReader.ble.listener;

/**
 * Result of LockManager.setNetworkConfig; success carries null.
 */
public abstract class SetNetworkConfigListener extends AbsListener<Object> {
}
