package com.drarito.IdReader.ble.listener;

/**
 * Result of LockManager.firewareUpdate: progress in percent while the image is written, then
 * success (null) once the lock restarts into it.
 */
public abstract class FirewareUpdateListener extends AbsListener<Object> {

    public abstract void progress(int progress);
}
