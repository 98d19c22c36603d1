/*
 * Declares an abstract AbsListener subtype without members, so this callback has its own type.
 */
package com.drarito.IdReader.ble.listener;

public abstract class OnlineWriteAuthInfoListener extends AbsListener {
}
