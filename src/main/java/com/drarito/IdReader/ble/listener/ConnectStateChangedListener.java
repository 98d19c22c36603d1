package com.drarito.IdReader.ble.listener;

/**
 * Told when the lock link comes back (connected) or is lost (disConnected with the reason).
 */
public abstract class ConnectStateChangedListener {

    public abstract void connected();

    public abstract void disConnected(String error);
}
