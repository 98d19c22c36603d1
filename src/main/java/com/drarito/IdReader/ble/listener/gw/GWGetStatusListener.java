/*
 * Abstract AbsListener subtype typed on GatewayStatusEntity; its success body is empty, so
 * overriding it is optional.
 */
package com.drarito.IdReader.ble.listener.gw;

import com.drarito.IdReader.ble.entity.GatewayStatusEntity;
import com.drarito.IdReader.ble.listener.AbsListener;

public abstract class GWGetStatusListener extends AbsListener<GatewayStatusEntity> {

    @Override
    public void success(int type, GatewayStatusEntity gatewayStatusEntity) {
    }
}
