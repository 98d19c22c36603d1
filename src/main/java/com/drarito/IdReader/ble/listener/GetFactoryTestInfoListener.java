package com.drarito.IdReader.ble.listener;

import com.drarito.IdReader.ble.entity.FactoryTestInfo;

/**
 * Result of LockManager.getFactoryTestInfo.
 */
public abstract class GetFactoryTestInfoListener extends AbsListener<FactoryTestInfo> {
}
