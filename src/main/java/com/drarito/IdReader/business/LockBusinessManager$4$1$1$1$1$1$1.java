package com.drarito.IdReader.business;

import com.drarito.IdReader.ble.listener.AbsListener;
import com.drarito.IdReader.ble.listener.WriteAuthInfoListener;

/**
 * Passes the lock write result straight to val$listener. On success the lock's returned object is
 * dropped and null is sent instead.
 */
class LockBusinessManager$4$1$1$1$1$1$1 extends WriteAuthInfoListener {
   final LockBusinessManager$4$1$1$1$1$1 this$6;
   final AbsListener val$listener;

   LockBusinessManager$4$1$1$1$1$1$1(LockBusinessManager$4$1$1$1$1$1 outer, AbsListener listener) {
      this.this$6 = outer;
      this.val$listener = listener;
   }

   public void success(int errorCode, Object o) {
      this.val$listener.success(errorCode, null);
   }

   public void fail(int errorCode, String errorMsg) {
      this.val$listener.fail(errorCode, errorMsg);
   }
}
