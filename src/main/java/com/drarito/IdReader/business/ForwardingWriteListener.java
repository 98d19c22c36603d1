/*
 * Forwards the result of an authorization write to the wrapped listener.
 */
package com.drarito.IdReader.business;

import com.drarito.IdReader.ble.listener.AbsListener;
import com.drarito.IdReader.ble.listener.WriteAuthInfoListener;

class ForwardingWriteListener extends WriteAuthInfoListener {
    final AbsListener enclosing;
    final AbsListener listener;

    ForwardingWriteListener(AbsListener enclosing, AbsListener listener) {
        this.enclosing = enclosing;
        this.listener = listener;
    }

    @Override
    public void success(int i, Object o) {
        // The lock's result object is not passed on; the caller receives the success code with
        // null.
        listener.success(i, null);
    }

    @Override
    public void fail(int i, String s) {
        listener.fail(i, s);
    }
}
