/*
 * Wraps one TCP client socket: connect opens it with a read timeout and keeps its two streams,
 * send and recv move raw bytes over them, and disconnect closes and clears everything. All three
 * fields are set together in connect and cleared together in disconnect, so send and recv need a
 * successful connect first. I/O errors are caught and printed rather than thrown, and show up only
 * in the return values.
 */
package com.drarito.IdReader.controller;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class CommunicationUtils {

    private static final String TAG = "CommunicationUtils";
    /**
     * Read timeout in milliseconds; a recv that waits longer than 5000 ms ends in an exception and
     * returns -1.
     */
    private static final int CONNECTION_TIMEOUT = 5000;

    private Socket mSocket = null;
    private OutputStream mSendToServer = null;
    private InputStream mReceiveFromServer = null;

    public CommunicationUtils() throws Exception {

    }

    public boolean connect(String address, int port) {
        try {
            mSocket = new Socket(address, port);
            mSocket.setSoTimeout(CONNECTION_TIMEOUT);
            mSendToServer = mSocket.getOutputStream();
            mReceiveFromServer = mSocket.getInputStream();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // Clears whatever was opened before the failure, so isConnected reports false
            // afterwards.
            disconnect();
            return false;
        }
    }

    public boolean disconnect() {
        try {
            if (mReceiveFromServer != null) {
                mReceiveFromServer.close();
                mReceiveFromServer = null;
            }
            if (mSendToServer != null) {
                mSendToServer.close();
                mSendToServer = null;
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

    public void send(byte[] data) {
        try {
            mSendToServer.write(data, 0, data.length);
            mSendToServer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean isConnected() {
        return mSocket != null && mSocket.isConnected();
    }

    public int recv(byte[] buffer) {
        try {
            return mReceiveFromServer.read(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -1;
    }

}
