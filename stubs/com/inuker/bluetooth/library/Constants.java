package com.inuker.bluetooth.library;

/**
 * BluetoothKit (com.inuker.bluetooth.library) stand-in for this project: not the real library, only the members the project calls.
 */
public class Constants {
    public static final int STATUS_CONNECTED = 0x10;
    public static final int STATUS_DISCONNECTED = 0x20;
    public static final int REQUEST_SUCCESS = 0;
    public static final int REQUEST_FAILED = -1;
}
