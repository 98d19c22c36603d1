/*
 * Thin wrapper over an Android IsoDep tag: open, close and hasOpen turn the tag's connection state
 * into booleans, and transceive sends one command and returns the tag's reply. Exceptions are
 * printed, not thrown.
 */
package com.drarito.IdReader.controller;

import android.nfc.tech.IsoDep;

import java.io.IOException;

public class IsoDepController_CPP {

    private static final String TAG = IsoDepController_CPP.class.getName();
    private IsoDep isoDep = null;

    public IsoDepController_CPP(IsoDep id) {
        isoDep = id;
    }

    public synchronized boolean open() {
        try {
            isoDep.connect();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public synchronized boolean close() {
        try {
            isoDep.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public synchronized boolean hasOpen() {
        try {
            return isoDep.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Not synchronized like the other three; returns null when the exchange fails, so callers must
     * check for null before parsing a reply.
     */
    public byte[] transceive(byte[] sendData) {
        try {
            return isoDep.transceive(sendData);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
