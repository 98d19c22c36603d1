/*
 * Abstract AbsListener subtype typed on GatewayInfoEntity that gives success an empty default
 * body.
 */
package com.drarito.IdReader.ble.listener.gw;

import com.drarito.IdReader.ble.entity.GatewayInfoEntity;
import com.drarito.IdReader.ble.listener.AbsListener;

public abstract class GWGetInfoListener extends AbsListener<GatewayInfoEntity> {

    @Override
    public void success(int type, GatewayInfoEntity gatewayInfoEntity) {
    }
}
