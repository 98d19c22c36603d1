/*
 * Removes one fingerprint entry by chaining three asynchronous steps, each started from the
 * previous step's success callback. First it reads the user's stored authorization for the lock
 * serial, then it deletes the matched entry on the lock over BLE, and then it saves the shortened
 * fingerprint list while the other three code lists stay as read. Each path ends in one call on
 * listener, and success comes with a null payload only after both the lock and the save succeed.
 * The BLE removal runs on the shared thread pool; the other steps run on whatever thread their
 * callbacks arrive on.
 */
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
import com.drarito.IdReader.business.manager.OpenModeTypeOnLock;

/**
 * Deletes the entry at order from the user's fingerprint code list. It is removed on the lock
 * first, then the shortened list is saved through modifyUserAuthorize. Every failure ends at
 * listener.
 */
class FingerprintRemoveListener extends GetLockInfoListener {
   final LockBusinessManager lockBusinessManager;
   final AbsListener listener;
   /**
    * Looked up with findMatchItemByOrder; the found item's own getOrder value, not this field, is
    * what gets sent to the lock.
    */
   final int order;

   FingerprintRemoveListener(LockBusinessManager owner, AbsListener listener, int order) {
      this.lockBusinessManager = owner;
      this.listener = listener;
      this.order = order;
   }

   /**
    * A failure to read lock info is passed on with its original code and message.
    */
   public void fail(int errorCode, String errorMsg) {
      this.listener.fail(errorCode, errorMsg);
   }

   /**
    * The lock is not touched until the stored authorization is read, because the order and user id
    * sent to it come from that stored list.
    */
   public void success(int code, LockInfoEntity lockInfoEntity) {
      this.lockBusinessManager.getUserLockAuthorizeInfo(lockInfoEntity.getSn(), new AbsListener<AuthorizeInfo>() {
         public void success(int code, AuthorizeInfo data) {
            if(data != null) {
               final LockAuthorCodeManager manager = new LockAuthorCodeManager();
               // Parses the stored fingerprint string into items so that one can be matched,
               // dropped and then written back as a string.
               manager.initWithString(OpenModeTypeOnLock.Fringer, data.getFingerprintCode());
               final LockAuthorCodeItem item = manager.findMatchItemByOrder(order);
               // If no entry matches, this fails with code 1 before any BLE traffic.
               if(item == null) {
                  listener.fail(1, "找不到该序号的指纹");
               } else {
                  ThreadPoolManager.getInstance().execute(() -> {
                     // The first argument is 4 here and 2 in the IC card variant; the item's order
                     // and user id pick the entry on the lock.
                     BLEManager.getInstance(LockBusinessManager.mContext).getLockManager().removeAutoInfo(4, item.getOrder(), item.getUserId(), new RemoveAutoInfoListener() {
                        public void success(int errorCode, Object o) {
                           // The item leaves the local list only after the lock confirms, so a
                           // failed lock removal leaves the stored data unchanged.
                           manager.removeItem(item);
                           String id = manager.toString(false);
                           data.setFingerprintCode(id);
                           // Pin, IC and ID codes are sent back as read, so only the fingerprint
                           // list changes.
                           lockBusinessManager.modifyUserAuthorize(lockInfoEntity.getSn(), data.getPinCode(), id, data.getIcCode(), data.getIdCode(), new AbsListener() {
                              public void success(int code, Object data) {
                                 listener.success(code, null);
                              }

                              public void fail(int errorCode, String errorMsg) {
                                 listener.fail(errorCode, errorMsg);
                              }
                           });
                        }

                        public void fail(int errorCode, String errorMsg) {
                           listener.fail(errorCode, errorMsg);
                        }
                     });
                  });
               }
            } else {
               listener.fail(1, "未找到该用户在锁上的授权信息");
            }

         }

         // The fetch error code is replaced with 1; only the message is kept.
         public void fail(int errorCode, String errorMsg) {
            listener.fail(1, errorMsg);
         }
      });
   }
}
