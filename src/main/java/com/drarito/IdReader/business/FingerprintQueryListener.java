/*
 * Turns the bytes the lock returns for the fingerprint it read into a string. It then asks the
 * backend for the current user's authorization on this lock, looked up by the lock's serial
 * number.
 */
package com.drarito.IdReader.business;

import com.drarito.IdReader.ble.listener.QueryReadICCardFigerprintListener;
import com.drarito.IdReader.ble.utils.ByteUtils;

/**
 * 指纹查询成功回调
 */
class FingerprintQueryListener extends QueryReadICCardFigerprintListener {
    final FingerprintReadListener readListener;

    FingerprintQueryListener(FingerprintReadListener readListener) {
        this.readListener = readListener;
    }

    @Override
    public void success(int i, byte[] bytes) {
        // This string is later compared against stored fingerprint codes and written into the
        // user's list.
        String newFingerprint = ByteUtils.byteToString(bytes);
        readListener.addListener.manager.getUserLockAuthorizeInfo(readListener.lockInfoEntity.getSn(), new FingerprintAuthorizeInfoListener(this, newFingerprint));
    }

    @Override
    public void fail(int i, String s) {
        readListener.addListener.listener.fail(i, s);
    }
}
