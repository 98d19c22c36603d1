/*
 * Adds a password for the current user to a lock in four chained asynchronous steps. It reads the
 * user's stored authorization, checks the new password against the pin list of every entry in the
 * lock's authorization list, saves the updated pin list through modifyUserAuthorize, and then
 * writes the user's full authorization record to the lock over BLE. The whole chain starts on the
 * shared thread pool, and the BLE write is dispatched there again. Each failure ends at listener,
 * and success is reported with a null payload only after the lock write succeeds; the server is
 * updated before the lock, unlike in the removal listeners.
 */
package com.drarito.IdReader.business;

import com.drarito.IdReader.ble.BLEManager;
import com.drarito.IdReader.ble.entity.LockInfoEntity;
import com.drarito.IdReader.ble.listener.AbsListener;
import com.drarito.IdReader.ble.listener.GetLockInfoListener;
import com.drarito.IdReader.ble.listener.WriteAuthInfoListener;
import com.drarito.IdReader.ble.protocol.UserAccreditItem;
import com.drarito.IdReader.ble.utils.ThreadPoolManager;
import com.drarito.IdReader.business.bean.Accredit;
import com.drarito.IdReader.business.bean.AuthorizeInfo;
import com.drarito.IdReader.business.manager.LockAuthorCodeItem;
import com.drarito.IdReader.business.manager.LockAuthorCodeManager;
import com.drarito.IdReader.business.manager.OpenModeTypeOnLock;
import com.drarito.IdReader.utils.NumberUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the password and its type for the nested callbacks, which run later on other threads.
 */
class PasswordAddListener extends GetLockInfoListener {
   final LockBusinessManager lockBusinessManager;
   final AbsListener listener;
   /**
    * Converted with NumberUtils.numberToAscii before it is compared or stored, so the lists hold
    * the converted form.
    */
   final String password;
   /**
    * Stored as the item's code type without any check here.
    */
   final int pwdType;

   PasswordAddListener(LockBusinessManager owner, AbsListener listener, String password, int pwdType) {
      this.lockBusinessManager = owner;
      this.listener = listener;
      this.password = password;
      this.pwdType = pwdType;
   }

   public void fail(int errorCode, String errorMsg) {
      this.listener.fail(errorCode, errorMsg);
   }

