/*
 * Removes a password authorization of the current user from a lock once lock info arrives. On a
 * pool thread it loads the user's authorization record for the lock's serial number, parses its
 * pin-code string and looks for an item matching the given password. A match is first removed from
 * the lock over BLE. Only after that succeeds is the item dropped from the string and the new pin
 * code saved through modifyUserAuthorize, with the fingerprint, IC and ID codes passed back
 * unchanged. All outcomes go to the one listener.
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
import com.drarito.IdReader.utils.NumberUtils;

class RemoveAuthorizeListener extends GetLockInfoListener {
    final LockBusinessManager lockBusinessManager;
    final AbsListener listener;
    /**
     * Kept as given and converted with NumberUtils.numberToAscii before matching, so the stored
     * pin codes are compared against that converted form.
     */
    final String password;

    RemoveAuthorizeListener(LockBusinessManager lockBusinessManager, AbsListener listener, String password) {
        this.lockBusinessManager = lockBusinessManager;
        this.listener = listener;
        this.password = password;
    }

    @Override
    public void fail(int i, String e) {
        listener.fail(i, e);
    }

    @Override
    public void success(int i, LockInfoEntity info) {
        // The lookup and every step after it start off the calling thread.
        ThreadPoolManager.getInstance().execute(() -> {
            lockBusinessManager.getUserLockAuthorizeInfo(info.getSn(), new AbsListener<AuthorizeInfo>() {
                @Override
                public void success(int i, AuthorizeInfo authorizeInfo) {
                    if (authorizeInfo != null) {
                        LockAuthorCodeManager manager = new LockAuthorCodeManager();
                        //密码类型
                        manager.initWithString(OpenModeTypeOnLock.Password, authorizeInfo.getPinCode());
                        // A null result is treated as no such password and leads to the failure
                        // below.
                        LockAuthorCodeItem item = manager.findMatchItem(NumberUtils.numberToAscii(password));
                        if (item != null) {
                            ThreadPoolManager.getInstance().execute(() -> {
                                // Uses the matched item's order and user id to pick the entry on
                                // the lock; if this call fails, the server string is left
                                // untouched.
                                BLEManager.getInstance(LockBusinessManager.mContext).getLockManager().removeAutoInfo(1, item.getOrder(),
                                        item.getUserId(), new RemoveAutoInfoListener() {
                                            @Override
                                            public void success(int i, Object o) {
                                                // The item is removed from the parsed string only
                                                // after the lock reports success, so a failed lock
                                                // removal leaves the server pin code as it was.
                                                manager.removeItem(item);
                                                String pinCode = manager.toString(false);
                                                // Keeps the local record in step with the pin-code
                                                // string sent to the server.
                                                authorizeInfo.setPinCode(pinCode);
                                                lockBusinessManager.modifyUserAuthorize(info.getSn(), pinCode, authorizeInfo.getFingerprintCode(),
                                                        authorizeInfo.getIcCode(), authorizeInfo.getIdCode(), new AbsListener() {
                                                            @Override
                                                            public void success(int i, Object o) {
                                                                // Success carries no result object.
                                                                listener.success(i, null);
                                                            }

                                                            @Override
                                                            public void fail(int i, String e) {
                                                                listener.fail(i, e);
                                                            }
                                                        });
                                            }

                                            @Override
                                            public void fail(int i, String e) {
                                                listener.fail(i, e);
                                            }
                                        });
                            });
                        } else {
                            listener.fail(1, "密码不存在");
                        }
                    } else {
                        listener.fail(1, "未找到该用户在锁上的授权信息");
                    }
                }

                @Override
                public void fail(int i, String e) {
                    // Reports code 1 whatever the lookup's own code was, keeping only the message.
                    listener.fail(1, e);
                }
            });
        });
    }
}
