package com.inuker.bluetooth.library.connect.response;

/**
 * BluetoothKit (com.inuker.bluetooth.library) stand-in for this project: not the real library, only the members the project calls.
 */
public interface BleMtuResponse {
    void onResponse(int code, Integer mtu);
}
