package com.drarito.IdReader.ble.listener;

/**
 * Result of LockManager.clockAlignment; success carries null.
 */
public abstract class ClockAlignmentListener extends AbsListener<Object> {
}
