/*
 * Abstract AbsListener subtype with no members, serving as a separate callback type.
 */
package com.drarito.IdReader.ble.listener;

public abstract class OnlineSyncAuthInfoListener extends AbsListener {
}
