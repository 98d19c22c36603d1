package com.drarito.IdReader.ble.listener;

/**
 * Result of LockManager.keepRouse; success carries null.
 */
public abstract class KeepRouseListener extends AbsListener<Object> {
}
