/*
 * Abstract AbsListener subtype without members, used only as its own callback type.
 */
package com.drarito.IdReader.ble.listener.gw;

import com.drarito.IdReader.ble.listener.AbsListener;

public abstract class GWFirmwareUpdateListener extends AbsListener {
}
