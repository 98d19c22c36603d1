package com.drarito.IdReader.ble.listener;

import com.drarito.IdReader.domain.IdCard;

/**
 * Result of LockManager.readEID: the card read through the lock.
 */
public abstract class ReaderEIDListener extends AbsListener<IdCard> {
}
