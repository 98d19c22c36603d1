package com.drarito.IdReader;

/**
 * Gets each payload that the reader device sends back over the link.
 */
public interface BLEReceiveDataListener {

    void receive(byte[] data);
}
