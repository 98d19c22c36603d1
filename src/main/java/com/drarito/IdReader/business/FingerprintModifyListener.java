/*
 * Runs after the backend accepts the new fingerprint list. It copies the user's whole
 * authorization into one UserAccreditItem and writes it to the lock on a pool thread. The lock's
 * accreditation time and the manager's server time are sent with it. The lock's reply reaches the
 * caller through FingerprintBatchWriteListener.
 */
package com.drarito.IdReader.business;

import com.drarito.IdReader.ble.BLEManager;
import com.drarito.IdReader.ble.listener.AbsListener;
import com.drarito.IdReader.ble.protocol.UserAccreditItem;
import com.drarito.IdReader.ble.utils.ThreadPoolManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改用户在后台授权响应
 */
class FingerprintModifyListener extends AbsListener {
    final FingerprintAccreditListener accreditListener;
    /**
     * The serialised list the backend just accepted, stored so the local authorizeInfo matches it.
     */
    final String fingerprintCode;

    FingerprintModifyListener(FingerprintAccreditListener accreditListener, String fingerprintCode) {
        this.accreditListener = accreditListener;
        this.fingerprintCode = fingerprintCode;
    }

    @Override
    public void success(int i, Object o) {
        // Must come before the item is filled, since the fingerprint code is read back from
        // authorizeInfo below.
        accreditListener.authorizeInfo.setFingerprintCode(fingerprintCode);
        List<UserAccreditItem> items = new ArrayList<UserAccreditItem>();
        UserAccreditItem item = new UserAccreditItem();
        // The user id comes from the current user rather than from authorizeInfo.
        item.setUserId(accreditListener.authorizeInfoListener.queryListener.readListener.addListener.manager.getCurUser().getMemberIdInt());
        item.setIsPinCode(accreditListener.authorizeInfo.getIsPinCode());
        item.setPinCode(accreditListener.authorizeInfo.getPinCode());
        item.setIsFingerprintCode(accreditListener.authorizeInfo.getIsFingerprintCode());
        item.setFingerprintCode(accreditListener.authorizeInfo.getFingerprintCode());
        item.setIsIcCode(accreditListener.authorizeInfo.getIsIcCode());
        item.setIcCode(accreditListener.authorizeInfo.getIcCode());
        item.setIdCode(accreditListener.authorizeInfo.getIdCode());
        item.setStatus(accreditListener.authorizeInfo.getStatus());
        item.setUseStartTime(accreditListener.authorizeInfo.getUseStartTime());
        item.setUseEndTime(accreditListener.authorizeInfo.getUseEndTime());
        item.setAuthenticationTime(accreditListener.authorizeInfo.getAuthenticationTime());
        item.setNextVerifyTime(accreditListener.authorizeInfo.getNextVerifyTime());
        item.setFrequency(accreditListener.authorizeInfo.getFrequency());
        item.setFrequencyMode(accreditListener.authorizeInfo.getFrequencyMode());
        item.setUserType(accreditListener.authorizeInfo.getUserType());
        // A zero or negative alert id is sent as 0, so -1 gives 0 and 5 stays 5.
        int alertId = accreditListener.authorizeInfo.getAlertId() > 0 ? accreditListener.authorizeInfo.getAlertId() : 0;
        items.add(item);
        // The lock write runs on a pool thread rather than on the callback thread; the lambda
        // captures items and alertId, which are never reassigned.
        ThreadPoolManager.getInstance().execute(() -> BLEManager.getInstance(LockBusinessManager.mContext).getLockManager()
                .batchWriteAuthInfo(items, accreditListener.authorizeInfoListener.queryListener.readListener.lockInfoEntity.getAccreditTime()
                        , accreditListener.authorizeInfoListener.queryListener.readListener.addListener.manager.getServerTime(), alertId
                        , new FingerprintBatchWriteListener(this, accreditListener.authorizeInfoListener.queryListener.readListener.addListener.listener)));
    }

    @Override
    public void fail(int i, String s) {
        // A backend failure ends the chain here, before anything is written to the lock.
        accreditListener.authorizeInfoListener.queryListener.readListener.addListener.listener.fail(i, s);
    }
}
