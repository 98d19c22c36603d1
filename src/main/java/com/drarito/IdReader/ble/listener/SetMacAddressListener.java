package com.drarito.IdReader.ble.listener;

/**
 * Result of LockManager.setMacAddress; success carries null.
 */
public abstract class SetMacAddressListener extends AbsListener<Object> {
}
