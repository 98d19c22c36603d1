/*
 * Abstract AbsListener subtype parameterized with GatewayManager, adding no members of its own.
 */
package com.drarito.IdReader.ble.listener.gw;

import com.drarito.IdReader.ble.GatewayManager;
import com.drarito.IdReader.ble.listener.AbsListener;

public abstract class GWConnectListener extends AbsListener<GatewayManager> {
}
