package com.drarito.IdReader.ble.listener;

import com.drarito.IdReader.domain.IdCard;

/**
 * Result of LockManager.readIDCard. progress(what, msg, countDown) reports the read steps with the
 * seconds left; progress(pct) is the lock's own read percentage and defaults to a no-op.
 */
public abstract class ReadIDCardListener extends AbsListener<IdCard> {

    public abstract void progress(int what, String msg, int countDown);

    public void progress(int pct) {
    }
}
