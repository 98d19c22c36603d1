package com.inuker.bluetooth.library.connect.response;

import java.util.UUID;

/**
 * BluetoothKit (com.inuker.bluetooth.library) stand-in for this project: not the real library, only the members the project calls.
 */
public interface BleNotifyResponse {
    void onNotify(UUID service, UUID character, byte[] value);

    void onResponse(int code);
}
