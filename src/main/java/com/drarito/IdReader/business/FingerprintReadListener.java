/*
 * Runs once the lock accepts the read request and asks it for the read result. The lock info is
 * kept because later steps need its serial number and accreditation time.
 */
package com.drarito.IdReader.business;

import com.drarito.IdReader.ble.BLEManager;
import com.drarito.IdReader.ble.entity.LockInfoEntity;
import com.drarito.IdReader.ble.listener.ReadICCardFingerprintListener;

/**
 * 指纹读取成功回调
 */
class FingerprintReadListener extends ReadICCardFingerprintListener {
    final FingerprintAddListener addListener;
    final LockInfoEntity lockInfoEntity;

    FingerprintReadListener(FingerprintAddListener addListener, LockInfoEntity lockInfoEntity) {
        this.addListener = addListener;
        this.lockInfoEntity = lockInfoEntity;
    }

    @Override
    public void success(int i, Object o) {
        BLEManager.getInstance(LockBusinessManager.mContext).getLockManager().queryReadICCardFingerprint(new FingerprintQueryListener(this));
    }

    @Override
    public void fail(int i, String s) {
        // The lock's message is replaced by fixed text, while the return code is kept.
        addListener.listener.fail(i, "IC卡读取失败");
    }
}
