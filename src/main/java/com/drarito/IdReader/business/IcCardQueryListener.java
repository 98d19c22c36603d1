/*
 * Turns the bytes the lock returns for the card it read into a string. It then asks the backend
 * for the current user's authorization on this lock, looked up by the lock's serial number.
 */
package com.drarito.IdReader.business;

import com.drarito.IdReader.ble.listener.QueryReadICCardFigerprintListener;
import com.drarito.IdReader.ble.utils.ByteUtils;

/**
 * IC卡查询成功回调
 */
class IcCardQueryListener extends QueryReadICCardFigerprintListener {
    final IcCardReadListener readListener;

    IcCardQueryListener(IcCardReadListener readListener) {
        this.readListener = readListener;
    }

    @Override
    public void success(int i, byte[] bytes) {
        // This string is later compared against stored IC codes and written into the user's list.
        String newCard = ByteUtils.byteToString(bytes);
        readListener.addListener.manager.getUserLockAuthorizeInfo(readListener.lockInfoEntity.getSn(), new IcCardAuthorizeInfoListener(this, newCard));
    }

    @Override
    public void fail(int i, String s) {
        readListener.addListener.listener.fail(i, s);
    }
}
