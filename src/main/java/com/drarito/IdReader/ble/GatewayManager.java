/*
 * Sends commands to a Bluetooth gateway and turns its binary replies into listener callbacks. Each
 * public operation throws if its listener is null and reports code 7 at once if the gateway link
 * is down. Otherwise it runs a blocking send on a ThreadPoolManager worker, so callbacks arrive on
 * that worker thread. Replies are matched on their first byte: a per-command success type, a
 * per-command error type whose second byte is the error code, or anything else as code 6.
 * Unexpected exceptions become code 1. Notifications pushed by the gateway are forwarded to an
 * optional receiveDataListener.
 */
package com.drarito.IdReader.ble;

import android.content.Context;
import android.os.SystemClock;

import com.drarito.IdReader.BLEReceiveDataListener;
import com.drarito.IdReader.ble.entity.GatewayInfoEntity;
import com.drarito.IdReader.ble.entity.GatewayStatusEntity;
import com.drarito.IdReader.ble.listener.ReceiveNotifyListener;
import com.drarito.IdReader.ble.listener.gw.GWConfigWIFIListener;
import com.drarito.IdReader.ble.listener.gw.GWControlLockConnectStatusListener;
import com.drarito.IdReader.ble.listener.gw.GWFirmwareUpdateListener;
import com.drarito.IdReader.ble.listener.gw.GWGetInfoListener;
import com.drarito.IdReader.ble.listener.gw.GWGetStatusListener;
import com.drarito.IdReader.ble.listener.gw.GWInitFactoryListener;
import com.drarito.IdReader.ble.param.AppParams;
import com.drarito.IdReader.ble.protocol.gateway.ControlGatewayLockConnectStatusPackage;
import com.drarito.IdReader.ble.protocol.gateway.GatewayFirmwareUpdatePackage;
import com.drarito.IdReader.ble.protocol.gateway.GetGatewayConfigPackage;
import com.drarito.IdReader.ble.protocol.gateway.GetGatewayStatusPackage;
import com.drarito.IdReader.ble.protocol.gateway.InitGatewayFactoryPackage;
import com.drarito.IdReader.ble.utils.ByteUtils;
import com.drarito.IdReader.ble.utils.ThreadPoolManager;
import com.drarito.IdReader.utils.Logger;
import com.drarito.IdReader.utils.RegularUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A single process-wide instance is created on the first getInstant call and holds the gateway
 * manager it was built with.
 */
public class GatewayManager implements IGatewayManager {
    private static GatewayManager mInstance;
    private Context mContext;
    private BLEGwManager mBleManager;
    private static final String TAG = "LockManager";
    private String uuid;
    private String ua;
    private String os;
    private BLEReceiveDataListener receiveDataListener;

    /**
     * Only the first call's context and bleManager are used. Later calls return the same instance
     * and ignore their arguments.
     */
    public static GatewayManager getInstant(Context context, BLEGwManager bleManager) {
        if (mInstance == null) {
            mInstance = new GatewayManager(context, bleManager);
        }
        return mInstance;
    }

    /**
     * A null bleManager fails fast, because every operation depends on it for the connection check
     * and for notifications.
     */
    private GatewayManager(Context context, BLEGwManager bleManager) {
        if (bleManager == null) {
            throw new RuntimeException("BLEGwManager is null!");
        }
        this.mContext = context;
        this.mBleManager = bleManager;
        // Field initializers run before the constructor body, so receiveNotifyListener is already
        // assigned when it is registered here.
        mBleManager.addReceiveNotifyListener(receiveNotifyListener);
    }

    /**
     * Forwards each raw notification unchanged, but only while a receiveDataListener is set, so
     * notifications received without one are dropped.
     */
    private ReceiveNotifyListener receiveNotifyListener = new ReceiveNotifyListener() {
        @Override
        public void receive(byte[] data) {
            if (receiveDataListener != null) {
                receiveDataListener.receive(data);
            }
        }
    };


