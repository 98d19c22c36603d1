/*
 * Starts adding a fingerprint: when the lock's info arrives, it asks the lock to read with
 * argument 2 and hands that info to FingerprintReadListener.
 */
package com.drarito.IdReader.business;

import com.drarito.IdReader.ble.BLEManager;
import com.drarito.IdReader.ble.entity.LockInfoEntity;
import com.drarito.IdReader.ble.listener.AbsListener;
import com.drarito.IdReader.ble.listener.GetLockInfoListener;

/**
 * 添加指纹时获取锁信息回调
 */
class FingerprintAddListener extends GetLockInfoListener {
    final LockBusinessManager manager;
    final AbsListener listener;
    /**
     * Read by FingerprintAccreditListener to pick the slot: 0 matches by code, and any other value
     * matches by this order.
     */
    final int order;

    FingerprintAddListener(LockBusinessManager manager, AbsListener listener, int order) {
        this.manager = manager;
        this.listener = listener;
        this.order = order;
    }

    @Override
    public void fail(int i, String s) {
        listener.fail(i, s);
    }

    @Override
    public void success(int i, LockInfoEntity lockInfoEntity) {
        BLEManager.getInstance(LockBusinessManager.mContext).getLockManager().readICCardFingerprint(2, new FingerprintReadListener(this, lockInfoEntity));
    }
}
