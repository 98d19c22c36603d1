package com.drarito.IdReader;

/**
 * The link ReadCardUtils talks to the reader device through: sendData hands bytes to the link,
 * and the listener set here gets the bytes that come back.
 */
public interface BLEDataTransferListener {

    boolean isConnect();

    int sendData(byte[] data);

    void setReceiveDataListener(BLEReceiveDataListener listener);
}