    @Override
    public void initGatewayFactory(final String lockNo, final String secrytKey, final long time,
                                   final String platformServerIp, final int platformServerPort,
                                   final String idServerIp, final int idServerPort,
                                   final String otaServerIp, final GWInitFactoryListener gwInitFactoryListener) {
        if (gwInitFactoryListener == null) {
            throw new RuntimeException("gwInitFactoryListener is null!");
        }
        if (!mBleManager.isConnect()) {
            gwInitFactoryListener.fail(7, AppParams.getNameByType(7));
            return;
        }
        // Fetches the gateway info first as a round trip. The factory-init package is sent only if
        // that succeeds, and the returned info itself is not used.
        getGatewayInfo(new GWGetInfoListener() {
            @Override
            public void fail(int type, String msg) {
                gwInitFactoryListener.fail(type, msg);
            }

            @Override
            public void success(int type, GatewayInfoEntity data) {
                ThreadPoolManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The package carries the current time in whole seconds since the epoch,
                        // computed at send time, e.g. 1700000000123 ms becomes 1700000000.
                        long time = new Date().getTime() / 1000;
                        InitGatewayFactoryPackage initGatewayFactoryPackage = new InitGatewayFactoryPackage()
                                .setGatewaySn(lockNo)
                                .setSecrytKey(secrytKey)
                                .setTime(time)
                                .setPlatformServerAddress(platformServerIp)
                                .setPlatformServerPort(platformServerPort)
                                .setIDServerAddress(idServerIp)
                                .setIDServerPort(idServerPort)
                                .setOtaServerAddress(otaServerIp);
                        // sendData blocks this worker until the gateway replies; a null or empty
                        // reply is treated as a communication error (code 6).
                        byte[] returnBytes = BLEGwManager.getInstance(mContext).sendData(initGatewayFactoryPackage.getData());
                        if (returnBytes != null && returnBytes.length != 0) {
                            // Reply type 82 means success. The listener is told first, and then
                            // the worker thread stays busy for 8 seconds before it is released.
                            if (returnBytes[0] == 82) {
                                gwInitFactoryListener.success(0, "初始化成功");
                                SystemClock.sleep(8000);
                            } else if ((returnBytes[0] & 0xFF) == 210 && returnBytes.length >= 2) {
                                gwInitFactoryListener.fail(returnBytes[1], AppParams.getNameByType(returnBytes[1]));
                            } else {
                                gwInitFactoryListener.fail(6, AppParams.getNameByType(6));
                            }
                        } else {
                            gwInitFactoryListener.fail(6, AppParams.getNameByType(6));
                        }
                    }
                });
            }
        });
    }

    @Override
    public void getGatewayInfo(GWGetInfoListener gwetInfoListener) {
        if (gwetInfoListener == null) {
            throw new RuntimeException("gwetInfoListener is null!");
        }
        if (!mBleManager.isConnect()) {
            gwetInfoListener.fail(7, AppParams.getNameByType(7));
            return;
        }
        ThreadPoolManager.getInstance().execute(() -> {
            try {
                GetGatewayConfigPackage getGatewayConfigPackage = new GetGatewayConfigPackage();
                byte[] returnBytes = BLEGwManager.getInstance(mContext).sendData(getGatewayConfigPackage.getData());
                // A reply shorter than 2 bytes produces no callback at all, so the listener is
                // never told about that outcome.
                if (returnBytes != null && returnBytes.length >= 2) {
                    if (returnBytes[0] == 83) {
                        // Drops the reply-type byte so the offsets below count from the first
                        // payload byte.
                        byte[] temp = new byte[returnBytes.length - 1];
                        System.arraycopy(returnBytes, 1, temp, 0, temp.length);
                        Logger.d("getGatewayInfo", "temp len:" + temp.length);
                        Logger.d("getGatewayInfo", ByteUtils.byteToString(temp));
                        // Payload layout after the type byte: hardware version at 0, software
                        // version at 1–2, serial at 3–10, setup time at 11–14 in seconds (scaled
                        // to ms), platform address at 15–44, its port at 45–46, ID-server address
                        // at 47–76, its port at 77–78, OTA address at 79–128, MAC at 129–134 and
                        // WiFi MAC at 135–140. That is 141 payload bytes, so 142 bytes in the full
                        // reply. Address fields have their trailing zero bytes trimmed before
                        // decoding.
                        GatewayInfoEntity entity = new GatewayInfoEntity.Builder()
                                .HardVer(temp[0])
                                .SoftVer(ByteUtils.byteCut(temp,1,2))
                                .Sn(ByteUtils.byteToString(ByteUtils.byteCut(temp,3,8)))
                                .SetupDate(ByteUtils.byteArrayToInt(ByteUtils.byteCut(temp,11,4)) * 1000L)
                                .PlatformServerAddr(new String(ByteUtils.trimEndZero(ByteUtils.byteCut(temp,15, 30))))
                                .PlatformServerPort(ByteUtils.byteArrayToShort(ByteUtils.byteCut(temp,45, 2)))
                                .IDServerAddr(new String(ByteUtils.trimEndZero(ByteUtils.byteCut(temp,47, 30))))
                                .IDServerPort(ByteUtils.byteArrayToShort(ByteUtils.byteCut(temp,77, 2)))
                                .OtaServerAddr(new String(ByteUtils.trimEndZero(ByteUtils.byteCut(temp,79, 50))))
                                .Mac(ByteUtils.byteToMacAddress(ByteUtils.byteCut(temp,129, 6)))
                                .WifiMac(ByteUtils.byteToMacAddress(ByteUtils.byteCut(temp,135, 6)))
                                .build();
                        gwetInfoListener.success(0, entity);
                    } else {
                        gwetInfoListener.fail(6, AppParams.getNameByType(6));
                    }
                }
            } catch (Exception e) {
                // Any exception thrown while parsing, including one caused by a short reply, is
                // reported as code 1.
                gwetInfoListener.fail(1, AppParams.getNameByType(1));
            }
        });
    }

    /**
     * Reply type 84 (0x54) carries the status: byte 1 is the query type, byte 2 the gateway
     * status, byte 3 the disconnected-lock count, then 8 bytes per disconnected lock, the
     * connected-lock count, 8 bytes per connected lock, the WiFi status, 4 bytes of RSSI and the
     * WiFi quality. 212 (0xD4) is an error reply with its code in byte 1.
     */
    @Override
    public void queryGatewayStatus(GWGetStatusListener getGatewayStatusListener) {
        if (getGatewayStatusListener == null) {
            throw new RuntimeException("getGatewayStatusListener is null!");
        }
        if (!mBleManager.isConnect()) {
            getGatewayStatusListener.fail(7, AppParams.getNameByType(7));
            return;
        }
        ThreadPoolManager.getInstance().execute(() -> {
            try {
                GetGatewayStatusPackage getGatewayStatusPackage = new GetGatewayStatusPackage();
                byte[] returnBytes = BLEGwManager.getInstance(mContext).sendData(getGatewayStatusPackage.getData());
                if (returnBytes != null && returnBytes.length >= 2) {
                    if (returnBytes[0] == 84) {
                        GatewayStatusEntity entity = new GatewayStatusEntity();
                        entity.setQueryType(returnBytes[1]);
                        entity.setGatewayStatus(returnBytes[2]);
                        entity.setLockDisconnectCount(returnBytes[3]);
                        entity.setLockDisconnectList(new ArrayList<String>());
                        // Each disconnected lock takes 8 bytes starting at byte 4, so lock i is
                        // read from offset 4 + 8i.
                        for (int i = 0; i < returnBytes[3]; i++) {
                            entity.getLockDisconnectList().add(ByteUtils.byteToString(ByteUtils.byteCut(returnBytes,3 + 8 * i + 1, 8)));
                        }
                        // The connected count follows the disconnected serials, e.g. with 2
                        // disconnected locks it is at 8·2 + 4 = byte 20.
                        entity.setLockConnectCount(returnBytes[8 * returnBytes[3] + 3 + 1]);
                        entity.setLockConnectList(new ArrayList<String>());
                        for (int i = 0; i < entity.getLockConnectCount(); i++) {
                            // Connected serials start right after that count, e.g. with 2
                            // disconnected locks entry i begins at 21 + 8i.
                            entity.getLockConnectList().add(ByteUtils.byteToString(ByteUtils.byteCut(returnBytes,8 * returnBytes[3] + 4 + 8 * i + 1, 8)));
                        }
                        // With n disconnected and m connected locks, the WiFi status is at 8n + 8m
                        // + 5, the 4-byte RSSI at 8n + 8m + 6 and the quality at 8n + 8m + 10. For
                        // example, n = 2 and m = 1 gives 29, 30 and 34.
                        entity.setWifiConnectStatus(returnBytes[8 * returnBytes[3] + 8 * entity.getLockConnectCount() + 4 + 1]);
                        entity.setWifiConnectRssi(ByteUtils.byteArrayToShort(ByteUtils.byteCut(returnBytes,8 * returnBytes[3] + 8 * entity.getLockConnectCount() + 4 + 2, 4)));
                        entity.setWifiConnectQuality(returnBytes[8 * returnBytes[3] + 8 * entity.getLockConnectCount() + 4 + 6]);
                        getGatewayStatusListener.success(0, entity);
                    } else if ((returnBytes[0] & 0xFF) == 212 && returnBytes.length >= 2) {
                        getGatewayStatusListener.fail(returnBytes[1], AppParams.getNameByType(returnBytes[1]));
                    } else {
                        getGatewayStatusListener.fail(6, AppParams.getNameByType(6));
                    }
                }
            } catch (Exception e) {
                getGatewayStatusListener.fail(1, AppParams.getNameByType(1));
            }
        });
    }

    @Override
    public void controlLockConnectStatus(List<String> connectList, List<String> disConnectList, GWControlLockConnectStatusListener gwControlLockConnectStatusListener) {
        if (gwControlLockConnectStatusListener == null) {
            throw new RuntimeException("gwControlLockConnectStatusListener is null!");
        }
        if (!mBleManager.isConnect()) {
            gwControlLockConnectStatusListener.fail(7, AppParams.getNameByType(7));
            return;
        }
        // Every serial is checked before anything is sent, and the first bad one fails the whole
        // call with code 17. A null or empty list skips its check.
        if (connectList != null && connectList.size() > 0) {
            for (String connectSn : connectList) {
                if (!RegularUtils.isSerialNo(connectSn)) {
                    gwControlLockConnectStatusListener.fail(17, "序列号格式错误");
                    return;
                }
            }
        }
        if (disConnectList != null && disConnectList.size() > 0) {
            for (String disConnectSn : disConnectList) {
                if (!RegularUtils.isSerialNo(disConnectSn)) {
                    gwControlLockConnectStatusListener.fail(17, "序列号格式错误");
                    return;
                }
            }
        }
        ThreadPoolManager.getInstance().execute(() -> {
            try {
                ControlGatewayLockConnectStatusPackage controlGatewayLockConnectStatusPackage = new ControlGatewayLockConnectStatusPackage(connectList, disConnectList);
                byte[] returnBytes = BLEGwManager.getInstance(mContext).sendData(controlGatewayLockConnectStatusPackage.getData());
                if (returnBytes != null && returnBytes.length >= 2) {
                    // Reply type 85 means success and carries no data; 213 is the matching error
                    // reply. A reply shorter than 2 bytes produces no callback.
                    if (returnBytes[0] == 85) {
                        gwControlLockConnectStatusListener.success(0, null);
                    } else if ((returnBytes[0] & 0xFF) == 213 && returnBytes.length >= 2) {
                        gwControlLockConnectStatusListener.fail(returnBytes[1], AppParams.getNameByType(returnBytes[1]));
                    } else {
                        gwControlLockConnectStatusListener.fail(6, AppParams.getNameByType(6));
                    }
                }
            } catch (Exception e) {
                gwControlLockConnectStatusListener.fail(1, AppParams.getNameByType(1));
            }
        });
    }

    @Override
    public void firmwareUpdate(String version, boolean isForceUpdate, GWFirmwareUpdateListener gwFirmwareUpdateListener) {
        if (gwFirmwareUpdateListener == null) {
            throw new RuntimeException("gwFirmwareUpdateListener is null!");
        }
        if (!mBleManager.isConnect()) {
            gwFirmwareUpdateListener.fail(7, AppParams.getNameByType(7));
            return;
        }
        // The version is checked locally before any traffic, so a badly formatted version never
        // reaches the gateway.
        if (!RegularUtils.isVersion(version)) {
            gwFirmwareUpdateListener.fail(17, "版本号格式错误 例如：xx.xx.xx");
            return;
        }
        ThreadPoolManager.getInstance().execute(() -> {
            // The first argument 1 starts the upgrade, while the polling requests below use 0 with
            // no version.
            GatewayFirmwareUpdatePackage gatewayFirmwareUpdatePackage = new GatewayFirmwareUpdatePackage(1, version, isForceUpdate);
            byte[] returnBytes = BLEGwManager.getInstance(mContext).sendData(gatewayFirmwareUpdatePackage.getData());
            if (returnBytes != null && returnBytes.length >= 2) {
                // Reply type 87 accepts the upgrade and starts polling; 215 is the error reply,
                // and a reply shorter than 2 bytes produces no callback.
                if (returnBytes[0] == 87) {
                    try {
                        // poll the upgrade progress until a final state is reported
                        while (true) {
                            Thread.sleep(100);
                            gatewayFirmwareUpdatePackage = new GatewayFirmwareUpdatePackage(0, null, false);
                            returnBytes = BLEGwManager.getInstance(mContext).sendData(gatewayFirmwareUpdatePackage.getData());
                            if (returnBytes == null || returnBytes.length < 2) {
                                break;
                            }
                            if (returnBytes[0] == 87) {
                                // Byte 2 holds the upgrade state: 0 reports success and 2, 3 and 4
                                // report code-17 failures. Any other value, such as 1, falls
                                // through and the polling continues.
                                switch (returnBytes[2]) {
                                    case 0:
                                        gwFirmwareUpdateListener.success(0, null);
                                        return;
                                    case 2:
                                        gwFirmwareUpdateListener.fail(17, "升级异常中断");
                                        return;
                                    case 3:
                                        gwFirmwareUpdateListener.fail(17, "版本不匹配");
                                        return;
                                    case 4:
                                        gwFirmwareUpdateListener.fail(17, "OTA服务器异常");
                                        return;
                                }
                            } else if ((returnBytes[0] & 0xFF) == 215 && returnBytes.length >= 2) {
                                gwFirmwareUpdateListener.fail(returnBytes[1], AppParams.getNameByType(returnBytes[1]));
                                return;
                            } else {
                                gwFirmwareUpdateListener.fail(6, AppParams.getNameByType(6));
                                return;
                            }
                        }
                        // Reached only when a poll reply is null or shorter than 2 bytes, which is
                        // reported as a communication error.
                        gwFirmwareUpdateListener.fail(6, AppParams.getNameByType(6));
                    } catch (Exception e) {
                        gwFirmwareUpdateListener.fail(1, AppParams.getNameByType(1));
                    }
                } else if ((returnBytes[0] & 0xFF) == 215 && returnBytes.length >= 2) {
                    gwFirmwareUpdateListener.fail(returnBytes[1], AppParams.getNameByType(returnBytes[1]));
                } else {
                    gwFirmwareUpdateListener.fail(6, AppParams.getNameByType(6));
                }
            }
        });
    }

    @Override
    public void configWifi(String ssid, String password, GWConfigWIFIListener gwConfigWIFIListener) {
        if (gwConfigWIFIListener == null) {
            throw new RuntimeException("gwConfigWIFIListener is null!");
        }
        if (!mBleManager.isConnect()) {
            gwConfigWIFIListener.fail(7, AppParams.getNameByType(7));
            return;
        }
        ThreadPoolManager.getInstance().execute(() -> {
            // Only the connection check happens here. The WiFi exchange and every callback to
            // gwConfigWIFIListener are left to BLEGwManager, run on a pool thread.
            BLEGwManager.getInstance(mContext).configWifi(ssid, password, gwConfigWIFIListener);
        });
    }

}
