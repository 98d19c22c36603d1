/*
 * Adds an IC card read by the lock to the current user's authorization, once the lock's full
 * authorization list has come back from the backend. Each entry of that list is parsed and checked
 * for the new card, and any match stops the flow. Otherwise the card is written into the user's
 * own IC code list, which arrives already parsed in the manager field. The updated list is then
 * sent to the backend through IcCardModifyListener.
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
class IcCardAccreditListener extends AbsListener<Accredit> {
    /**
     * Link back to the earlier steps; the new card string, the requested order and group, and the
     * caller's listener are all reached through it.
     */
    final IcCardAuthorizeInfoListener authorizeInfoListener;
    /**
     * The current user's IC card codes, parsed from the backend, edited in place here and then
     * serialised again.
     */
    final LockAuthorCodeManager manager;
    final AuthorizeInfo authorizeInfo;

    IcCardAccreditListener(IcCardAuthorizeInfoListener authorizeInfoListener, LockAuthorCodeManager manager, AuthorizeInfo authorizeInfo) {
        this.authorizeInfoListener = authorizeInfoListener;
        this.manager = manager;
        this.authorizeInfo = authorizeInfo;
    }

    @Override
    public void success(int i, Accredit accredit) {
        for (Accredit.ListBean card : accredit.getList()) {
            // This local manager shadows the field, and it parses one entry's IC codes only for
            // matching; after the loop, manager refers to the field again.
            LockAuthorCodeManager manager = new LockAuthorCodeManager();
            manager.initWithString(OpenModeTypeOnLock.ICCard, card.getIcCode());
            // A match in any entry fails with code 1 and returns, so nothing is changed or sent.
            LockAuthorCodeItem icCode = manager.findMatchItem(authorizeInfoListener.newIcCard);
            if (icCode != null) {
                authorizeInfoListener.queryListener.readListener.addListener.listener.fail(1, "IC卡已经存在");
                return;
            }
        }
        LockAuthorCodeItem lockIc = null;
        // With order 0 the slot is found by matching the code "FFFFFFFF"; with any other order it
        // is found by that order, and either lookup may give null.
        if (authorizeInfoListener.queryListener.readListener.addListener.order == 0) {
            lockIc = manager.findMatchItem("FFFFFFFF");
        } else {
            lockIc = manager.findMatchItemByOrder(authorizeInfoListener.queryListener.readListener.addListener.order);
        }
        if (lockIc == null) {
            // 原来是空的，添加一个新的
            LockAuthorCodeItem icCode = new LockAuthorCodeItem();
            icCode.setCode(authorizeInfoListener.newIcCard);
            // The code type comes from the group given to the add request, both for a new item and
            // for a reused slot.
            icCode.setCodeType(authorizeInfoListener.queryListener.readListener.addListener.group);
            icCode.setOpenModeOnLock(OpenModeTypeOnLock.ICCard);
            icCode.setReserved(new byte[]{(byte) 0x00, (byte) 0x00});
            icCode.setUserId(authorizeInfoListener.queryListener.readListener.addListener.manager.getCurUser().getMemberIdInt());
            // Only a newly added item gets its order set here; a reused slot keeps the order it
            // already had.
            icCode.setOrder(authorizeInfoListener.queryListener.readListener.addListener.order);
            manager.addItem(icCode);
        } else {
            lockIc.setCode(authorizeInfoListener.newIcCard);
            lockIc.setCodeType(authorizeInfoListener.queryListener.readListener.addListener.group);
            lockIc.setOpenModeOnLock(OpenModeTypeOnLock.ICCard);
            lockIc.setReserved(new byte[]{(byte) 0x00, (byte) 0x00});
            lockIc.setUserId(authorizeInfoListener.queryListener.readListener.addListener.manager.getCurUser().getMemberIdInt());
        }
        // Serialised after the edit, so the string includes the new card; the same string goes to
        // the modify step so it can update authorizeInfo afterwards.
        String icCode = manager.toString(false);
        // Only the IC list changes here; the PIN, fingerprint and ID codes are sent back as the
        // backend returned them.
        authorizeInfoListener.queryListener.readListener.addListener.manager.modifyUserAuthorize(authorizeInfoListener.queryListener.readListener.lockInfoEntity.getSn(),
                authorizeInfo.getPinCode(), authorizeInfo.getFingerprintCode(), icCode, authorizeInfo.getIdCode(),
                new IcCardModifyListener(this, icCode));
    }

    @Override
    public void fail(int i, String s) {
        authorizeInfoListener.queryListener.readListener.addListener.listener.fail(i, s);
    }
}
