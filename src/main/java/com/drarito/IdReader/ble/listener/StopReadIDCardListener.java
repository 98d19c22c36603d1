package com.drarito.IdReader.ble.listener;

/**
 * Result of LockManager.stopReadIDCard; success carries null.
 */
public abstract class StopReadIDCardListener extends AbsListener<Object> {
}
