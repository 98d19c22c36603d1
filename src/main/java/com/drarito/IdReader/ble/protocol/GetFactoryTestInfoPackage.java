/*
 * Builds the one-byte request for the lock's factory test information.
 */
package com.drarito.IdReader.ble.protocol;

/**
 * 读取工厂测试信息: [38].
 */
public class GetFactoryTestInfoPackage extends Package {
    @Override
    public byte[] getData() {
        return new byte[]{38};
    }
}
