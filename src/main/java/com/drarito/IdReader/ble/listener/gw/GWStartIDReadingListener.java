/*
 * Declares an empty abstract AbsListener subtype, giving this callback kind its own type.
 */
package com.drarito.IdReader.ble.listener.gw;

import com.drarito.IdReader.ble.listener.AbsListener;

public abstract class GWStartIDReadingListener extends AbsListener {
}
