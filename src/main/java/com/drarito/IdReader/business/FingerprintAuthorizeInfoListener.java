/*
 * Handles the backend's reply with the current user's authorization on the lock. It parses the
 * user's fingerprint code string into a LockAuthorCodeManager. It then asks the backend for the
 * lock's full authorization list, passing the parsed codes and the original info to
 * FingerprintAccreditListener.
 */
package com.drarito.IdReader.business;

import com.drarito.IdReader.ble.listener.AbsListener;
import com.drarito.IdReader.business.bean.AuthorizeInfo;
import com.drarito.IdReader.business.manager.LockAuthorCodeManager;
import com.drarito.IdReader.business.manager.OpenModeTypeOnLock;

/**
 * 后台对用户授权信息响应
 */
class FingerprintAuthorizeInfoListener extends AbsListener<AuthorizeInfo> {
    final FingerprintQueryListener queryListener;
    final String newFingerprint;

    FingerprintAuthorizeInfoListener(FingerprintQueryListener queryListener, String newFingerprint) {
        this.queryListener = queryListener;
        this.newFingerprint = newFingerprint;
    }

    @Override
    public void success(int i, AuthorizeInfo authorizeInfo) {
        // Without an authorization record there is no code list to edit, so the flow fails with
        // code 1.
        if (authorizeInfo != null) {
            LockAuthorCodeManager manager = new LockAuthorCodeManager();
            manager.initWithString(OpenModeTypeOnLock.Fringer, authorizeInfo.getFingerprintCode());
            queryListener.readListener.addListener.manager.getAuthorListOnLock(queryListener.readListener.lockInfoEntity.getSn(),
                    new FingerprintAccreditListener(this, manager, authorizeInfo));
        } else {
            queryListener.readListener.addListener.listener.fail(1, "未找到该用户在锁上的授权信息");
        }
    }

    @Override
    public void fail(int retCode, String retMsg) {
        // The backend's return code is replaced by 1, and only its message is kept.
        queryListener.readListener.addListener.listener.fail(1, retMsg);
    }

}
