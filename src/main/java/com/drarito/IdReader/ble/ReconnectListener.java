/*
 * Records that a reconnect attempt has answered by setting the first element of a caller-owned
 * one-element array, so the caller can poll it. Success and failure both set the flag and only
 * differ in what they log.
 */
package com.drarito.IdReader.ble;

import com.drarito.IdReader.ble.listener.ConnectListener;
import com.drarito.IdReader.utils.Logger;

/**
 * 重连动作回调
 */
class ReconnectListener extends ConnectListener {
    ReconnectListener(LockManager lockManager, boolean[] isResponse) {
        this.lockManager = lockManager;
        this.isResponse = isResponse;
    }

    /**
     * The array is shared with the creator, which is what lets the flag written in these callbacks
     * be seen outside; only index 0 is used.
     */
    final boolean[] isResponse;
    final LockManager lockManager;

    @Override
    public void success(int type, LockManager data) {
        isResponse[0] = true;
        Logger.i("LockManager", "reconnect success!");
    }

    @Override
    public void fail(int type, String msg) {
        isResponse[0] = true;
        Logger.i("LockManager", "reconnect fail! " + msg);
    }
}
