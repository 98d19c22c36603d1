/*
 * Adds an ID-card authorization for the current user to a lock once lock info arrives. On success
 * it loads the user's authorization record for the lock's serial number from lockBusinessManager
 * and fetches the authorization list for the same lock. If any entry in that list already contains
 * dnCode, it stops with a failure. Otherwise it appends a new ID-card item, saves the rebuilt
 * ID-code string through modifyUserAuthorize, and only then writes the user's full authorization
 * to the lock over BLE on a pool thread. Each failure and the final result go to the one listener
 * passed in.
 */
package com.drarito.IdReader.business;

import com.drarito.IdReader.ble.BLEManager;
import com.drarito.IdReader.ble.entity.LockInfoEntity;
import com.drarito.IdReader.ble.listener.AbsListener;
import com.drarito.IdReader.ble.listener.GetLockInfoListener;
import com.drarito.IdReader.ble.protocol.UserAccreditItem;
import com.drarito.IdReader.ble.utils.ThreadPoolManager;
import com.drarito.IdReader.business.bean.Accredit;
import com.drarito.IdReader.business.bean.AuthorizeInfo;
import com.drarito.IdReader.business.manager.LockAuthorCodeItem;
import com.drarito.IdReader.business.manager.LockAuthorCodeManager;
import com.drarito.IdReader.business.manager.OpenModeTypeOnLock;

import java.util.ArrayList;
import java.util.List;

class AddAuthorizeListener extends GetLockInfoListener {
    final LockBusinessManager lockBusinessManager;
    /**
     * Receives the outcome of the whole chain: a fail from whichever step stops it, or the success
     * passed on from the lock write.
     */
    final AbsListener listener;
    /**
     * The ID code to add; it is matched against existing entries and stored unchanged as the new
     * item's code.
     */
    final String dnCode;

    AddAuthorizeListener(LockBusinessManager lockBusinessManager, AbsListener listener, String dnCode) {
        this.lockBusinessManager = lockBusinessManager;
        this.listener = listener;
        this.dnCode = dnCode;
    }

    @Override
    public void fail(int i, String e) {
        listener.fail(i, e);
    }

