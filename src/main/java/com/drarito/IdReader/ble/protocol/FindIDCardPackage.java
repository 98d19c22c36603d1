package com.drarito.IdReader.ble.protocol;

/**
 * 寻身份证 (one byte; InitInstall shares code 18 but is long): [0x12].
 */
public class FindIDCardPackage extends Package {
    @Override
    public byte[] getData() {
        return new byte[]{0x12};
    }
}
