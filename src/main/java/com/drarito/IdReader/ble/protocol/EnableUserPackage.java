package com.drarito.IdReader.ble.protocol;

import java.nio.ByteBuffer;

/**
 * 启用/停用用户: [29][typeId 1][fingerId 2][isEnable 1]. typeId is the credential kind (1 密码,
 * 2 IC 卡, 3 身份证, 4 指纹) and fingerId its order number; the user holding it is switched.
 */
public class EnableUserPackage extends Package {
    private final int typeId;
    private final int fingerId;
    private final int isEnable;

    public EnableUserPackage(int typeId, int fingerId, int isEnable) {
        this.typeId = typeId;
        this.fingerId = fingerId;
        this.isEnable = isEnable;
    }

    @Override
    public byte[] getData() {
        return ByteBuffer.allocate(5).put((byte) 29).put((byte) typeId).putShort((short) fingerId).put((byte) isEnable).array();
    }
}
