/*
 * Builds the 34-byte frame that sets the server address, port and type through chained setters.
 * Unset fields encode as zeros.
 */
package com.drarito.IdReader.ble.protocol;

import java.nio.ByteBuffer;

/**
 * 网络参数: [35][serverAddress 30 ASCII][serverPort 2][serverType 1].
 */
public class SetNetworkConfigPackage extends Package {
    private String serverAddress;
    private int serverPort;
    private int serverType;

    public SetNetworkConfigPackage setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
        return this;
    }

    public SetNetworkConfigPackage setServerPort(int serverPort) {
        this.serverPort = serverPort;
        return this;
    }

    public SetNetworkConfigPackage setServerType(int serverType) {
        this.serverType = serverType;
        return this;
    }

    @Override
    public byte[] getData() {
        // 34 = 1 + 30 + 2 + 1. An address longer than 30 characters is cut, and port 25802 is sent
        // as 64 CA.
        return ByteBuffer.allocate(34).put((byte) 35).put(ascii(serverAddress, 30)).putShort((short) serverPort)
                .put((byte) serverType).array();
    }
}
