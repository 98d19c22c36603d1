package com.drarito.IdReader.ble.param;

import java.util.UUID;

/**
 * SDK-wide settings: the lock's GATT ids and frame head, the app credentials set by
 * LockManager.setParams, the face-compare / ID server, and the texts of the SDK's error codes.
 */
public class AppParams {

    /**
     * First byte of every BLE frame to and from the lock.
     */
    public static final byte PACKET_HEAD = (byte) 0xAA;

    /**
     * Service, write and notify characteristic of the lock. The real ids are not in the code: these
     * are made-up 128-bit values.
     */
    public static final UUID SERVICE_CHARACTERISTIC_CONFIG = UUID.fromString("5a1e0001-0000-4c6b-8d3a-000000000001");
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("5a1e0002-0000-4c6b-8d3a-000000000001");
    public static final UUID CLIENT_CHARACTERISTIC_NOTIFY_CONFIG = UUID.fromString("5a1e0003-0000-4c6b-8d3a-000000000001");

    public static String APPID = "";
    public static String APPKEY = "";

    /**
     * Face-compare / ID server; the app's "idcard_server" preference replaces the placeholder host.
     */
    public static String SERVER_ADDRESS = "face.reader-service.example";
    public static int SERVER_PORT = 25802;

    /**
     * Text of an SDK error code, or of an error byte a lock replies with.
     */
    public static String getNameByType(int code) {
        switch (code) {
            case 1:
                return "数据解析失败";
            case 2:
                return "操作超时";
            case 4:
                return "数据错误";
            case 6:
                return "与锁具通讯错误";
            case 7:
                return "蓝牙未连接";
            case 9:
                return "未找到卡";
            case 16:
                return "固件文件不存在";
            case 17:
                return "锁具重启失败";
            case 18:
                return "授权信息为空";
            case 19:
                return "已存在";
            default:
                return "操作失败(" + code + ")";
        }
    }
}
