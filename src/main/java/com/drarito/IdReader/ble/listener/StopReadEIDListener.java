package com.drarito.IdReader.ble.listener;

/**
 * Result of LockManager.stopReadEID; success carries null.
 */
public abstract class StopReadEIDListener extends AbsListener<Object> {
}
