package com.drarito.IdReader.ble.listener;

/**
 * Result of LockManager.writeFingerprintData: progress in percent per part written, then success
 * with the text "指纹数据写入完成".
 */
public abstract class WriteFingerprintListener extends AbsListener<Object> {

    public abstract void progress(int progress);
}
