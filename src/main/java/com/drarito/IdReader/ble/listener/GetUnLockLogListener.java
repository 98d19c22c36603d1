package com.drarito.IdReader.ble.listener;

import com.drarito.IdReader.ble.entity.UnLockLogEntity;

import java.util.List;

/**
 * Result of LockManager.getUnlockLog: type 1 reports the record count, type 2 the records. Both
 * success forms are no-op defaults, so a caller overrides only the one it asked for.
 */
public abstract class GetUnLockLogListener extends AbsListener<List<UnLockLogEntity>> {

    public void success(int type, int count) {
    }

    @Override
    public void success(int type, List<UnLockLogEntity> unLockLogEntities) {
    }
}