   public void success(int code, final LockInfoEntity lockInfoEntity) {
      // Everything after the lock info arrives, including the first server read, runs on the
      // thread pool instead of the callback's thread.
      ThreadPoolManager.getInstance().execute(() -> {
         this.lockBusinessManager.getUserLockAuthorizeInfo(lockInfoEntity.getSn(), new AbsListener<AuthorizeInfo>() {
            public void success(int result, final AuthorizeInfo data) {
               if(data != null) {
                  final LockAuthorCodeManager manager = new LockAuthorCodeManager();
                  // This manager holds the user's own pin list and is the one modified and saved
                  // below.
                  manager.initWithString(OpenModeTypeOnLock.Password, data.getPinCode());
                  manager.getList();
                  String pwd = NumberUtils.numberToAscii(password);
                  lockBusinessManager.getAuthorListOnLock(lockInfoEntity.getSn(), new AbsListener<Accredit>() {
                     public void success(int result, Accredit accredit) {
                        // The duplicate check covers every bean in the returned list, not only the
                        // current user's entry, so a match in any of them blocks the add.
                        for(Accredit.ListBean bean : accredit.getList()) {
                           LockAuthorCodeManager m = new LockAuthorCodeManager();
                           m.initWithString(OpenModeTypeOnLock.Password, bean.getPinCode());
                           LockAuthorCodeItem item1 = m.findMatchItem(pwd);
                           if(item1 != null) {
                              listener.fail(1, "密码已经存在");
                              // The return leaves this callback only; nothing is saved and no
                              // later step runs.
                              return;
                           }
                        }

                        // An existing entry whose code matches this fixed string is overwritten in
                        // place and keeps its order; a new item is appended only when none
                        // matches.
                        LockAuthorCodeItem item = manager.findMatchItem("FFFFFFFFFFFF");

                        if(item == null) {
                           item = new LockAuthorCodeItem();
                           item.setCode(pwd);
                           item.setCodeType(pwdType);
                           item.setOpenModeOnLock(OpenModeTypeOnLock.Password);
                           item.setReserved(new byte[]{0, 0});
                           item.setUserId(lockBusinessManager.getCurUser().getMemberIdInt());
                           // New items start with order 0.
                           item.setOrder(0);
                           manager.addItem(item);
                        } else {
                           item.setCode(pwd);
                           item.setCodeType(pwdType);
                           item.setOpenModeOnLock(OpenModeTypeOnLock.Password);
                           item.setReserved(new byte[]{0, 0});
                           item.setUserId(lockBusinessManager.getCurUser().getMemberIdInt());
                        }

                        // The whole pin list, with the new or overwritten entry, is serialized for
                        // the save.
                        final String id = manager.toString(false);
                        // Only the pin list is new; fingerprint, IC and ID codes are resent as
                        // read.
                        lockBusinessManager.modifyUserAuthorize(lockInfoEntity.getSn(), id, data.getFingerprintCode(), data.getIcCode(), data.getIdCode(), new AbsListener() {
                           public void success(int code, Object data1) {
                              // The pin code is updated only after the server accepts it, so the
                              // record built below carries the new pin list.
                              data.setPinCode(id);
                              List<UserAccreditItem> userAccreditItems = new ArrayList<>();
                              UserAccreditItem userAccreditItem = new UserAccreditItem();
                              // The user id comes from the current user, not from data.
                              userAccreditItem.setUserId(lockBusinessManager.getCurUser().getMemberIdInt());
                              userAccreditItem.setIsPinCode(data.getIsPinCode());
                              userAccreditItem.setPinCode(data.getPinCode());
                              userAccreditItem.setIsFingerprintCode(data.getIsFingerprintCode());
                              userAccreditItem.setFingerprintCode(data.getFingerprintCode());
                              userAccreditItem.setIsIcCode(data.getIsIcCode());
                              userAccreditItem.setIcCode(data.getIcCode());
                              userAccreditItem.setIdCode(data.getIdCode());
                              userAccreditItem.setStatus(data.getStatus());
                              userAccreditItem.setUseStartTime(data.getUseStartTime());
                              userAccreditItem.setUseEndTime(data.getUseEndTime());
                              userAccreditItem.setAuthenticationTime(data.getAuthenticationTime());
                              userAccreditItem.setNextVerifyTime(data.getNextVerifyTime());
                              userAccreditItem.setFrequency(data.getFrequency());
                              userAccreditItem.setFrequencyMode(data.getFrequencyMode());
                              userAccreditItem.setUserType(data.getUserType());
                              // Negative alert ids are sent as 0: for example -1 becomes 0, while
                              // 5 stays 5.
                              final int alertId = data.getAlertId() > 0 ? data.getAlertId() : 0;

                              userAccreditItems.add(userAccreditItem);
                              ThreadPoolManager.getInstance().execute(() -> {
                                 // Sends a one-item batch together with the lock's accredit time
                                 // and the manager's server time.
                                 BLEManager.getInstance(LockBusinessManager.mContext).getLockManager().batchWriteAuthInfo(userAccreditItems, lockInfoEntity.getAccreditTime(), lockBusinessManager.getServerTime(), alertId, new WriteAuthInfoListener() {
                                    public void success(int errorCode, Object o) {
                                       listener.success(errorCode, null);
                                    }

                                    public void fail(int errorCode, String errorMsg) {
                                       listener.fail(errorCode, errorMsg);
                                    }
                                 });
                              });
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
               } else {
                  listener.fail(1, "未找到该用户在锁上的授权信息");
               }

            }

            // The fetch error code is replaced with 1 and only the message is kept.
            public void fail(int errorCode, String errorMsg) {
               listener.fail(1, errorMsg);
            }
         });
      });
   }
}
