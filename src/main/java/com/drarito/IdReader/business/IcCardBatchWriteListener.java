/*
 * Ends the IC card chain by reporting the outcome of the lock write to the caller's listener.
 */
package com.drarito.IdReader.business;

import com.drarito.IdReader.ble.listener.AbsListener;
import com.drarito.IdReader.ble.listener.WriteAuthInfoListener;

/**
 * 批量授权响应
 */
class IcCardBatchWriteListener extends WriteAuthInfoListener {
    final IcCardModifyListener modifyListener;
    final AbsListener listener;

    IcCardBatchWriteListener(IcCardModifyListener modifyListener, AbsListener listener) {
        this.modifyListener = modifyListener;
        this.listener = listener;
    }

    @Override
    public void success(int i, Object o) {
        // Whatever result the lock returns is dropped, and the caller receives the success code
        // with null.
        listener.success(i, null);
    }

    @Override
    public void fail(int i, String s) {
        listener.fail(i, s);
    }
}
