/*
 * Builds the two-byte frame that sets the operation permission level.
 */
package com.drarito.IdReader.ble.protocol;

/**
 * 设置操作权限级别: [17][permission 1].
 */
public class SetUserTypePackage extends Package {
    /**
     * Defaults to 0 when permission() is never called, and only the low 8 bits are sent.
     */
    private int permission;

    public SetUserTypePackage permission(int permission) {
        this.permission = permission;
        return this;
    }

    @Override
    public byte[] getData() {
        return new byte[]{17, (byte) permission};
    }
}
