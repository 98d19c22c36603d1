/*
 * Declares an empty abstract AbsListener subtype as a distinct callback type.
 */
package com.drarito.IdReader.ble.listener.gw;

import com.drarito.IdReader.ble.listener.AbsListener;

public abstract class GWControlLockConnectStatusListener extends AbsListener {
}
