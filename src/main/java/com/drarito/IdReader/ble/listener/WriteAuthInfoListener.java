package com.drarito.IdReader.ble.listener;

/**
 * Result of the authorization writes (batchWriteAuthInfo, writeAuthInfo); success carries null.
 */
public abstract class WriteAuthInfoListener extends AbsListener<Object> {
}
