package com.drarito.IdReader.ble.listener;

/**
 * Gets the payload of every complete, checked frame that BLEManager receives from the lock.
 */
public abstract class ReceiveNotifyListener {

    public abstract void receive(byte[] data);
}
