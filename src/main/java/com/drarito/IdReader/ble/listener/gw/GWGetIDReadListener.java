/*
 * Abstract AbsListener subtype typed on GatewayIDReadStatusEntity; it gives success an empty body,
 * so subclasses need not override it.
 */
package com.drarito.IdReader.ble.listener.gw;

import com.drarito.IdReader.ble.entity.GatewayIDReadStatusEntity;
import com.drarito.IdReader.ble.listener.AbsListener;

public abstract class GWGetIDReadListener extends AbsListener<GatewayIDReadStatusEntity> {

    @Override
    public void success(int type, GatewayIDReadStatusEntity gatewayIDRead) {
    }

}
