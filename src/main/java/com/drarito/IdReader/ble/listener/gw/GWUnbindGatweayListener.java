/*
 * Abstract AbsListener subtype without members, serving only as a distinct callback type.
 */
package com.drarito.IdReader.ble.listener.gw;

import com.drarito.IdReader.ble.listener.AbsListener;

public abstract class GWUnbindGatweayListener extends AbsListener {
}
