package com.drarito.IdReader.ble;

import android.content.Context;

import com.inuker.bluetooth.library.BluetoothClient;

/**
 * Holds the one BluetoothClient of the process, made on first use with the application context.
 */
public class ClientManager {
    private static BluetoothClient mClient;

    public static synchronized BluetoothClient getClient(Context context) {
        if (mClient == null) {
            Context app = context.getApplicationContext();
            mClient = new BluetoothClient(app != null ? app : context);
        }
        return mClient;
    }
}
