package com.inuker.bluetooth.library.connect.listener;

/**
 * BluetoothKit (com.inuker.bluetooth.library) stand-in for this project: not the real library, only the members the project calls.
 */
public abstract class BleConnectStatusListener {
    public abstract void onConnectStatusChanged(String mac, int status);
}
