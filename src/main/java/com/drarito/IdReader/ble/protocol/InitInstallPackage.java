/*
 * Builds the fixed 109-byte installation frame that carries both the current key and a new one,
 * with fields set through chained setters. Fields left unset encode as zeros.
 */
package com.drarito.IdReader.ble.protocol;

import java.nio.ByteBuffer;

/**
 * 安装初始化 (换密钥): [18][lockno 8 (hex)][secrytKey 32 ASCII][newSecrytKey 32 ASCII][time 4 s]
 * [serverAddress 30 ASCII][serverPort 2], 109 bytes.
 */
public class InitInstallPackage extends Package {
    private String lockno;
    private String secrytKey;
    private String newSecrytKey;
    private long time;
    private String serverAddress;
    private int serverPort;

    public InitInstallPackage setLockno(String lockno) {
        this.lockno = lockno;
        return this;
    }

    public InitInstallPackage setSecrytKey(String secrytKey) {
        this.secrytKey = secrytKey;
        return this;
    }

    public InitInstallPackage setNewSecrytKey(String newSecrytKey) {
        this.newSecrytKey = newSecrytKey;
        return this;
    }

    public InitInstallPackage setTime(long time) {
        this.time = time;
        return this;
    }

    public InitInstallPackage setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
        return this;
    }

    public InitInstallPackage setServerPort(int serverPort) {
        this.serverPort = serverPort;
        return this;
    }

    @Override
    public byte[] getData() {
        // 109 = 1 + 8 + 32 + 32 + 4 + 30 + 2. Only the low 32 bits of time and the low 16 bits of
        // serverPort are sent, and an odd final hex digit in lockno is dropped.
        return ByteBuffer.allocate(109).put((byte) 18).put(hex(lockno, 8)).put(ascii(secrytKey, 32))
                .put(ascii(newSecrytKey, 32)).putInt((int) time).put(ascii(serverAddress, 30))
                .putShort((short) serverPort).array();
    }
}
