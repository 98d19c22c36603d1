package com.inuker.bluetooth.library.connect.response;

import com.inuker.bluetooth.library.model.BleGattProfile;

/**
 * BluetoothKit (com.inuker.bluetooth.library) stand-in for this project: not the real library, only the members the project calls.
 */
public interface BleConnectResponse {
    void onResponse(int code, BleGattProfile profile);
}
