/*
 * Runs once the lock accepts the read request and asks it for the card that was read. The lock
 * info is kept because later steps need its serial number and accreditation time.
 */
package com.drarito.IdReader.business;

import com.drarito.IdReader.ble.BLEManager;
import com.drarito.IdReader.ble.entity.LockInfoEntity;
import com.drarito.IdReader.ble.listener.ReadICCardFingerprintListener;

/**
 * IC卡读取成功回调
 */
class IcCardReadListener extends ReadICCardFingerprintListener {
    final IcCardAddListener addListener;
    final LockInfoEntity lockInfoEntity;

    IcCardReadListener(IcCardAddListener addListener, LockInfoEntity lockInfoEntity) {
        this.addListener = addListener;
        this.lockInfoEntity = lockInfoEntity;
    }

    @Override
    public void success(int i, Object o) {
        BLEManager.getInstance(LockBusinessManager.mContext).getLockManager().queryReadICCardFingerprint(new IcCardQueryListener(this));
    }

    @Override
    public void fail(int i, String s) {
        // The lock's message is replaced by fixed text, while the return code is kept.
        addListener.listener.fail(i, "IC卡读取失败");
    }
}
