package com.drarito.IdReader.ble.listener;

/**
 * Result of LockManager.setTamperSwitch; success carries null.
 */
public abstract class SetTamperSwitchAddressListener extends AbsListener<Object> {
}
