package com.drarito.IdReader.ble.listener;

/**
 * Result of a raw BLEManager.write.
 */
public abstract class WriteDataListener extends AbsListener<Object> {
}
