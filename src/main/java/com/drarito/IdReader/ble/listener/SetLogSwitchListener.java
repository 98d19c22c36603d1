package com.drarito.IdReader.ble.listener;

/**
 * Result of LockManager.setLogSwitch; success carries null.
 */
public abstract class SetLogSwitchListener extends AbsListener<Object> {
}
