package com.drarito.IdReader.ble.listener;

import com.drarito.IdReader.domain.IdCard;

/**
 * Result of LockManager.queryReadICCardFingerprint: an IC card UID or fingerprint id as bytes, or
 * an ID card. Every success form and prograss default to no-ops; fail must be given.
 */
public abstract class QueryReadICCardFigerprintListener extends AbsListener<IdCard> {

    @Override
    public void success(int type, IdCard card) {
    }

    public void success(int type, byte[] data) {
    }

    public void prograss(int pct) {
    }
}
