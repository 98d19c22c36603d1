/*
 * Adds a fingerprint read by the lock to the current user's authorization, once the lock's full
 * authorization list has come back from the backend. Each entry of that list is parsed and checked
 * for the new fingerprint, and any match stops the flow. Otherwise the fingerprint is written into
 * the user's own fingerprint list, which arrives already parsed in the manager field. The updated
 * list is then sent to the backend through FingerprintModifyListener. Every failure, including the
 * duplicate case, ends at the caller's listener held by FingerprintAddListener.
 */
package com.drarito.IdReader.business;

import com.drarito.IdReader.ble.listener.AbsListener;
import com.drarito.IdReader.business.bean.Accredit;
import com.drarito.IdReader.business.bean.AuthorizeInfo;
import com.drarito.IdReader.business.manager.LockAuthorCodeItem;
import com.drarito.IdReader.business.manager.LockAuthorCodeManager;
import com.drarito.IdReader.business.manager.OpenModeTypeOnLock;

/**
 * 获取后台授权列表
 */
class FingerprintAccreditListener extends AbsListener<Accredit> {
    /**
     * Link back to the earlier steps; the new fingerprint string, the requested order and the
     * caller's listener are all reached through it.
     */
    final FingerprintAuthorizeInfoListener authorizeInfoListener;
    /**
     * The current user's fingerprint codes, parsed from the backend, edited in place here and then
     * serialised again.
     */
    final LockAuthorCodeManager manager;
    final AuthorizeInfo authorizeInfo;

    FingerprintAccreditListener(FingerprintAuthorizeInfoListener authorizeInfoListener, LockAuthorCodeManager manager, AuthorizeInfo authorizeInfo) {
        this.authorizeInfoListener = authorizeInfoListener;
        this.manager = manager;
        this.authorizeInfo = authorizeInfo;
    }

    @Override
    public void success(int i, Accredit accredit) {
        for (Accredit.ListBean card : accredit.getList()) {
            // This local manager shadows the field, and it parses one entry's codes only for
            // matching; after the loop, manager refers to the field again.
            LockAuthorCodeManager manager = new LockAuthorCodeManager();
            manager.initWithString(OpenModeTypeOnLock.Fringer, card.getFingerprintCode());
            // A match in any entry fails with code 1 and returns, so nothing is changed or sent.
            LockAuthorCodeItem fingerprintCode = manager.findMatchItem(authorizeInfoListener.newFingerprint);
            if (fingerprintCode != null) {
                authorizeInfoListener.queryListener.readListener.addListener.listener.fail(1, "指纹已经存在");
                return;
            }
        }
        LockAuthorCodeItem lockIc = null;
        // With order 0 the slot is found by matching the code "FFFF"; with any other order it is
        // found by that order, and either lookup may give null.
        if (authorizeInfoListener.queryListener.readListener.addListener.order == 0) {
            lockIc = manager.findMatchItem("FFFF");
        } else {
            lockIc = manager.findMatchItemByOrder(authorizeInfoListener.queryListener.readListener.addListener.order);
        }
        if (lockIc == null) {
            // 原来是空的，添加一个新的
            LockAuthorCodeItem fingerprintCode = new LockAuthorCodeItem();
            fingerprintCode.setCode(authorizeInfoListener.newFingerprint);
            fingerprintCode.setCodeType(0);
            fingerprintCode.setOpenModeOnLock(OpenModeTypeOnLock.Fringer);
            fingerprintCode.setReserved(new byte[]{(byte) 0x00, (byte) 0x00});
            fingerprintCode.setUserId(authorizeInfoListener.queryListener.readListener.addListener.manager.getCurUser().getMemberIdInt());
            // Only a newly added item gets its order set here; a reused slot keeps the order it
            // already had.
            fingerprintCode.setOrder(authorizeInfoListener.queryListener.readListener.addListener.order);
            manager.addItem(fingerprintCode);
        } else {
            lockIc.setCode(authorizeInfoListener.newFingerprint);
            lockIc.setCodeType(0);
            lockIc.setOpenModeOnLock(OpenModeTypeOnLock.Fringer);
            lockIc.setReserved(new byte[]{(byte) 0x00, (byte) 0x00});
            lockIc.setUserId(authorizeInfoListener.queryListener.readListener.addListener.manager.getCurUser().getMemberIdInt());
        }
        // Serialised after the edit, so the string includes the new fingerprint; the same string
        // goes to the modify step so it can update authorizeInfo afterwards.
        String fingerprintCode = manager.toString(false);
        // Only the fingerprint list changes here; the PIN, IC and ID codes are sent back as the
        // backend returned them.
        authorizeInfoListener.queryListener.readListener.addListener.manager.modifyUserAuthorize(authorizeInfoListener.queryListener.readListener.lockInfoEntity.getSn(),
                authorizeInfo.getPinCode(), fingerprintCode, authorizeInfo.getIcCode(), authorizeInfo.getIdCode(),
                new FingerprintModifyListener(this, fingerprintCode));
    }

    @Override
    public void fail(int i, String s) {
        authorizeInfoListener.queryListener.readListener.addListener.listener.fail(i, s);
    }
}
