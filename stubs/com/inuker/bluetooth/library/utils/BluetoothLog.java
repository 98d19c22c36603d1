package com.inuker.bluetooth.library.utils;

/**
 * BluetoothKit (com.inuker.bluetooth.library) stand-in for this project: not the real library, only the members the project calls.
 * Only the debug switch that the project's Logger sets.
 */
public class BluetoothLog {
    public static boolean isDebug;
}
