package com.drarito.IdReader.ble.listener;

import com.drarito.IdReader.ble.entity.LockInfoEntity;

/**
 * Result of LockManager.getLockInfo.
 */
public abstract class GetLockInfoListener extends AbsListener<LockInfoEntity> {
}
