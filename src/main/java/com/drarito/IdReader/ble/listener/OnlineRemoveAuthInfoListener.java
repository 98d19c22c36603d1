/*
 * Empty abstract AbsListener subtype that only gives this callback kind a distinct type.
 */
package com.drarito.IdReader.ble.listener;

public abstract class OnlineRemoveAuthInfoListener extends AbsListener {
}
