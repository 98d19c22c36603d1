package com.drarito.IdReader.ble.protocol;

import java.nio.ByteBuffer;

/**
 * 删除授权: [9][begin 4][type 1][end 4]. begin..end are user ids (both included); type 0 removes
 * the whole user, 1 密码, 2 IC 卡, 3 身份证, 4 指纹 remove only that credential.
 */
public class RemoveAuthInfoPackage extends Package {
    private final int begin;
    private final int type;
    private final int end;

    public RemoveAuthInfoPackage(int begin, int type, int end) {
        this.begin = begin;
        this.type = type;
        this.end = end;
    }

    @Override
    public byte[] getData() {
        return ByteBuffer.allocate(10).put((byte) 9).putInt(begin).put((byte) type).putInt(end).array();
    }
}
