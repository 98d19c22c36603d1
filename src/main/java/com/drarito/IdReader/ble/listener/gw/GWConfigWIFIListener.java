/*
 * Empty abstract AbsListener subtype that gives this callback kind a distinct type.
 */
package com.drarito.IdReader.ble.listener.gw;

import com.drarito.IdReader.ble.listener.AbsListener;

public abstract class GWConfigWIFIListener extends AbsListener {
}