    @Override
    public void success(int i, LockInfoEntity info) {
        // Looks up the server-side record by the serial number from the lock info, so every later
        // call targets the same lock.
        lockBusinessManager.getUserLockAuthorizeInfo(info.getSn(), new AbsListener<AuthorizeInfo>() {
            @Override
            public void success(int result, AuthorizeInfo authorizeInfo) {
                if (authorizeInfo != null) {
                    LockAuthorCodeManager manager = new LockAuthorCodeManager();
                    // This manager starts from the ID codes already in authorizeInfo, so the
                    // string built below keeps them and adds the entry added here.
                    manager.initWithString(OpenModeTypeOnLock.IDCard, authorizeInfo.getIdCode());
                    lockBusinessManager.getAuthorListOnLock(info.getSn(), new AbsListener<Accredit>() {
                        @Override
                        public void success(int i, Accredit accredit) {
                            // Each entry's ID-code string is parsed with its own manager. If there
                            // are three entries and the second holds dnCode, the loop fails on the
                            // second and never parses the third.
                            List<Accredit.ListBean> list = accredit.getList();
                            for (Accredit.ListBean bean: list) {
                                LockAuthorCodeManager tempManager = new LockAuthorCodeManager();
                                tempManager.initWithString(OpenModeTypeOnLock.IDCard, bean.getIdCode());
                                LockAuthorCodeItem item = tempManager.findMatchItem(dnCode);
                                if (item != null) {
                                    // Duplicate found: it reports code 1 and returns before
                                    // anything is changed on the server or the lock.
                                    listener.fail(1, "身份证已经存在");
                                    return;
                                }
                            }
                            // Builds the new entry for the current member; the code type, the
                            // order and the two zero reserved bytes are fixed values.
                            LockAuthorCodeItem item = new LockAuthorCodeItem();
                            item.setCode(dnCode);
                            item.setCodeType(0);
                            item.setOpenModeOnLock(OpenModeTypeOnLock.IDCard);
                            byte[] reserve = {(byte)0, (byte)0};
                            item.setReserved(reserve);
                            item.setUserId(lockBusinessManager.getCurUser().getMemberIdInt());
                            item.setOrder(0);
                            manager.addItem(item);
                            // Serializes the existing IDs plus the new item. The pin, fingerprint
                            // and IC codes are passed back unchanged, so only the ID field differs
                            // on the server.
                            String newString = manager.toString(false);
                            lockBusinessManager.modifyUserAuthorize(info.getSn(), authorizeInfo.getPinCode(), authorizeInfo.getFingerprintCode(), authorizeInfo.getIcCode(), newString, new AbsListener() {
                                @Override
                                public void success(int i, Object o) {
                                    // Updates the local record first so that the accredit item
                                    // built below carries the new ID string.
                                    authorizeInfo.setIdCode(newString);
                                    UserAccreditItem userAccreditItem = new UserAccreditItem();
                                    List<UserAccreditItem> items = new ArrayList<>();
                                    userAccreditItem.setUserId(lockBusinessManager.getCurUser().getMemberIdInt());
                                    userAccreditItem.setIsPinCode(authorizeInfo.getIsPinCode());
                                    userAccreditItem.setPinCode(authorizeInfo.getPinCode());
                                    userAccreditItem.setIsFingerprintCode(authorizeInfo.getIsFingerprintCode());
                                    userAccreditItem.setFingerprintCode(authorizeInfo.getFingerprintCode());
                                    userAccreditItem.setIsIcCode(authorizeInfo.getIsIcCode());
                                    userAccreditItem.setIcCode(authorizeInfo.getIcCode());
                                    userAccreditItem.setIdCode(authorizeInfo.getIdCode());
                                    userAccreditItem.setStatus(authorizeInfo.getStatus());
                                    userAccreditItem.setUseStartTime(authorizeInfo.getUseStartTime());
                                    userAccreditItem.setUseEndTime(authorizeInfo.getUseEndTime());
                                    userAccreditItem.setAuthenticationTime(authorizeInfo.getAuthenticationTime());
                                    userAccreditItem.setNextVerifyTime(authorizeInfo.getNextVerifyTime());
                                    userAccreditItem.setFrequency(authorizeInfo.getFrequency());
                                    userAccreditItem.setFrequencyMode(authorizeInfo.getFrequencyMode());
                                    userAccreditItem.setUserType(authorizeInfo.getUserType());
                                    // Alert ids of zero or below become 0. For example, alertId -3
                                    // gives alertTime 0, while 5 stays 5.
                                    int time = 0;
                                    if (authorizeInfo.getAlertId() > 0) {
                                        time = authorizeInfo.getAlertId();
                                    }
                                    items.add(userAccreditItem);
                                    // Copied into an effectively final local because the lambda
                                    // below cannot capture time, which is reassigned.
                                    int alertTime = time;

                                    // Runs on a pool thread. The server record already holds the
                                    // new string at this point, so a failure reported by
                                    // batchWriteAuthInfo comes after that change.
                                    ThreadPoolManager.getInstance().execute(() -> {
                                        // Writes a one-item list together with the lock's accredit
                                        // time and the server time; its result is passed to
                                        // listener as is.
                                        BLEManager.getInstance(LockBusinessManager.mContext).getLockManager().batchWriteAuthInfo(items,
                                                info.getAccreditTime(), lockBusinessManager.getServerTime(), alertTime, new AbsListener<Object>() {
                                                    @Override
                                                    public void success(int i, Object o) {
                                                        listener.success(i, o);
                                                    }

                                                    @Override
                                                    public void fail(int i, String e) {
                                                        listener.fail(i, e);
                                                    }
                                                });
                                    });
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
                } else {
                    // A successful lookup that returns a null record becomes a failure with code
                    // 1.
                    listener.fail(1, "未找到该用户在锁上的授权信息");
                }
            }

            @Override
            public void fail(int i, String e) {
                // Reports code 1 whatever code the lookup failed with, keeping only the message.
                listener.fail(1, e);
            }
        });
    }
}
