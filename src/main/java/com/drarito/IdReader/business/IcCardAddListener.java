/*
 * Starts adding an IC card: when the lock's info arrives, it asks the lock to read with argument 1
 * and hands that info to IcCardReadListener.
 */
package com.drarito.IdReader.business;

import com.drarito.IdReader.ble.BLEManager;
import com.drarito.IdReader.ble.entity.LockInfoEntity;
import com.drarito.IdReader.ble.listener.AbsListener;
import com.drarito.IdReader.ble.listener.GetLockInfoListener;

/**
 * 添加IC卡时获取锁信息回调
 */
class IcCardAddListener extends GetLockInfoListener {
    final LockBusinessManager manager;
    final AbsListener listener;
    /**
     * Read by IcCardAccreditListener to pick the slot: 0 matches by code, and any other value
     * matches by this order.
     */
    final int order;
    /**
     * Becomes the code type of the card item that is added or overwritten.
     */
    final int group;

    IcCardAddListener(LockBusinessManager manager, AbsListener listener, int order, int group) {
        this.manager = manager;
        this.listener = listener;
        this.order = order;
        this.group = group;
    }

    @Override
    public void fail(int i, String s) {
        listener.fail(i, s);
    }

    @Override
    public void success(int i, LockInfoEntity lockInfoEntity) {
        BLEManager.getInstance(LockBusinessManager.mContext).getLockManager().readICCardFingerprint(1, new IcCardReadListener(this, lockInfoEntity));
    }
}
