/*
 * Same wrapper shape as the IsoDep controller, but over an NfcB tag and without synchronization:
 * booleans report connect, close and connection state, and transceive returns the tag's reply.
 */
package com.drarito.IdReader.controller;

import android.nfc.tech.NfcB;

import java.io.IOException;

public class NfcController {

    private NfcB mNfcB = null;

    public NfcController(NfcB NfcB) {
        mNfcB = NfcB;
    }

    public boolean open() {
        try {
            mNfcB.connect();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean close() {
        try {
            mNfcB.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean hasOpen() {
        try {
            return mNfcB.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Stays null if transceive throws, so a null result means the exchange failed rather than an
     * empty reply.
     */
    public byte[] transceive(byte[] sendData) {
        byte[] recvData = null;

        try {
            recvData = mNfcB.transceive(sendData);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return recvData;
    }
}
