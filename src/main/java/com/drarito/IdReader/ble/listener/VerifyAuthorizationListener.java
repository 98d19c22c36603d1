package com.drarito.IdReader.ble.listener;

/**
 * Result of LockManager.verifyAuthorization; success carries null.
 */
public abstract class VerifyAuthorizationListener extends AbsListener<Object> {
}
