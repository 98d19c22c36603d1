package com.drarito.IdReader.business;

import com.drarito.IdReader.ble.BLEManager;
import com.drarito.IdReader.ble.entity.LockInfoEntity;
import com.drarito.IdReader.ble.listener.AbsListener;
import com.drarito.IdReader.ble.listener.GetLockInfoListener;
import com.drarito.IdReader.ble.listener.RemoveAutoInfoListener;
import com.drarito.IdReader.ble.utils.ThreadPoolManager;
import com.drarito.IdReader.business.bean.AuthorizeInfo;
import com.drarito.IdReader.business.manager.LockAuthorCodeItem;
import com.drarito.IdReader.business.manager.LockAuthorCodeManager;

/**
 * Deletes the entry at val$order from the user's fingerprint code list. It is removed on the lock
 * first, then the shortened list is saved through modifyUserAuthorize. Every failure ends at
 * val$listener.
 */
class LockBusinessManager$11 extends GetLockInfoListener {
   final LockBusinessManager this$0;
   final AbsListener val$listener;
   final int val$order;

   LockBusinessManager$11(LockBusinessManager owner, AbsListener listener, int order) {
      this.this$0 = owner;
      this.val$listener = listener;
      this.val$order = order;
   }

   public void fail(int errorCode, String errorMsg) {
      this.val$listener.fail(errorCode, errorMsg);
   }

   public void success(int code, LockInfoEntity lockInfoEntity) {
      this.this$0.getUserLockAuthorizeInfo(lockInfoEntity.getSn(), new AbsListener<AuthorizeInfo>() {
         public void success(int code, AuthorizeInfo data) {
            if(data != null) {
               final LockAuthorCodeManager manager = new LockAuthorCodeManager();
               // Type 4 here must match the type given to removeAutoInfo below, so the parsed list
               // and the lock removal refer to the same kind of entry.
               manager.initWithString(4, data.getFingerprintCode());
               final LockAuthorCodeItem item = manager.findMatchItemByOrder(val$order);
               if(item == null) {
                  val$listener.fail(1, "找不到该序号的指纹");
               } else {
                  ThreadPoolManager.getInstance().execute(() -> {
                     BLEManager.getInstance(LockBusinessManager.mContext).getLockManager().removeAutoInfo(4, item.getOrder(), item.getUserId(), new RemoveAutoInfoListener() {
                        public void success(int errorCode, Object o) {
                           // The item is dropped locally only after the lock confirms removal, so
                           // a lock failure leaves data's fingerprint code unchanged.
                           manager.removeItem(item);
                           String id = manager.toString(false);
                           data.setFingerprintCode(id);
                           // If this server update fails, the lock entry is already gone and data
                           // already holds the shortened string.
                           this$0.modifyUserAuthorize(lockInfoEntity.getSn(), data.getPinCode(), id, data.getIcCode(), data.getIdCode(), new AbsListener() {
                              public void success(int code, Object data) {
                                 val$listener.success(code, null);
                              }

                              public void fail(int errorCode, String errorMsg) {
                                 val$listener.fail(errorCode, errorMsg);
                              }
                           });
                        }

                        public void fail(int errorCode, String errorMsg) {
                           val$listener.fail(errorCode, errorMsg);
                        }
                     });
                  });
               }
            } else {
               val$listener.fail(1, "未找到该用户在锁上的授权信息");
            }

         }

         public void fail(int errorCode, String errorMsg) {
            // The upstream error code is replaced by 1; only the message is passed on.
            val$listener.fail(1, errorMsg);
         }
      });
   }
}
