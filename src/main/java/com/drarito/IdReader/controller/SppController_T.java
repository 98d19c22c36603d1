/*
 * Variant of the RFCOMM serial-port controller that uses a 500 ms read watchdog, always holds an
 * adapter in mAdapter, cancels discovery before each connect, and returns 0 from read at once when
 * the link is not open. Otherwise open, close, read and write follow the same state rules: open
 * sets the socket and both streams together, and close clears them together.
 */
package com.drarito.IdReader.controller;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class SppController_T {
    private static final String TAG = "SppController";

    public static final int BLUETOOTH_DEV_UNKNOWN = -1;
    public static final int BLUETOOTH_DEV_NORMAL = 0;
    public static final int BLUETOOTH_DEV_VC_IDIT02 = 1;

    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    BluetoothAdapter btAdapt;
    private String mAddressmac;
    private BluetoothDevice mDevice;
    private BluetoothAdapter mAdapter;

    private BluetoothSocket mSocket = null;
    private InputStream mInputStream = null;
    private OutputStream mOutputStream = null;

    /**
     * Read watchdog in milliseconds, shorter than the other controller's 2000 ms.
     */
    private static final long TIMEOUT = 500;

    private static final int MSG_TIMEOUT = 0;
    /**
     * Runs on the creating thread's Looper; when MSG_TIMEOUT fires during a blocked read it closes
     * the socket, which makes that read throw, and nulls mSocket so hasOpen reports false.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TIMEOUT:
                    try {
                        mSocket.close();
                        mSocket = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    public SppController_T(BluetoothAdapter mAdapter, String mAddressmac) throws IOException {
        this.btAdapt = mAdapter;
        this.mAddressmac = mAddressmac;
        // Kept so that open can cancel discovery on the same adapter that resolved the address.
        this.mAdapter = mAdapter;
        mDevice = mAdapter.getRemoteDevice(mAddressmac);
    }

    public SppController_T(BluetoothDevice device) throws IOException {
        mDevice = device;
        // open uses the adapter to stop discovery.
        mAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    public boolean open() {
        if (mSocket == null) {
            try {
                // An ongoing discovery scan slows an RFCOMM connect, so it is stopped first.
                if (mAdapter.isDiscovering()) {
                    mAdapter.cancelDiscovery();
                }

                mSocket = mDevice.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
                mSocket.connect();

                mInputStream = mSocket.getInputStream();
                mOutputStream = mSocket.getOutputStream();

                if (!hasOpen()) {
                    close();
                    return false;
                }
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                // Releases whatever was opened before the failure; mSocket ends up null, so a
                // later open tries again.
                close();
                mSocket = null;
                return false;
            }
        }
        return true;
    }

    public boolean close() {
        try {
            if (mInputStream != null) {
                mInputStream.close();
                mInputStream = null;
            }
            if (mOutputStream != null) {
                mOutputStream.close();
                mOutputStream = null;
            }
            if (mSocket != null) {
                mSocket.close();
                mSocket = null;
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean hasOpen() {
        if (mInputStream == null || mOutputStream == null || mSocket == null) {
            return false;
        }
        return mSocket.isConnected();

    }

    public int read(byte[] buffer) {
        int nread = 0;

        // Skips the read and returns 0 when the socket is gone, for instance after a watchdog
        // close, so a closed link is never read.
        if (!hasOpen()) {
            return nread;
        }

        mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT);

        try {
            nread = mInputStream.read(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Cancels the pending watchdog once the read returns within 500 ms.
        mHandler.removeMessages(MSG_TIMEOUT);

        return nread;
    }

    public int write(byte[] buffer) {
        try {
            // Returns buffer.length on success and 0 on failure; nothing is flushed.
            mOutputStream.write(buffer);
            return buffer.length;
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public int getType() {
        return BLUETOOTH_DEV_NORMAL;
    }

}
