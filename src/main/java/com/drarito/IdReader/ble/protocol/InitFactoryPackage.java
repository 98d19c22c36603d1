/*
 * Builds the factory-initialization frame from values set through chained setters, each of which
 * returns this. Unset strings encode as zero bytes and unset numbers as zero. The frame grows by
 * one byte only when setServerType was called.
 */
package com.drarito.IdReader.ble.protocol;

import java.nio.ByteBuffer;

/**
 * 锁控板出厂初始化: [4][lockno 8 (hex)][secrytKey 32 ASCII][time 4 s][serverAddress 30 ASCII]
 * [serverPort 2], then [serverType 1] only when it was set (firmware 3.1.9 and up).
 */
public class InitFactoryPackage extends Package {
    private String lockno;
    private String secrytKey;
    private long time;
    private String serverAddress;
    private int serverPort;
    /**
     * Stays null until setServerType is called, and null leaves the last byte out of the frame.
     */
    private Integer serverType;

    public InitFactoryPackage setLockno(String lockno) {
        this.lockno = lockno;
        return this;
    }

    public InitFactoryPackage setSecrytKey(String secrytKey) {
        this.secrytKey = secrytKey;
        return this;
    }

    public InitFactoryPackage setTime(long time) {
        this.time = time;
        return this;
    }

    public InitFactoryPackage setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
        return this;
    }

    public InitFactoryPackage setServerPort(int serverPort) {
        this.serverPort = serverPort;
        return this;
    }

    public InitFactoryPackage setServerType(int serverType) {
        this.serverType = serverType;
        return this;
    }

    @Override
    public byte[] getData() {
        // 77 = 1 + 8 + 32 + 4 + 30 + 2, and serverType adds one more byte.
        ByteBuffer b = ByteBuffer.allocate(serverType == null ? 77 : 78);
        // lockno is read as hex: 16 digits fill the 8 bytes, fewer digits leave zeros at the end,
        // and a non-hex digit throws NumberFormatException. The key and address are cut or
        // zero-padded to their widths.
        b.put((byte) 4).put(hex(lockno, 8)).put(ascii(secrytKey, 32)).putInt((int) time)
                .put(ascii(serverAddress, 30)).putShort((short) serverPort);
        if (serverType != null) {
            b.put(serverType.byteValue());
        }
        return b.array();
    }
}
