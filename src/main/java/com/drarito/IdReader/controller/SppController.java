/*
 * Manages one Bluetooth RFCOMM link to a serial-port service on a remote device. A constructor
 * fixes the device, open connects the socket and keeps its streams, read and write move bytes, and
 * close releases all three. read arms a delayed message before blocking, and if the read has not
 * returned by then, the handler closes the socket to break it. connectServer is a second connect
 * routine that runs discovery through the default adapter first.
 */
package com.drarito.IdReader.controller;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Message;

import com.drarito.IdReader.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

@SuppressLint("NewApi")
public class SppController {

    private static final String TAG = "SppController";

    public static final int BLUETOOTH_DEV_UNKNOWN = -1;
    public static final int BLUETOOTH_DEV_NORMAL = 0;
    public static final int BLUETOOTH_DEV_VC_IDIT02 = 1;

    /**
     * Standard Serial Port Profile service UUID, used to find the remote RFCOMM channel.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Read watchdog in milliseconds: read schedules MSG_TIMEOUT this far ahead and cancels it once
     * the read returns.
     */
    private static final long TIMEOUT = 2000;
    private String mAddressmac;
    BluetoothAdapter btAdapt;
    private BluetoothDevice mDevice;
    private BluetoothAdapter mAdapter;

    private BluetoothSocket mSocket = null;
    private InputStream mInputStream = null;
    private OutputStream mOutputStream = null;
    private static final int MSG_TIMEOUT = 0;
    /**
     * Built without a Looper, so it runs on the thread that created the controller; it can only
     * break a blocked read if read is called from another thread. It nulls mSocket but leaves the
     * streams, so hasOpen turns false and the next open builds a fresh socket.
     */
    private Handler mHandler = new Handler() {
        @Override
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

    /**
     * Stores the adapter and the address, and takes the device for open from them.
     */
    public SppController(BluetoothAdapter mAdapter, String mAddressmac) throws IOException {
        this.btAdapt = mAdapter;
        this.mAddressmac = mAddressmac;
        mDevice = mAdapter.getRemoteDevice(mAddressmac);
    }

    public SppController(BluetoothDevice device) throws IOException {
        mDevice = device;
    }

    /**
     * Returns true at once if a socket already exists, without checking that it is still
     * connected.
     */
    public boolean open() {
        if (mSocket == null) {
            try {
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
                // close clears the socket and any streams gathered so far, leaving mSocket null so
                // the next open starts from scratch.
                close();
                mSocket = null;
                return false;
            }
        }
        return true;
    }

    /**
     * Requires the default adapter to be on, and creates the socket only if startDiscovery
     * succeeds. Discovery is cancelled before connect because an active scan slows the connection.
     * A failed connect closes the socket, and errors are only logged.
     */
    private void connectServer() {
        Logger.d(TAG, "Connected,0");
        if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {//蓝牙已开启
            try {
                Logger.d(TAG, "Connected,1");
                mAdapter = BluetoothAdapter.getDefaultAdapter();
                boolean ifdiscovery = mAdapter.startDiscovery();
                Logger.d(TAG, "Connected,2");
                if (true == ifdiscovery) {
                    Logger.d(TAG, "Connected,3");
                    Logger.d(TAG, "Connected,4");
                    mSocket = mDevice.createRfcommSocketToServiceRecord(SPP_UUID);
                    Logger.d(TAG, "Connected,6");
                    mAdapter.cancelDiscovery();
                    Logger.d(TAG, "Connected,7");
                    try {
                        //连接
                        mSocket.connect();
                        Logger.d(TAG, "成功连接智能电机！");
                    } catch (IOException e) {
                        //如果没有连接成功关闭套接字
                        try {
                            mSocket.close();
                        } catch (IOException s) {
                            Logger.d(TAG, "连接没有建立，无法关闭套接字！");
                        }
                    }
                }

            } catch (Exception e) {
                Logger.d(TAG, "Connection Error:" + e.getLocalizedMessage());
            }
        }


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
        // A socket cleared by the timeout handler makes this false even though both streams are
        // still set.
        if (mInputStream == null || mOutputStream == null || mSocket == null) {
            return false;
        }
        return mSocket.isConnected();
    }

    public int read(byte[] buffer) {
        int nread = 0;

        // Arms the watchdog before the blocking read; if it fires, the socket is closed, the read
        // throws, and 0 is returned.
        mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT);

        try {
            nread = mInputStream.read(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Cancels a pending watchdog so it cannot close the socket after a read that finished in
        // time.
        mHandler.removeMessages(MSG_TIMEOUT);

        return nread;
    }

    public int write(byte[] buffer) {
        try {
            // No flush; the result is the full buffer length on success and 0 on any failure,
            // never a partial count.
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
