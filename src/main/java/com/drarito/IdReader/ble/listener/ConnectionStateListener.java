package com.drarito.IdReader.ble.listener;

/**
 * Told by BLEManager of every link change of the connected lock; status is BluetoothKit's
 * (0x10 connected, 0x20 disconnected).
 */
public abstract class ConnectionStateListener {

    public abstract void connectStateChange(int status);
}
