package com.inuker.bluetooth.library.model;

/**
 * BluetoothKit (com.inuker.bluetooth.library) stand-in for this project: not the real library, only the members the project calls.
 * The GATT profile handed to a connect response; the project uses it as a type only.
 */
public class BleGattProfile {
}
