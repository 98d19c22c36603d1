package com.drarito.IdReader.ble.batch;

import com.google.gson.Gson;

import java.io.IOException;

/**
 * Base of a record with a fixed byte layout: it is read from bytes, written back to bytes and
 * shown as JSON in logs.
 */
public abstract class HCEntity {

    /**
     * Reads the record from data at offset; returns the bytes consumed.
     */
    public abstract int initWithBytes(byte[] data, int offset);

    public abstract int getBytesLength();

    public abstract byte[] toBytes();

    public String toJson() throws IOException {
        return new Gson().toJson(this);
    }
}
