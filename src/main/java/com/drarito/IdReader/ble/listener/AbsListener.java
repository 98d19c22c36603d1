package com.drarito.IdReader.ble.listener;

/**
 * Base of the lock callbacks: success carries a result typed T, fail an error code and its text
 * (AppParams.getNameByType gives the text of the SDK's own codes).
 */
public abstract class AbsListener<T> {

    public abstract void success(int type, T data);

    public abstract void fail(int code, String msg);
}
