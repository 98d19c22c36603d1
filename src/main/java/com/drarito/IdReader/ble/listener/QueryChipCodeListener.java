package com.drarito.IdReader.ble.listener;

/**
 * Result of LockManager.queryChipCode: the chip code as hex.
 */
public abstract class QueryChipCodeListener extends AbsListener<String> {
}
