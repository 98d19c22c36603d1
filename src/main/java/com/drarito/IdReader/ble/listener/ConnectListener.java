package com.drarito.IdReader.ble.listener;

import com.drarito.IdReader.ble.LockManager;

/**
 * Result of BLEManager.connect / reconnect: success hands over the LockManager of the connected
 * lock.
 */
public abstract class ConnectListener extends AbsListener<LockManager> {
}
