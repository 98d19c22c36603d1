/*
 * Empty abstract AbsListener subtype that gives this callback kind a separate type.
 */
package com.drarito.IdReader.ble.listener.gw;

import com.drarito.IdReader.ble.listener.AbsListener;

public abstract class GWGatweayLockListener extends AbsListener {
}
