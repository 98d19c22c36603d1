/*
 * Builds the one-byte query for the result of a card or fingerprint read.
 */
package com.drarito.IdReader.ble.protocol;

/**
 * 查询读卡/指纹结果: [7].
 */
public class QueryReadICCardFingeriprintPackage extends Package {
    @Override
    public byte[] getData() {
        return new byte[]{7};
    }
}
