/*
 * Drives a Bluetooth LE card reader and lock control board. Each public call checks the link
 * through BLEManager, builds a protocol package, hands it with an AuthInfo to a HolyReader, and
 * turns the returned bytes into a listener callback. HolyReader sits between this class and the
 * link: its outgoing bytes go through BLEManager.write, and incoming notifications are forwarded
 * to the receive listener it registers. Most exchanges run on ThreadPoolManager, so callbacks
 * usually arrive off the caller's thread. verifyAuthorization stores the AuthInfo that later
 * commands send, and the shared isStop flag lets the stop methods end the card polling loops
 * between queries.
 */
package com.drarito.IdReader.ble;

import android.content.Context;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;

import com.drarito.IdReader.BLEDataTransferListener;
import com.drarito.IdReader.BLEReceiveDataListener;
import com.drarito.IdReader.HolyReader;
import com.drarito.IdReader.ble.entity.AuthInfo;
import com.drarito.IdReader.ble.entity.FactoryTestInfo;
import com.drarito.IdReader.ble.entity.LockInfoEntity;
import com.drarito.IdReader.ble.entity.UnLockLogEntity;
import com.drarito.IdReader.ble.listener.ClearOpenLogListener;
import com.drarito.IdReader.ble.listener.ClockAlignmentListener;
import com.drarito.IdReader.ble.listener.ConnectStateChangedListener;
import com.drarito.IdReader.ble.listener.EnableUserListener;
import com.drarito.IdReader.ble.listener.FirewareUpdateListener;
import com.drarito.IdReader.ble.listener.GetFactoryTestInfoListener;
import com.drarito.IdReader.ble.listener.GetLockInfoListener;
import com.drarito.IdReader.ble.listener.GetUnLockLogListener;
import com.drarito.IdReader.ble.listener.InitFactoryListener;
import com.drarito.IdReader.ble.listener.InitInstallListener;
import com.drarito.IdReader.ble.listener.KeepRouseListener;
import com.drarito.IdReader.ble.listener.LockListener;
import com.drarito.IdReader.ble.listener.QueryChipCodeListener;
import com.drarito.IdReader.ble.listener.QueryReadICCardFigerprintListener;
import com.drarito.IdReader.ble.listener.ReadFingerFeatureListener;
import com.drarito.IdReader.ble.listener.ReadFingerImageListener;
import com.drarito.IdReader.ble.listener.ReadICCardFingerprintListener;
import com.drarito.IdReader.ble.listener.ReadIDCardListener;
import com.drarito.IdReader.ble.listener.ReaderEIDListener;
import com.drarito.IdReader.ble.listener.ReceiveNotifyListener;
import com.drarito.IdReader.ble.listener.RemoveAutoInfoListener;
import com.drarito.IdReader.ble.listener.SetConfigListener;
import com.drarito.IdReader.ble.listener.SetLogSwitchListener;
import com.drarito.IdReader.ble.listener.SetMacAddressListener;
import com.drarito.IdReader.ble.listener.SetNetworkConfigListener;
import com.drarito.IdReader.ble.listener.SetTamperSwitchAddressListener;
import com.drarito.IdReader.ble.listener.ShowMsgListener;
import com.drarito.IdReader.ble.listener.StopReadEIDListener;
import com.drarito.IdReader.ble.listener.StopReadICCardFingerprintListener;
import com.drarito.IdReader.ble.listener.StopReadIDCardListener;
import com.drarito.IdReader.ble.listener.UnLockListener;
import com.drarito.IdReader.ble.listener.VerifyAuthorizationListener;
import com.drarito.IdReader.ble.listener.WriteAuthInfoListener;
import com.drarito.IdReader.ble.listener.WriteDataListener;
import com.drarito.IdReader.ble.listener.WriteFingerprintListener;
import com.drarito.IdReader.ble.param.AppParams;
import com.drarito.IdReader.ble.protocol.BatchWriteAuthInfoPackage;
import com.drarito.IdReader.ble.protocol.CheckResetModePackage;
import com.drarito.IdReader.ble.protocol.ClockAlignmentPackage;
import com.drarito.IdReader.ble.protocol.EnableUserPackage;
import com.drarito.IdReader.ble.protocol.EnterUpdateModePackage;
import com.drarito.IdReader.ble.protocol.GetConfigPackage;
import com.drarito.IdReader.ble.protocol.GetFactoryTestInfoPackage;
import com.drarito.IdReader.ble.protocol.GetUnlockLogPackage;
import com.drarito.IdReader.ble.protocol.InitFactoryPackage;
import com.drarito.IdReader.ble.protocol.InitInstallPackage;
import com.drarito.IdReader.ble.protocol.QueryChipCodePackage;
import com.drarito.IdReader.ble.protocol.QueryReadICCardFingeriprintPackage;
import com.drarito.IdReader.ble.protocol.ReadFingerFeaturePackage;
import com.drarito.IdReader.ble.protocol.ReadFingerImagePackage;
import com.drarito.IdReader.ble.protocol.ReadICCardFingerprintPackage;
import com.drarito.IdReader.ble.protocol.RemoveAuthInfoPackage;
import com.drarito.IdReader.ble.protocol.RemoveUnlockLogPackage;
import com.drarito.IdReader.ble.protocol.ResetModePackage;
import com.drarito.IdReader.ble.protocol.SetConfigPackage;
import com.drarito.IdReader.ble.protocol.SetLogSwitchPackage;
import com.drarito.IdReader.ble.protocol.SetMacAddressPackage;
import com.drarito.IdReader.ble.protocol.SetNetworkConfigPackage;
import com.drarito.IdReader.ble.protocol.SetTamperSwitchPackage;
import com.drarito.IdReader.ble.protocol.SetUserTypePackage;
import com.drarito.IdReader.ble.protocol.ShowMsgPackage;
import com.drarito.IdReader.ble.protocol.UpdateFlagBitPackage;
import com.drarito.IdReader.ble.protocol.UserAccreditItem;
import com.drarito.IdReader.ble.protocol.WipeFlashPackage;
import com.drarito.IdReader.ble.protocol.WriteFingerprintDataPackage;
import com.drarito.IdReader.ble.protocol.WriteFirewarePackage;
import com.drarito.IdReader.ble.utils.ByteUtils;
import com.drarito.IdReader.ble.utils.CheckCRCUtils;
import com.drarito.IdReader.ble.utils.ThreadPoolManager;
import com.drarito.IdReader.domain.IdCard;
import com.drarito.IdReader.utils.IdCardUtils;
import com.drarito.IdReader.utils.Logger;
import com.drarito.IdReader.utils.RegularUtils;
import com.drarito.IdReader.utils.VersionCompareUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LockManager implements ILockManager {

    private static final String TAG = "LockManager";
    /**
     * Single shared instance, created lazily by getInstant and never replaced afterwards.
     */
    private static LockManager mInstance;

    /**
     * Returns the one instance and builds it only on the first call. Later calls ignore both
     * arguments, so the first context and BLEManager passed in stay in use as long as the static
     * field holds the instance.
     */
    public static LockManager getInstant(Context context , BLEManager bleManager){
        if(mInstance == null){
            // The check and the assignment are not guarded by a lock, so the first call should
            // happen on one thread before the instance is shared.
            mInstance = new LockManager(context , bleManager);
        }
        return mInstance;
    }
    private Context mContext;
    private BLEManager mBleManager;
    /**
     * Set by HolyReader through the transfer bridge below. Notifications from BLEManager are
     * passed to it, and they are dropped while it is still null.
     */
    private BLEReceiveDataListener receiveDataListener;

    /**
     * Set by setParams together with the app id and key.
     */
    private String uuid;
    private String os;
    private String ua;

    boolean isRunning = true;

    /**
     * Builds the HolyReader, gives it this phone's ANDROID_ID and a domain server, and wires it to
     * the BLE link both ways. The order matters: the transfer bridge must be set on HolyReader
     * before the notification listener is added, so that replies have somewhere to go.
     */
    private LockManager(Context context , BLEManager bleManager){
        // Fails at construction when no BLEManager is given, so every instance has a link object
        // to check and write through.
        if(bleManager==null){
            throw new RuntimeException("BLEManager is null!");
        }

        this.mContext = context;
        this.mBleManager = bleManager;

        mHolyReader = new HolyReader(context);
        // The phone's ANDROID_ID becomes HolyReader's device info through SetDeviceInfo.
        String mD = Settings.System.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        mHolyReader.SetDeviceInfo(mD);
        mHolyReader.setDomainServer("id.reader-service.example");


        // Bridge that HolyReader uses for all I/O. Connection state, outgoing writes and the
        // registration of its receive callback all pass through here to bleManager.
        mHolyReader.setDataTransferListener(new BLEDataTransferListener() {
            @Override
            public boolean isConnect() {
                return bleManager.isConnect();
            }

            @Override
            public int sendData(byte[] data) {
                // Writes to the CLIENT_CHARACTERISTIC_CONFIG characteristic. Both result callbacks
                // are empty, so a failed write is not reported back to HolyReader; only a missing
                // reply will show it.
                bleManager.write(
                        AppParams.CLIENT_CHARACTERISTIC_CONFIG,data,
                        new WriteDataListener() {

                            @Override
                            public void success(int type, Object obj) {

                            }

                            @Override
                            public void fail(int code, String msg) {

                            }
                        });
                // Reports the whole buffer as sent as soon as write returns, without waiting for
                // the write result.
                return data.length;
            }

            @Override
            public void setReceiveDataListener(BLEReceiveDataListener listener) {
                // HolyReader hands its receive callback in here; receiveNotifyListener then
                // forwards each notification to it.
                receiveDataListener = listener;
            }
        });
        // Java runs field initializers before the constructor body, so receiveNotifyListener is
        // already built when it is registered here.
        bleManager.addReceiveNotifyListener(receiveNotifyListener);
    }

    /**
     * Passes each notification from BLEManager to HolyReader's receive listener, or drops it when
     * HolyReader has not set one yet.
     */
    private ReceiveNotifyListener receiveNotifyListener = new ReceiveNotifyListener(){

        @Override
        public void receive(byte[] data) {
            if(receiveDataListener!=null){
                receiveDataListener.receive(data);
            }
        }
    };


    @Override
    public void setParams(String appId, String appKey, String uuid, String os, String ua) {
        // Throws when appId or appKey is null or empty. Otherwise both are written to the static
        // AppParams fields, which other code reads as well, and passed to HolyReader before the
        // remaining values are stored.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            throw new RuntimeException("appid 和 appkey 不允许为空");
        }
        AppParams.APPID = appId;
        AppParams.APPKEY = appKey;
        mHolyReader.SetAppidKey(AppParams.APPID, AppParams.APPKEY);
        this.uuid = uuid;
        this.os = os;
        this.ua = ua;
    }

    /*
     * 开锁方法
     */
    @Override
    public void unlock(int second , UnLockListener unLockListener) {
        // Sends nothing to the device: a non-null listener gets code 6 at once, on the caller's
        // thread.
        if (unLockListener != null) {
            unLockListener.fail(6, AppParams.getNameByType(6));
        }
    }

    /*
     * 关锁方法
     */
    @Override
    public void lock(int second , LockListener lockListener) {
        // Same as unlock: no command goes out, and a non-null listener receives code 6 at once on
        // the caller's thread.
        if (lockListener != null) {
            lockListener.fail(6, AppParams.getNameByType(6));
        }
    }


    /*
     *  锁控板 初始化
     */
    @Override
    public void initFactory(final String lockno, final String secrytKey, final String serverAddress, final int serverPort, final Integer serverType, final InitFactoryListener initFactoryListener) {
        // The listener is required, because every outcome below, including the later wait results,
        // is delivered through it.
        if (initFactoryListener == null) {
            throw new RuntimeException("lockListener is null!");
        }
        // Code 7 is reported whenever the link is down before any command is built; most other
        // methods here use the same check.
        if (!this.mBleManager.isConnect()) {
            initFactoryListener.fail(7, AppParams.getNameByType(7));
            return;
        }
        // Reads the lock info first, because the package contents depend on the board's software
        // version and on the server type it reports.
        this.getLockInfo(new GetLockInfoListener() {

            @Override
            public void success(int type, final LockInfoEntity lockInfoEntity) {
                ThreadPoolManager.getInstance().execute(new Runnable() {
                    public void run() {
                        // Device time is sent in whole seconds: a clock of 12_345 ms gives 12. The
                        // same value goes into the package and into the AuthInfo below.
                        long time = new Date().getTime() / 1000;
                        InitFactoryPackage ifp = new InitFactoryPackage().setLockno(lockno).setSecrytKey(secrytKey).setTime(time).setServerAddress(serverAddress)
                                .setServerPort(serverPort);
                        // Boards at software version 3.1.9 or later also take a server type. When
                        // the caller passes null, the type the board already reports is sent back,
                        // so that setting is kept.
                        if (VersionCompareUtils.compare(lockInfoEntity.getSoftVer(), "3.1.9") >= 0) {
                            if (serverType == null) {
                                ifp.setServerType(lockInfoEntity.getServerType());
                            } else {
                                ifp.setServerType(serverType);
                            }
                        }
                        // This AuthInfo is built from the new lock number and key, the send time
                        // and the current device MAC. It is used only for this command, in place
                        // of the stored mAuthInfo.
                        AuthInfo mAuthInfo = new AuthInfo.Builder().lockno(lockno).secrytKey(secrytKey).time(time).mac(mBleManager.getCurDeviceMacAddress())
                                .build();
                        // The return value of sendCmd is treated as the board's reply; null or
                        // empty counts as no reply.
                        byte[] responseData = mHolyReader.sendCmd(ifp, mAuthInfo);

                        if (responseData != null && responseData.length != 0) {
                            // A reply starting with 4 counts as success. The listener hears
                            // success first; then, after an 8 s pause, the lock info is read again
                            // and waitInitSuccess or waitInitFail tells whether the board answers.
                            if (responseData[0] == 4) {
                                initFactoryListener.success(0, "初始化成功");
                                SystemClock.sleep(8000);
                                getLockInfo(new GetLockInfoListener() {

                                    @Override
                                    public void success(int type, LockInfoEntity lockInfoEntity) {
                                        initFactoryListener.waitInitSuccess();
                                    }

                                    @Override
                                    public void fail(int code, String msg) {
                                        initFactoryListener.waitInitFail();
                                    }
                                });
                            } else if ((responseData[0] & 0xff) == 132 && responseData.length >= 2) {
                                // The first byte is masked with 0xff because Java bytes are
                                // signed: the raw value -124 reads as 132 only after masking. Byte
                                // 1 then carries the error code, passed on with its name.
                                initFactoryListener.fail(responseData[1], AppParams.getNameByType(responseData[1]));
                            } else {
                                // Any other first byte, or a 132 reply shorter than two bytes,
                                // reports code 6.
                                initFactoryListener.fail(6, AppParams.getNameByType(6));
                            }
                        } else {
                            // No reply, or an empty one, also reports code 6.
                            initFactoryListener.fail(6, AppParams.getNameByType(6));
                        }
                    }
                });
            }

            @Override
            public void fail(int code, String msg) {
                // A failed lock-info read ends here and passes its code and message through
                // unchanged.
                initFactoryListener.fail(code, msg);
            }
        });
    }

    /*
     *  锁控板 初始化
     */
    @Override
    public void initInstall(final String lockno, final String secrytKey, final String newSecrytKey, final String serverAddress, final int serverPort, final InitInstallListener initInstallListener) {
        if (initInstallListener == null) {
            throw new RuntimeException("initInstallListener is null!");
        }
        if (!this.mBleManager.isConnect()) {
            initInstallListener.fail(7, AppParams.getNameByType(7));
            return;
        }
        // Unlike initFactory, this sends at once without reading the lock info first, and the
        // package carries both the current and the new secret key.
        ThreadPoolManager.getInstance().execute(() -> {
            // Time in whole seconds, shared by the package and the AuthInfo built on the next
            // lines.
            long time = new Date().getTime() / 1000;
            InitInstallPackage ifp = new InitInstallPackage().setLockno(lockno).setSecrytKey(secrytKey).setNewSecrytKey(newSecrytKey).setTime(time).setServerAddress(serverAddress)
                    .setServerPort(serverPort);
            // As in initFactory, the AuthInfo comes from the arguments and the current MAC, not
            // from mAuthInfo.
            AuthInfo mAuthInfo = new AuthInfo.Builder().lockno(lockno).secrytKey(secrytKey).time(time).mac(mBleManager.getCurDeviceMacAddress()).build();
            byte[] responseData = mHolyReader.sendCmd(ifp, mAuthInfo);
            if (responseData != null && responseData.length != 0) {
                // Success needs a first byte of 18. A masked 132 with at least two bytes gives
                // byte 1 as the error code; anything else, or no reply, gives code 6.
                if (responseData[0] == 18) {
                    initInstallListener.success(0, "初始化成功");
                } else if ((responseData[0] & 0xff) == 132 && responseData.length >= 2) {
                    initInstallListener.fail(responseData[1], AppParams.getNameByType(responseData[1]));
                } else {
                    initInstallListener.fail(6, AppParams.getNameByType(6));
                }
            } else {
                initInstallListener.fail(6, AppParams.getNameByType(6));
            }
        });
    }

    /*
     *  获取锁信息
     */
    @Override
    public void getLockInfo(GetLockInfoListener getLcokInfoListener) {
        // Reads the board configuration. The reply layout is chosen from its length and software
        // version: a 66-byte reply has a one-byte version and longer ones a two-byte version.
        // Boards at 3.1.0 or lower use the legacy layout, and newer ones must send 138, 154 or 159
        // bytes, each length adding fields after the previous one.
        if (getLcokInfoListener == null) {
            throw new RuntimeException("lockListener is null!");
        }
        if (!this.mBleManager.isConnect()) {
            getLcokInfoListener.fail(7, AppParams.getNameByType(7));
            return;
        }
        // Any exception thrown while decoding is caught at the end of this task and reported as
        // code 1.
        ThreadPoolManager.getInstance().execute(() -> {
            try {
                GetConfigPackage gclp = new GetConfigPackage();
                // Sends with the stored mAuthInfo, which verifyAuthorization sets.
                byte[] responseData = mHolyReader.sendCmd(gclp, mAuthInfo);
                // At least two bytes are needed before looking at the reply, since an error reply
                // carries its code in byte 1.
                if (responseData != null && responseData.length >= 2) {
                    byte[] lockInfoData;
                    // A first byte of 5 marks a configuration reply; anything else is treated as
                    // an error reply.
                    if (responseData[0] == 5) {
                        LockInfoEntity lockInfoEntity = null;
                        // 拷贝数组
                        int temp_len = responseData.length;
                        byte[] temp = new byte[temp_len];
                        System.arraycopy(responseData, 0, temp, 0, temp_len);
                        Logger.d("getLockInfo", "temp len:" + temp_len);
                        lockInfoData = temp;
                        Logger.d("getLockInfo", ByteUtils.byteToString(lockInfoData));
                        String sofVerStr = "";
                        // A 66-byte reply holds the version in the single byte at index 2, split
                        // into nibbles: 0x31 gives "3.1".
                        if (responseData.length == 66) {
                            byte[] sofVer = {lockInfoData[2]};
                            sofVerStr = Integer.toString(sofVer[0] >> 4) + "." + Integer.toString(sofVer[0] & 15);
                        } else if (responseData.length >= 67) {
                            // Longer replies carry two version bytes at indexes 2 and 3: 0x31 then
                            // 0x05 give "3.1.5". Lengths from 2 to 65 leave the version string
                            // empty.
                            byte[] sofVer = ByteUtils.byteCut(lockInfoData, 2, 2);
                            sofVerStr = Integer.toString(sofVer[0] >> 4) + "." + Integer.toString(sofVer[0] & 15) + "." + sofVer[1];
                        }
                        // Version 3.1.0 or lower selects the legacy layout whatever the length; a
                        // 3.1.5 board falls through to the length checks below.
                        if (VersionCompareUtils.compare(sofVerStr, "3.1.0") <= 0) {
                            //  3.1.0 or low version
                            int versionFix = ((responseData.length == 66) ? 1 : 0);
                            // versionFix is 1 for a 66-byte reply and shifts every field after the
                            // version down by one: BootVer is read at index 3 instead of 4 and the
                            // serial number from 4 instead of 5. Dates are seconds scaled to
                            // milliseconds, so 1000 becomes 1_000_000.
                            lockInfoEntity = new LockInfoEntity.Builder()
                                    .HardVer(lockInfoData[1])
                                    .SoftVer(responseData.length == 66 ? new byte[]{lockInfoData[2]} : ByteUtils.byteCut(lockInfoData, 2, 2))
                                    .BootVer(lockInfoData[3 + 1 - versionFix])
                                    .Sn(ByteUtils.byteToString(ByteUtils.byteCut(lockInfoData, 4 + 1 - versionFix, 8)))
                                    .SetupDate(ByteUtils.byteArrayToInt(ByteUtils.byteCut(lockInfoData, 12 + 1 - versionFix, 4)) * 1000L)
                                    .ServerAddr(new String(ByteUtils.trimEndZero(ByteUtils.byteCut(lockInfoData, 16 + 1 - versionFix, 30))))
                                    .Port(ByteUtils.byteArrayToShort(ByteUtils.byteCut(lockInfoData, 46 + 1 - versionFix, 2)))
                                    .Mac(ByteUtils.byteToMacAddress(ByteUtils.byteCut(lockInfoData, 48 + 1 - versionFix, 6)))
                                    .ManagerKey(lockInfoData[54 + 1 - versionFix])
                                    .ManagerIC(lockInfoData[55 + 1 - versionFix])
                                    .EmergencyIC(lockInfoData[56 + 1 - versionFix])
                                    .UnitIC(lockInfoData[57 + 1 - versionFix])
                                    .ICCard(lockInfoData[58 + 1 - versionFix])
                                    .Fingner(lockInfoData[59 + 1 - versionFix])
                                    .Key(lockInfoData[60 + 1 - versionFix])
                                    .IDCard(lockInfoData[61 + 1 - versionFix])
                                    .AccreditTime(ByteUtils.byteArrayToInt(ByteUtils.byteCut(lockInfoData, 62 + 1 - versionFix, 4)) * 1000L)
                                    .build();
                        } else if (responseData.length == 138) {
                            //  new version
                            lockInfoEntity = new LockInfoEntity.Builder()
                                    .HardVer(lockInfoData[1])
                                    .SoftVer(ByteUtils.byteCut(lockInfoData, 2, 2))
                                    .BootVer(lockInfoData[4])
                                    .Sn(ByteUtils.byteToString(ByteUtils.byteCut(lockInfoData, 5, 8)))
                                    .SetupDate(ByteUtils.byteArrayToInt(ByteUtils.byteCut(lockInfoData, 13, 4)) * 1000L)
                                    .ServerAddr(new String(ByteUtils.trimEndZero(ByteUtils.byteCut(lockInfoData, 17, 30))))
                                    .Port(ByteUtils.byteArrayToShort(ByteUtils.byteCut(lockInfoData, 47, 2)))
                                    .Mac(ByteUtils.byteToMacAddress(ByteUtils.byteCut(lockInfoData, 49, 6)))
                                    .ManagerKey(lockInfoData[55])
                                    .ManagerIC(lockInfoData[56])
                                    .EmergencyIC(lockInfoData[57])
                                    .UnitIC(lockInfoData[58])
                                    .ICCard(lockInfoData[59])
                                    .Fingner(lockInfoData[60])
                                    .Key(lockInfoData[61])
                                    .IDCard(lockInfoData[62])
                                    .AccreditTime(ByteUtils.byteArrayToInt(ByteUtils.byteCut(lockInfoData, 63, 4)) * 1000L)
                                    .power(lockInfoData[67])
                                    .nbSignal(lockInfoData[68])
                                    .nbIMEI(ByteUtils.bytesToAscii(ByteUtils.byteCut(lockInfoData, 69, 15)))
                                    .nbICCID(ByteUtils.bytesToAscii(ByteUtils.byteCut(lockInfoData, 84, 20)))
                                    .nbVersion(ByteUtils.bytesToAscii(ByteUtils.byteCut(lockInfoData, 104, 18)).trim())
                                    .workMode(lockInfoData[122])
                                    .nbMode(lockInfoData[123])
                                    .wakeupTime(lockInfoData[124] & 0xff)
                                    .sysVol(lockInfoData[125])
                                    .tamperSwitch(lockInfoData[126])
                                    .reserve(ByteUtils.byteToString(ByteUtils.byteCut(lockInfoData, 127, 11)).trim())
                                    .build();
                        } else if (responseData.length == 154) {
                            // The 138-byte layout above adds power, signal, IMEI, ICCID, a trimmed
                            // version text and mode bytes from index 67 to 137. This 154-byte
                            // layout repeats it and appends a server type at 138 and a 15-byte
                            // IMSI from 139 to 153.
                            lockInfoEntity = new LockInfoEntity.Builder()
                                    .HardVer(lockInfoData[1])
                                    .SoftVer(ByteUtils.byteCut(lockInfoData, 2, 2))
                                    .BootVer(lockInfoData[4])
                                    .Sn(ByteUtils.byteToString(ByteUtils.byteCut(lockInfoData, 5, 8)))
                                    .SetupDate(ByteUtils.byteArrayToInt(ByteUtils.byteCut(lockInfoData, 13, 4)) * 1000L)
                                    .ServerAddr(new String(ByteUtils.trimEndZero(ByteUtils.byteCut(lockInfoData, 17, 30))))
                                    .Port(ByteUtils.byteArrayToShort(ByteUtils.byteCut(lockInfoData, 47, 2)))
                                    .Mac(ByteUtils.byteToMacAddress(ByteUtils.byteCut(lockInfoData, 49, 6)))
                                    .ManagerKey(lockInfoData[55])
                                    .ManagerIC(lockInfoData[56])
                                    .EmergencyIC(lockInfoData[57])
                                    .UnitIC(lockInfoData[58])
                                    .ICCard(lockInfoData[59])
                                    .Fingner(lockInfoData[60])
                                    .Key(lockInfoData[61])
                                    .IDCard(lockInfoData[62])
                                    .AccreditTime(ByteUtils.byteArrayToInt(ByteUtils.byteCut(lockInfoData, 63, 4)) * 1000L)
                                    .power(lockInfoData[67])
                                    .nbSignal(lockInfoData[68])
                                    .nbIMEI(ByteUtils.bytesToAscii(ByteUtils.byteCut(lockInfoData, 69, 15)))
                                    .nbICCID(ByteUtils.bytesToAscii(ByteUtils.byteCut(lockInfoData, 84, 20)))
                                    .nbVersion(ByteUtils.bytesToAscii(ByteUtils.byteCut(lockInfoData, 104, 18)).trim())
                                    .workMode(lockInfoData[122])
                                    .nbMode(lockInfoData[123])
                                    .wakeupTime(lockInfoData[124] & 0xff)
                                    .sysVol(lockInfoData[125])
                                    .tamperSwitch(lockInfoData[126])
                                    .reserve(ByteUtils.byteToString(ByteUtils.byteCut(lockInfoData, 127, 11)).trim())
                                    .serverType(lockInfoData[138])
                                    .nbIMSI(ByteUtils.bytesToAscii(ByteUtils.byteCut(lockInfoData, 139, 15)))
                                    .build();
                        } else if (responseData.length == 159) {
                            // The 159-byte layout repeats the 154-byte fields and appends an
                            // options byte at 154 and a fingerprint time at 155 to 158, seconds
                            // scaled to milliseconds.
                            lockInfoEntity = new LockInfoEntity.Builder()
                                    .HardVer(lockInfoData[1])
                                    .SoftVer(ByteUtils.byteCut(lockInfoData, 2, 2))
                                    .BootVer(lockInfoData[4])
                                    .Sn(ByteUtils.byteToString(ByteUtils.byteCut(lockInfoData, 5, 8)))
                                    .SetupDate(ByteUtils.byteArrayToInt(ByteUtils.byteCut(lockInfoData, 13, 4)) * 1000L)
                                    .ServerAddr(new String(ByteUtils.trimEndZero(ByteUtils.byteCut(lockInfoData, 17, 30))))
                                    .Port(ByteUtils.byteArrayToShort(ByteUtils.byteCut(lockInfoData, 47, 2)))
                                    .Mac(ByteUtils.byteToMacAddress(ByteUtils.byteCut(lockInfoData, 49, 6)))
                                    .ManagerKey(lockInfoData[55])
                                    .ManagerIC(lockInfoData[56])
                                    .EmergencyIC(lockInfoData[57])
                                    .UnitIC(lockInfoData[58])
                                    .ICCard(lockInfoData[59])
                                    .Fingner(lockInfoData[60])
                                    .Key(lockInfoData[61])
                                    .IDCard(lockInfoData[62])
                                    .AccreditTime(ByteUtils.byteArrayToInt(ByteUtils.byteCut(lockInfoData, 63, 4)) * 1000L)
                                    .power(lockInfoData[67])
                                    .nbSignal(lockInfoData[68])
                                    .nbIMEI(ByteUtils.bytesToAscii(ByteUtils.byteCut(lockInfoData, 69, 15)))
                                    .nbICCID(ByteUtils.bytesToAscii(ByteUtils.byteCut(lockInfoData, 84, 20)))
                                    .nbVersion(ByteUtils.bytesToAscii(ByteUtils.byteCut(lockInfoData, 104, 18)).trim())
                                    .workMode(lockInfoData[122])
                                    .nbMode(lockInfoData[123])
                                    .wakeupTime(lockInfoData[124] & 0xff)
                                    .sysVol(lockInfoData[125])
                                    .tamperSwitch(lockInfoData[126])
                                    .reserve(ByteUtils.byteToString(ByteUtils.byteCut(lockInfoData, 127, 11)).trim())
                                    .serverType(lockInfoData[138])
                                    .nbIMSI(ByteUtils.bytesToAscii(ByteUtils.byteCut(lockInfoData, 139, 15)))
                                    .optional(lockInfoData[154])
                                    .fingerTime(ByteUtils.byteArrayToInt(ByteUtils.byteCut(lockInfoData, 155, 4)) * 1000L)
                                    .build();
                        } else {
                            // Any other length on a board above 3.1.0 fails with code 1 and no
                            // entity is built.
                            getLcokInfoListener.fail(1, AppParams.getNameByType(1));
                            return;
                        }
                        // Only reached with a built entity, since the unknown-length branch
                        // returns first.
                        getLcokInfoListener.success(0, lockInfoEntity);
                    } else {
                        // A reply whose first byte is not 5 reports byte 1 as the error code.
                        getLcokInfoListener.fail(responseData[1], AppParams.getNameByType(responseData[1]));
                    }
                } else {
                    // A null reply, or one shorter than two bytes, reports code 6.
                    getLcokInfoListener.fail(6, AppParams.getNameByType(6));
                }
            } catch (Exception e) {
                getLcokInfoListener.fail(1, AppParams.getNameByType(1));
            }
        });
    }

    /*
     *  显示消息类型
     */
    @Override
    public void showMsg(final int showMsgType, ShowMsgListener showMsgListener) {
        // The listener may be null here; the other methods call showMsg(6, null) to send a message
        // type without waiting for its result.
        if (!this.mBleManager.isConnect()) {
            if (showMsgListener != null) {
                showMsgListener.fail(7, AppParams.getNameByType(7));
            }
            return;
        }
        ThreadPoolManager.getInstance().execute(() -> {
            ShowMsgPackage smp = new ShowMsgPackage().msgType(showMsgType);
            // Reply 6 means the message was accepted; any other first byte reports byte 1 as the
            // code, and no reply gives code 6.
            byte[] responseData = mHolyReader.sendCmd(smp, mAuthInfo);
            if (responseData == null || responseData.length <= 0) {
                if (showMsgListener != null) {
                    showMsgListener.fail(6, AppParams.getNameByType(6));
                }
                return;
            } else if (responseData[0] == 6) {
                if (showMsgListener != null) {
                    showMsgListener.success(0, null);
                }
                return;
            } else {
                if (showMsgListener != null) {
                    showMsgListener.fail(responseData[1], AppParams.getNameByType(responseData[1]));
                }
                return;
            }

        });
    }

    /*
     *  删除授权信息
     */
    @Override
    public void removeAutoInfo(final int beginPosition, final int endPosition, final int type, final RemoveAutoInfoListener removeAutoInfoListener) {
        // The listener is required; a null one throws on the caller's thread before the link
        // check.
        if (removeAutoInfoListener == null) {
            throw new RuntimeException("removeAutoInfoListener is null!");
        }
        if (!this.mBleManager.isConnect()) {
            removeAutoInfoListener.fail(7, AppParams.getNameByType(7));
            return;

        }
        ThreadPoolManager.getInstance().execute(() -> {
            // The package constructor takes begin, type and end in that order, not this method's
            // parameter order.
            RemoveAuthInfoPackage raip = new RemoveAuthInfoPackage(beginPosition, type, endPosition);
            byte[] responseData = mHolyReader.sendCmd(raip, mAuthInfo);
            if (responseData == null || responseData.length <= 0) {
                // A first byte of 9 is success; any other first byte reports byte 1 as the code.
                removeAutoInfoListener.fail(6, AppParams.getNameByType(6));
            } else if (responseData[0] == 9) {
                removeAutoInfoListener.success(0, null);
            } else {
                removeAutoInfoListener.fail(responseData[1], AppParams.getNameByType(responseData[1]));
            }
        });
    }

    /*
     *  获取开锁日志
     */
    @Override
    public void getUnlockLog(final int type, final int beginPosion, final int endPosition, final GetUnLockLogListener getOpenLogListener) {
        // Reads logs in windows of at most 10 positions, collecting records across requests: begin
        // 0 and end 25 send the windows 0-10, 10-20 and 20-25.
        if (getOpenLogListener == null) {
            throw new RuntimeException("getOpenLogListener is null!");
        }

        if (!this.mBleManager.isConnect()) {
            getOpenLogListener.fail(7, AppParams.getNameByType(7));
            return;
        }
        ThreadPoolManager.getInstance().execute(() -> {
            // stopPoint starts at the begin position, so the first pass raises it by 10 before the
            // first request.
            int startPoiont = beginPosion;
            int stopPoint = startPoiont;
            try {
                List<UnLockLogEntity> unLockLogEntities = new ArrayList<>();
                do {
                    startPoiont = stopPoint;
                    stopPoint += 10;
                    // Clamps the window to endPosition. With begin and end both 0 the window is
                    // clamped to 0, so one request 0-0 is sent and the loop ends.
                    if (stopPoint >= endPosition) {
                        stopPoint = endPosition;
                    }
                    GetUnlockLogPackage gulp = new GetUnlockLogPackage().type(type).beginPosition(startPoiont).endPosition(stopPoint);
                    // Each window is a separate command with the stored mAuthInfo.
                    byte[] responseData = mHolyReader.sendCmd(gulp, mAuthInfo);
                    if (responseData == null || responseData.length <= 0) {
                        // A missing reply in any window ends paging with code 6; records from
                        // earlier windows are not delivered.
                        getOpenLogListener.fail(6, AppParams.getNameByType(6));
                        return;
                    } else if (responseData[0] == 14) {
                        if (type == 1) {
                            // Type 1 passes an int from bytes 1 to 4 straight to success, and does
                            // so for every window sent.
                            getOpenLogListener.success(0, ByteUtils.byteArrayToInt(ByteUtils.byteCut(responseData, 1, 4)));
                        } else if (type == 2) {
                            // Type 2 replies carry a record count in byte 1 followed by 23-byte
                            // records. A reply over 10 bytes whose length does not match the count
                            // fails with code 1: two records need (48 - 2) / 23 = 2, so a 48-byte
                            // reply with count 2 passes.
                            int readCount = responseData[1];
                            // 每条日志 23 字节，前 2 字节为命令和条数
                            if (responseData.length > 10 && readCount != (responseData.length - 2) / 23) {
                                Logger.d("getUnlockLog", "data len:" + responseData.length + "readcount:" + readCount);
                                getOpenLogListener.fail(1, AppParams.getNameByType(1));
                                return;
                            }
                            for (int i = 0; i < readCount; ++i) {
                                // Record i starts at 2 + i * 23: log index 4 bytes, user serial 4,
                                // unlock type 1, mode serial 1, time 4 bytes of seconds scaled to
                                // ms, error code 1 and an 8-byte serial number, 23 bytes in all.
                                UnLockLogEntity unLockLogEntity = new UnLockLogEntity.Builder()
                                        .logIndex(ByteUtils.byteArrayToInt(ByteUtils.byteCut(responseData, 2 + i * 23, 4)))
                                        .userSerial(ByteUtils.byteArrayToInt(ByteUtils.byteCut(responseData, 6 + i * 23, 4)))
                                        .unlockType(responseData[10 + i * 23])
                                        .unlockModeSerial(responseData[11 + i * 23])
                                        .time(ByteUtils.byteArrayToInt(ByteUtils.byteCut(responseData, 12 + i * 23, 4)) * 1000L)
                                        .errorCode(responseData[16 + i * 23])
                                        .sn(ByteUtils.byteToString(ByteUtils.byteCut(responseData, 17 + i * 23, 8)))
                                        .build();
                                unLockLogEntities.add(unLockLogEntity);
                            }
                            // Type 2 reports the collected list once, after the window that
                            // reaches endPosition.
                            if (stopPoint >= endPosition) {
                                getOpenLogListener.success(0, unLockLogEntities);
                            }
                        }
                    } else {
                        // A reply not starting with 14 stops paging and reports byte 1 as the
                        // code; records from earlier windows are discarded.
                        getOpenLogListener.fail(responseData[1], AppParams.getNameByType(responseData[1]));
                        return;
                    }
                } while (stopPoint < endPosition);
            } catch (Exception e) {
                // Any exception while decoding a record reports code 1 after the stack trace is
                // printed.
                e.printStackTrace();
                getOpenLogListener.fail(1, AppParams.getNameByType(1));
            }
        });
    }

    /*
     *  获取开锁日志
     */
    @Override
    public void getUnlockLog(final int type, GetUnLockLogListener getOpenLogListener) {
        // Passes begin and end 0, which sends a single request for positions 0 to 0.
        getUnlockLog(type, 0, 0, getOpenLogListener);
    }

    @Override
    public void clearUnlockLog(final int beginPosition, final int endPosition, final ClearOpenLogListener clearOpenLogListener) {
        // The listener is required; a null one throws on the caller's thread.
        if (clearOpenLogListener == null) {
            throw new RuntimeException("clearOpenLogListener is null!");
        }

        if (!this.mBleManager.isConnect()) {
            clearOpenLogListener.fail(7, AppParams.getNameByType(7));
            return;

        }
        ThreadPoolManager.getInstance().execute(() -> {
            // Clears logs from beginPosition to endPosition in one command; reply 15 is success,
            // and any other first byte reports byte 1.
            RemoveUnlockLogPackage rulp = new RemoveUnlockLogPackage().beginPosition(beginPosition).endPosition(endPosition);
            byte[] responseData = mHolyReader.sendCmd(rulp, mAuthInfo);
            if (responseData == null || responseData.length <= 0) {
                clearOpenLogListener.fail(6, AppParams.getNameByType(6));
            } else if (responseData[0] == 15) {
                clearOpenLogListener.success(0, null);
            } else {
                clearOpenLogListener.fail(responseData[1], AppParams.getNameByType(responseData[1]));
            }
        });
    }

    @Override
    public void clockAlignment(final long nowTime, final ClockAlignmentListener clockAlignmentListener) {
        // The listener may be null; every callback below is guarded.
        if (!this.mBleManager.isConnect()) {
            if (clockAlignmentListener != null) {
                clockAlignmentListener.fail(7, AppParams.getNameByType(7));
            }
            return;
        }
        ThreadPoolManager.getInstance().execute(() -> {
            // The caller's time is in milliseconds and the board gets whole seconds: 5_500 gives
            // 5.
            ClockAlignmentPackage cap = new ClockAlignmentPackage().time(nowTime / 1000);
            // Reply 16 is success; any other first byte reports byte 1 as the code, and no reply
            // gives code 6.
            byte[] responseData = mHolyReader.sendCmd(cap, mAuthInfo);
            if (responseData == null || responseData.length <= 0) {
                if (clockAlignmentListener != null) {
                    clockAlignmentListener.fail(6, AppParams.getNameByType(6));
                }
                return;
            } else if (responseData[0] == 16) {
                if (clockAlignmentListener != null) {
                    clockAlignmentListener.success(0, null);
                }
                return;
            } else {
                if (clockAlignmentListener != null) {
                    clockAlignmentListener.fail(responseData[1], AppParams.getNameByType(responseData[1]));
                }
            }
        });
    }

    /*
     *  关闭 读卡和指纹
     */
    @Override
    public void stopReadIDCard(StopReadIDCardListener stopReadIdCardListener) {
        if (!this.mBleManager.isConnect()) {
            stopReadIdCardListener.fail(7, AppParams.getNameByType(7));
            return;
        } else {
            // Setting isStop ends the readIDCard poll thread and the queryReadICCardFingerprint
            // loop at their next check. No stop command is sent to the board here, unlike
            // stopReadICCardFingerprint.
            this.isStop = true;
            if (stopReadIdCardListener != null) {
                // Success is reported at once on the caller's thread, before any poll loop has
                // actually seen the flag.
                stopReadIdCardListener.success(0, null);
            }

            ThreadPoolManager.getInstance().execute(() -> {
                // After 500 ms, one poll interval, message type 6 is sent with no listener.
                SystemClock.sleep(500L);
                showMsg(6, null);
            });
        }
    }

    /*
     * 关闭读取EID操作，
     */
    @Override
    public void stopReadEID(StopReadEIDListener stopReadEIDListener) {
        // Delegates to stopReadICCardFingerprint and relays its result; a null listener is
        // allowed.
        this.stopReadICCardFingerprint(new StopReadICCardFingerprintListener() {

            @Override
            public void success(int type, Object obj) {
                if (stopReadEIDListener != null) {
                    stopReadEIDListener.success(type, obj);
                }
            }

            @Override
            public void fail(int code, String msg) {
                if (stopReadEIDListener != null) {
                    stopReadEIDListener.fail(code, msg);
                }
            }
        });
    }

    /*
     *  读取身份证
     */
    @Override
    public void readIDCard(final String idCode, ReadIDCardListener readIDCardListener) {
        // The listener is required, because the poll thread reports every outcome through it.
        if (readIDCardListener == null) {
            throw new RuntimeException("readIDCardListener is null!");

        }
        if (!this.mBleManager.isConnect()) {
            readIDCardListener.fail(7, AppParams.getNameByType(7));
            return;
        }

        // Resets the shared countDown to 20. The timer lowers it once a second, floors it at 0 and
        // cancels itself; the first progress call reports whatever value it holds then.
        countDown = 20;
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                countDown--;
                if (countDown < 0) {
                    countDown = 0;
                    timer.cancel();
                }
            }

        }, 1000, 1000);

        // Sequence: show message type 1, then write HolyReader's read command built from idCode
        // straight to the characteristic, then poll with query packages every 500 ms for up to 20
        // s. Each terminal path cancels the timer.
        ThreadPoolManager.getInstance().execute(() -> {
            readIDCardListener.progress(0, "开始读卡", countDown);
            showMsg(1, new ShowMsgListener() {

                @Override
                public void success(int type, Object obj) {
                    // getReadData builds raw bytes that bypass sendCmd and go straight to
                    // BLEManager.write.
                    byte[] cmd = mHolyReader.getReadData(idCode);

                    mBleManager.write(AppParams.CLIENT_CHARACTERISTIC_CONFIG, cmd, new WriteDataListener() {

                        @Override
                        public void success(int type, Object obj) {
                            // isStop is cleared only once the write has succeeded; a stop
                            // requested before that point is overwritten here.
                            isStop = false;
                            // A dedicated thread, not the pool, runs the poll loop, so it does not
                            // hold a pool worker for up to 20 s.
                            new Thread(() -> {
                                long start = new Date().getTime();
                                do {
                                    // Each query uses the stored mAuthInfo, like the other
                                    // commands.
                                    byte[] responseData = mHolyReader.sendCmd(new QueryReadICCardFingeriprintPackage(), mAuthInfo);
                                    // The stop flag is checked after each query, so a stopped read
                                    // ends without any callback.
                                    if (isStop) {
                                        timer.cancel();
                                        break;
                                    }
                                    if (responseData == null || responseData.length <= 0) {
                                        timer.cancel();
                                        readIDCardListener.fail(6, AppParams.getNameByType(6));
                                        break;
                                    } else if (responseData[0] != 7) {
                                        // A reply whose first byte is not 7 ends polling. Byte 1
                                        // equal to 1 ends it without a callback; any other value
                                        // is reported as the error code.
                                        timer.cancel();
                                        if (responseData[1] != 1) {
                                            readIDCardListener.fail(responseData[1], AppParams.getNameByType(responseData[1]));
                                        }

                                        return;
                                    } else {
                                        // Byte 1 is the read state: 0 finishes, 1 keeps polling, 3
                                        // is reported as code 19 and anything else as code 6.
                                        if (responseData[1] == 0) {
                                            timer.cancel();
                                            IdCard idCard = null;
                                            try {
                                                // Only a 1331-byte reply holds a full card. The 1328
                                                // bytes after the 3-byte header are read at fixed
                                                // offsets: the name from 45 for 30 bytes, the gender
                                                // byte at 75, the number from 167 for 36 bytes, and
                                                // the portrait from 301.
                                                if (responseData.length == 1331) {
                                                    byte[] nwData = ByteUtils.byteCut(responseData, 3);
                                                    idCard = new IdCard();
                                                    idCard.setName(IdCardUtils.byteTransform(nwData, 45, 30));
                                                    idCard.setGender(IdCardUtils.getGender(nwData[75]));
                                                    idCard.setEthnic(IdCardUtils.getEthnic(IdCardUtils.byteTransform(nwData, 77, 4)));
                                                    idCard.setBirthday(IdCardUtils.byteTransform(nwData, 81, 16));
                                                    idCard.setAddress(IdCardUtils.byteTransform(nwData, 97, 70));
                                                    idCard.setNumber(IdCardUtils.byteTransform(nwData, 167, 36));
                                                    idCard.setIssuing(IdCardUtils.byteTransform(nwData, 203, 30));
                                                    idCard.setIssuingDate(IdCardUtils.byteTransform(nwData, 233, 16));
                                                    idCard.setExpiryDate(IdCardUtils.byteTransform(nwData, 249, 16));
                                                    idCard.setPassId(IdCardUtils.byteTransform(nwData, 265, 18));
                                                    idCard.setSignFreq(IdCardUtils.byteTransform(nwData, 283, 4));
                                                    idCard.setPapersType(IdCardUtils.byteTransform(nwData, 293, 2));
                                                    // The dn value is the first 32 bytes of the card
                                                    // data as a hex string.
                                                    idCard.setDn(IdCardUtils.byteArrayToHexStr(nwData, 0, 32));
                                                    idCard.setPortrait(IdCardUtils.getPortrait(mContext, nwData, 301));
                                                    readIDCardListener.success(0, idCard);
                                                } else {
                                                    // A finished read of any other length reports code 1
                                                    // and sends message type 6.
                                                    readIDCardListener.fail(1, AppParams.getNameByType(1));
                                                    showMsg(6, null);
                                                }
                                            } catch (Exception e) {
                                                // A decoding exception reports code 1 without
                                                // sending message type 6.
                                                readIDCardListener.fail(1, AppParams.getNameByType(1));
                                            }
                                            return;
                                        } else if (responseData[1] == 1) {
                                            // A 4-byte reply with byte 2 equal to 2 carries a
                                            // progress value in byte 3; other in-progress replies
                                            // just keep polling.
                                            if (responseData.length == 4 && responseData[2] == 2) {
                                                readIDCardListener.progress(responseData[3]);
                                            }
                                        } else if (responseData[1] == 3) {
                                            timer.cancel();
                                            // State 3 maps to code 19 and also sends message type
                                            // 6.
                                            readIDCardListener.fail(19, AppParams.getNameByType(19));
                                            showMsg(6, null);
                                            return;
                                        } else {
                                            timer.cancel();
                                            readIDCardListener.fail(6, AppParams.getNameByType(6));
                                            showMsg(6, null);
                                            return;
                                        }
                                    }
                                    // Poll interval of 500 ms; with the 20 s limit that is about
                                    // 40 queries.
                                    SystemClock.sleep(500L);
                                }
                                while (isStop == false && new Date().getTime() - start < 20 * 1000);

                                // Leaving the loop without a stop means the 20 s ran out: code 2
                                // is reported and message type 6 is sent.
                                if (isStop == false) {
                                    timer.cancel();
                                    readIDCardListener.fail(2, AppParams.getNameByType(2));
                                    showMsg(6, null);
                                }

                            }).start();
                        }

                        @Override
                        public void fail(int code, String msg) {
                            // A write failure passes BLEManager's code and message through and
                            // sends message type 6.
                            timer.cancel();
                            readIDCardListener.fail(code, msg);
                            showMsg(6, null);
                        }
                    });

                }

                @Override
                public void fail(int code, String msg) {
                    // A failed showMsg(1) passes its code through and sends message type 6.
                    timer.cancel();
                    readIDCardListener.fail(code, msg);
                    showMsg(6, null);
                }
            });
        });
    }

    /**
     * Shared countdown read by readIDCard's first progress call; readIDCard sets it to 20 before
     * use, so the initial 25 is replaced.
     */
    int countDown = 25;

    /*
     * 驱动板读卡和指纹
     */
    @Override
    public void readICCardFingerprint(final int type, final ReadICCardFingerprintListener readIDCardFingerprintListener) {
        // The listener is required; a null one throws on the caller's thread.
        if (readIDCardFingerprintListener == null) {
            throw new RuntimeException("readICCardFingerprintListener is null!");
        }

        if (!this.mBleManager.isConnect()) {
            readIDCardFingerprintListener.fail(7, AppParams.getNameByType(7));
            return;
        }

        ThreadPoolManager.getInstance().execute(() -> {
            // type selects the operation: stopReadICCardFingerprint sends 3 and readEID sends 4
            // with this same package. Reply 8 is success.
            ReadICCardFingerprintPackage rfp = new ReadICCardFingerprintPackage().setType(type);
            byte[] responseData = mHolyReader.sendCmd(rfp, mAuthInfo);
            if (responseData == null || responseData.length <= 0) {
                readIDCardFingerprintListener.fail(6, AppParams.getNameByType(6));
                return;
            } else if (responseData[0] == 8) {
                readIDCardFingerprintListener.success(0, null);
            } else {
                // Any other first byte reports byte 1 as the code.
                readIDCardFingerprintListener.fail(responseData[1], AppParams.getNameByType(responseData[1]));
            }
        });
    }

    /*
     * 停止驱动板读卡和指纹
     */
    @Override
    public void stopReadICCardFingerprint(final StopReadICCardFingerprintListener readIDCardFingerprintListener) {
        if (!this.mBleManager.isConnect()) {
            if (readIDCardFingerprintListener != null) {
                readIDCardFingerprintListener.fail(7, AppParams.getNameByType(7));
            }

            return;
        }
        // Sets isStop before sending, so that queryReadICCardFingerprint stops polling even if
        // this command fails.
        this.isStop = true;
        ThreadPoolManager.getInstance().execute(() -> {
            // Sending type 3 with the start package is how this method stops; reply 8 is success,
            // and the listener may be null.
            ReadICCardFingerprintPackage rfp = new ReadICCardFingerprintPackage().setType(3);
            byte[] responseData = mHolyReader.sendCmd(rfp, mAuthInfo);
            if (responseData == null || responseData.length <= 0) {
                if (readIDCardFingerprintListener != null) {
                    readIDCardFingerprintListener.fail(6, AppParams.getNameByType(6));
                }
                return;
            } else if (responseData[0] == 8) {
                if (readIDCardFingerprintListener != null) {
                    readIDCardFingerprintListener.success(0, null);
                }
            } else {
                if (readIDCardFingerprintListener != null) {
                    readIDCardFingerprintListener.fail(responseData[1], AppParams.getNameByType(responseData[1]));
                }
            }
        });
    }

    /**
     * Shared stop flag. The stop methods set it true, and the start of a poll sets it false; the
     * loops read it between queries.
     */
    boolean isStop = true;

    @Override
    public void readEID(ReaderEIDListener readerEIDListener) {
        // Starts with type 4 and, once accepted, polls through queryReadICCardFingerprint. Only
        // card results reach readerEIDListener; raw card number or fingerprint bytes from the poll
        // are dropped.
        readICCardFingerprint(4, new ReadICCardFingerprintListener() {
            @Override
            public void success(int type, Object obj) {
                queryReadICCardFingerprint(new QueryReadICCardFigerprintListener() {
                    @Override
                    public void fail(int code, String msg) {
                        // Poll failures, including a 20 s timeout with code 2, are passed through.
                        readerEIDListener.fail(code, msg);
                    }

                    @Override
                    public void success(int type, IdCard card) {
                        readerEIDListener.success(type, card);
                    }

                    @Override
                    public void success(int type, byte[] data) {
                    }
                });
            }

            @Override
            public void fail(int code, String msg) {
                // A rejected start passes its code through and no polling begins.
                readerEIDListener.fail(code, msg);
            }
        });
    }

    /*
     * 轮询是否有卡进入操作
     */
    @Override
    public void queryReadICCardFingerprint(final QueryReadICCardFigerprintListener readIDCardListener) {
        // The listener is required; a null one throws on the caller's thread.
        if (readIDCardListener == null) {
            throw new RuntimeException("queryReadICCardFigerprintListener is null!");
        }
        if (!this.mBleManager.isConnect()) {
            readIDCardListener.fail(7, AppParams.getNameByType(7));
            return;
        }
        // isStop is cleared before the loop starts, so a later stop call can end it.
        this.isStop = false;
        ThreadPoolManager.getInstance().execute(() -> {
            long start = new Date().getTime();

            do {
                QueryReadICCardFingeriprintPackage qrp = new QueryReadICCardFingeriprintPackage();
                byte[] responseData = mHolyReader.sendCmd(qrp, mAuthInfo);
                // 无响应时继续轮询
                if (!isStop && responseData != null && responseData.length > 0) {
                    // After a stop, replies are ignored and the loop exits at its condition. A
                    // first byte other than 7 ends polling with byte 1 as the code and sends
                    // message type 6.
                    if (responseData[0] != 7) {
                        readIDCardListener.fail(responseData[1], AppParams.getNameByType(responseData[1]));
                        showMsg(6, null);
                        return;
                    } else {
                        if (responseData[1] == 0) {
                            // Short successful replies of 5, 7 or 8 bytes return everything after
                            // the 3-byte header: a 7-byte reply yields 4 bytes.
                            if (responseData.length == 5 || responseData.length == 7 || responseData.length == 8) {
                                //返回卡号或指纹ID给客户端
                                byte[] newData = new byte[responseData.length - 3];
                                System.arraycopy(responseData, 3, newData, 0, newData.length);
                                readIDCardListener.success(0, newData);
                            } else if (responseData.length == 1331) {
                                // A 1331-byte reply is decoded as an ID card with the same offsets
                                // as in readIDCard.
                                try {
                                    byte[] nwData = ByteUtils.byteCut(responseData, 3);
                                    IdCard idCard = new IdCard();
                                    idCard.setName(IdCardUtils.byteTransform(nwData, 45, 30));
                                    idCard.setGender(IdCardUtils.getGender(nwData[75]));
                                    idCard.setEthnic(IdCardUtils.getEthnic(IdCardUtils.byteTransform(nwData, 77, 4)));
                                    idCard.setBirthday(IdCardUtils.byteTransform(nwData, 81, 16));
                                    idCard.setAddress(IdCardUtils.byteTransform(nwData, 97, 70));
                                    idCard.setNumber(IdCardUtils.byteTransform(nwData, 167, 36));
                                    idCard.setIssuing(IdCardUtils.byteTransform(nwData, 203, 30));
                                    idCard.setIssuingDate(IdCardUtils.byteTransform(nwData, 233, 16));
                                    idCard.setExpiryDate(IdCardUtils.byteTransform(nwData, 249, 16));
                                    idCard.setPassId(IdCardUtils.byteTransform(nwData, 265, 18));
                                    idCard.setSignFreq(IdCardUtils.byteTransform(nwData, 283, 4));
                                    idCard.setPapersType(IdCardUtils.byteTransform(nwData, 293, 2));
                                    idCard.setDn(IdCardUtils.byteArrayToHexStr(nwData, 0, 32));

                                    idCard.setPortrait(IdCardUtils.getPortrait(mContext, nwData, 301));
                                    readIDCardListener.success(0, idCard);
                                } catch (Exception e) {
                                    readIDCardListener.fail(1, AppParams.getNameByType(1));
                                }
                            } else {
                                // Other lengths report code 1 and send message type 6.
                                readIDCardListener.fail(1, AppParams.getNameByType(1));
                                showMsg(6, null);
                            }
                            return;
                        } else if (responseData[1] == 1) {
                            if (responseData.length == 4 && responseData[2] == 2) {
                                // Same progress rule as readIDCard: a 4-byte reply with byte 2
                                // equal to 2 gives the progress in byte 3.
                                readIDCardListener.prograss(responseData[3]);
                            }
                        } else if (responseData[1] == 3) {
                            // State 3 maps to code 19; any other unknown state maps to code 6, and
                            // both send message type 6.
                            readIDCardListener.fail(19, AppParams.getNameByType(19));
                            showMsg(6, null);
                            return;
                        } else {
                            readIDCardListener.fail(6, AppParams.getNameByType(6));
                            showMsg(6, null);
                            return;
                        }
                    }
                }
                // The sleep also runs after an empty reply, so polling keeps a 500 ms pace until a
                // stop or 20 s.
                SystemClock.sleep(500L);
            } while (!isStop && new Date().getTime() - start < 20 * 1000);

            // Only a timeout, not a stop, reports code 2.
            if (isStop == false) {
                readIDCardListener.fail(2, AppParams.getNameByType(2));
            }
        });
    }

    /*
     *  校验权限
     */
    AuthInfo mAuthInfo;

    @Override
    public void verifyAuthorization(int level, AuthInfo mAuthInfo, final VerifyAuthorizationListener verifyAuthorizationListener) {
        // The listener is required; a null one throws on the caller's thread.
        if (verifyAuthorizationListener == null) {
            throw new RuntimeException("verifyAuthorizationListener is null!");
        }
        if (!this.mBleManager.isConnect()) {
            verifyAuthorizationListener.fail(7, AppParams.getNameByType(7));
            return;
        }
        // Stores the given AuthInfo before the result is known, so later commands send it even if
        // the board rejects the level.
        this.mAuthInfo = mAuthInfo;
        ThreadPoolManager.getInstance().execute(() -> {
            // Sends the permission level; reply 17 is success, and any other first byte reports
            // byte 1.
            SetUserTypePackage sutp = new SetUserTypePackage().permission(level);
            byte[] responseData = mHolyReader.sendCmd(sutp, this.mAuthInfo);
            if (responseData == null || responseData.length <= 0) {
                verifyAuthorizationListener.fail(6, AppParams.getNameByType(6));
            } else if (responseData[0] == 17) {
                verifyAuthorizationListener.success(0, null);
            } else {
                verifyAuthorizationListener.fail(responseData[1], AppParams.getNameByType(responseData[1]));
            }
        });
    }

    /**
     * Logs every command as its byteToString text, separated by spaces, at info level.
     */
    public void print(List<byte[]> cmds) {
        StringBuilder builder = new StringBuilder();
        for (byte[] b : cmds) {
            builder.append(ByteUtils.byteToString(b) + " ");
        }
        Logger.i(TAG, builder.toString());
    }

    /**
     * Created in the constructor; every device command in this class goes through its sendCmd.
     */
    HolyReader mHolyReader;

    /*
     *  固件升级
     */
    @Override
    public void firewareUpdate(final String version, final byte[] data, final FirewareUpdateListener firewareUpdateListener) {
        // The listener is required, because the steps below report every outcome through it.
        if (firewareUpdateListener == null) {
            throw new RuntimeException("firewareUpdateListener is null!");
        }

        if (!this.mBleManager.isConnect()) {
            firewareUpdateListener.fail(7, AppParams.getNameByType(7));
            return;
        }

        ThreadPoolManager.getInstance().execute(() -> {
            try {
                // Firmware is sent in chunks of 500 bytes.
                int packSize = 500;
                byte[] responseData;

                //  ---------------------------- step 1  ----------------------------

                //  检查是否进入重启模式
                responseData = mHolyReader.sendCmd(new CheckResetModePackage(), mAuthInfo);
                // For reply 28, byte 1 equal to 1 means boot mode is already active. Byte 1 equal
                // to 2 means the device must first be sent into update mode and reconnected. Any
                // other reply 28 fails with code 17, and no reply or a one-byte reply with code 6.
                if (responseData != null && responseData.length > 1) {
                    if (responseData[0] == 28 && responseData[1] == 1) {
                        Logger.i(TAG, "already enter boot mode");
                    } else if (responseData[0] == 28 && responseData[1] == 2) {
                        //  ---------------------------- step 2  ----------------------------

                        //  发送进入升级模式
                        Logger.i(TAG, "send enter update mode...");
                        // The version string is part of the enter-update request; reply 26 means
                        // the board accepted it.
                        EnterUpdateModePackage eump = new EnterUpdateModePackage(version);
                        responseData = mHolyReader.sendCmd(eump, mAuthInfo);

                        //  返回失败
                        if (responseData == null || responseData.length <= 0) {
                            Logger.i(TAG, "receive fail!");
                            // No reply to the enter-update request gives code 6; a wrong first
                            // byte gives byte 1 as the code.
                            firewareUpdateListener.fail(6, AppParams.getNameByType(6));
                            return;
                        } else if (responseData[0] != 26) {
                            //  返回失败
                            firewareUpdateListener.fail(responseData[1], AppParams.getNameByType(responseData[1]));
                            Logger.i(TAG, "send fail!");
                            return;
                        } else {
                            Logger.i(TAG, "send ok!");
                            //  ---------------------------- step 3  ----------------------------

                            //  等待指令成功，断开蓝牙重新连接
                            Logger.i(TAG, "wait reboot...");
                            // This is a one-element array that ReconnectListener sets when the
                            // reconnect reports back. Either callback ends the wait, and
                            // the link state is checked on its own afterwards.
                            boolean[] isReStarted = {false};
                            mBleManager.reconnect(new ReconnectListener(this, isReStarted));

                            // Busy-waits in 10 ms steps until the reconnect callback sets the
                            // flag.
                            while (!isReStarted[0]) {
                                SystemClock.sleep(10);
                            }

                            // The flag only says the reconnect finished, so the link is checked on
                            // its own and a dropped link fails with code 17.
                            if (!mBleManager.isConnect()) {
                                firewareUpdateListener.fail(17, "reconnect fail!");
                                return;
                            }
                            //  ---------------------------- step 4  ----------------------------
                            //  等待重启完成后 检查是否进入驱动板系统
                            Logger.i(TAG, "check reset mode");
                            // After the reconnect the board must answer 28 with byte 1 equal to 1,
                            // or the update stops with code 17.
                            responseData = mHolyReader.sendCmd(new CheckResetModePackage(), mAuthInfo);
                            if (responseData[0] == 28 && responseData[1] == 1) {
                                Logger.i(TAG, "already enter boot mode");
                            } else {
                                firewareUpdateListener.fail(17, "enter reset mode fail!");
                                return;
                            }
                        }
                    } else {
                        firewareUpdateListener.fail(17, "enter reset mode fail!");
                        return;
                    }
                } else {
                    firewareUpdateListener.fail(6, AppParams.getNameByType(6));
                    return;
                }

                //  ---------------------------- step 5  ----------------------------
                //  擦除flash
                Logger.i(TAG, "wipe flash...");
                // Erasing needs the image size; reply 23 is success, and any other first byte
                // reports byte 1.
                WipeFlashPackage wfp = new WipeFlashPackage().fileSize(data.length);
                responseData = mHolyReader.sendCmd(wfp, mAuthInfo);
                if (responseData == null || responseData.length <= 0) {
                    //  返回失败
                    Logger.i(TAG, "receive fail!");
                    firewareUpdateListener.fail(6, AppParams.getNameByType(6));
                    return;
                } else if (responseData[0] != 23) {
                    //  返回失败
                    Logger.i(TAG, "fail!");
                    firewareUpdateListener.fail(responseData[1], AppParams.getNameByType(responseData[1]));
                    return;
                } else {
                    Logger.i(TAG, "ok!");
                }

                //  ---------------------------- step 6  ----------------------------
                //  发送固件数据到设备
                Logger.i(TAG, "write fireware...");
                int startAddress = 0;
                byte[] writeData;
                int progress = 0;
                int old = 0;
                // Chunk loop: 1250 bytes give chunks of 500, 500 and 250 at addresses 0, 500 and
                // 1000.
                for (int startIndex = 0; startIndex < data.length; ) {
                    //  拷贝切片数据
                    int length = 0;
                    // With strict less-than, a remainder of exactly 500 takes the else branch and
                    // still gets length 500.
                    if (startIndex + packSize < data.length) {
                        length = packSize;
                    } else {
                        length = data.length - startIndex;
                    }
                    writeData = new byte[length];
                    System.arraycopy(data, startIndex, writeData, 0, writeData.length);

                    //  发送数据
                    Logger.i(TAG, "write size = " + length);
                    // temp counts the failed attempts for this chunk; the third failure ends the
                    // whole update.
                    int temp = 0;
                    for (; ; ) {
                        // A fresh package is built for every attempt from the same address, length
                        // and bytes.
                        WriteFirewarePackage wfp2 = new WriteFirewarePackage(startAddress, length, writeData);
                        responseData = mHolyReader.sendCmd(wfp2, mAuthInfo);
                        if (responseData == null || responseData.length <= 0) {
                            //  返回失败
                            Logger.i(TAG, "fail!");
                        } else if (responseData[0] != 24) {
                            Logger.i(TAG, "fail!");
                        } else if (ByteUtils.byteArrayToInt(new byte[]{responseData[1], responseData[2], responseData[3], responseData[4]}) != length
                                || responseData[5] != CheckCRCUtils.calcCrc(writeData, 0, length)) {
                            // A reply of 24 must echo the chunk length in bytes 1 to 4 and the
                            // chunk's CRC in byte 5; a mismatch counts as a failed attempt.
                            Logger.i(TAG, "crc error!");
                        } else {
                            Logger.i(TAG, "ok!");
                            // startAddress moves only on a confirmed chunk, so a retry rewrites
                            // the same address.
                            startAddress += length;

                            // Progress uses startIndex before it advances, so it lags one chunk:
                            // for 1250 bytes the values are 0 (skipped because unchanged), 40 and
                            // 80, then 100 after the loop.
                            progress = (int) ((float) startIndex / data.length * 100);
                            if (old != progress) {
                                old = progress;
                                firewareUpdateListener.progress(progress);
                            }
                            break;
                        }
                        temp++;
                        // After the third failure the last reply decides the code: none gives 6, a
                        // wrong first byte gives byte 1, and a length or CRC mismatch gives 1.
                        if (temp >= 3) {
                            //  返回失败
                            if (responseData == null || responseData.length <= 0) {
                                firewareUpdateListener.fail(6, AppParams.getNameByType(6));
                            } else if (responseData[0] != 24) {
                                firewareUpdateListener.fail(responseData[1], AppParams.getNameByType(responseData[1]));
                            } else if (ByteUtils.byteArrayToInt(new byte[]{responseData[1], responseData[2], responseData[3], responseData[4]}) != length) {
                                firewareUpdateListener.fail(1, AppParams.getNameByType(1));
                            } else if (responseData[5] != CheckCRCUtils.calcCrc(writeData, 0, length)) {
                                firewareUpdateListener.fail(1, AppParams.getNameByType(1));
                            }
                            return;
                        }

                        Logger.i(TAG, "retryCount=" + temp);
                    }

                    // Advances by packSize rather than length; only the last chunk can be shorter,
                    // so the loop then ends.
                    startIndex += packSize;
                }
                //  结束 更新进度到100%
                firewareUpdateListener.progress(100);
                Logger.i(TAG, "write fireware ok!");

                //  ---------------------------- step 7  ----------------------------
                //  写标志位
                Logger.i(TAG, "write flag bit...");
                // The flag package carries a CRC over the whole image, with 4 as its second
                // argument; reply 25 is success.
                byte crc = CheckCRCUtils.calcCrc(data, 0, data.length);
                UpdateFlagBitPackage mfb = new UpdateFlagBitPackage(crc, 4);
                responseData = mHolyReader.sendCmd(mfb, mAuthInfo);

                //  返回失败
                if (responseData == null || responseData.length <= 0) {
                    Logger.i(TAG, "receive fail!");
                    firewareUpdateListener.fail(6, AppParams.getNameByType(6));
                    return;
                } else if (responseData[0] != 25) {
                    //  返回失败
                    Logger.i(TAG, "fail!");
                    firewareUpdateListener.fail(responseData[1], AppParams.getNameByType(responseData[1]));
                    return;
                } else {
                    Logger.i(TAG, "ok!");
                }

                //  ---------------------------- step 8 ----------------------------
                //  进入重启模式
                Logger.i(TAG, "enter reset mode");
                ResetModePackage rmp = new ResetModePackage();
                responseData = mHolyReader.sendCmd(rmp, mAuthInfo);
                // Reply 27 completes the update and reports success; anything else fails with code
                // 17.
                if (responseData != null && responseData.length > 0 && responseData[0] == 27) {
                    Logger.i(TAG, "enter reset mode ok!");
                    //  升级完成
                    firewareUpdateListener.success(0, null);
                    Logger.i(TAG, "update success!!");
                } else {
                    firewareUpdateListener.fail(17, "enter reset mode!");
                    return;
                }
            } catch (Exception e) {
                // Any exception thrown during the steps is logged and reported as code 6.
                e.printStackTrace();
                Logger.i(TAG, e.getMessage());
                firewareUpdateListener.fail(6, AppParams.getNameByType(6));
            }
        });
    }

    /*
     *  通过文件路径 固件升级
     */
    @Override
    public void firewareUpdate(final String version, final String filePah, final FirewareUpdateListener firewareUpdateListener) {
        if (firewareUpdateListener == null) {
            throw new RuntimeException("firewareUpdateListener is null!");
        }

        if (!this.mBleManager.isConnect()) {
            firewareUpdateListener.fail(7, AppParams.getNameByType(7));
            return;
        }

        ThreadPoolManager.getInstance().execute(() -> {
            // Existence is checked on the pool thread; a missing file reports code 16.
            File file = new File(filePah);
            if (!file.exists()) {
                firewareUpdateListener.fail(16, AppParams.getNameByType(16));
                Logger.i(TAG, "fireware not found!");
                return;
            }

            FileInputStream in = null;
            try {
                byte[] block = new byte[500];
                in = new FileInputStream(filePah);

                // The buffer is sized once from available() and filled by 500-byte reads.
                int availableSize = in.available();
                ByteBuffer buffer = ByteBuffer.allocate(availableSize);

                int len = -1;
                while ((len = in.read(block)) > 0) {
                    buffer.put(block, 0, len);
                }
                in.close();
                // The whole backing array is passed on, so its length equals the size taken from
                // available().
                byte[] data = buffer.array();
                Logger.i(TAG, "read fireware size = " + availableSize);
                // Hands the bytes to the array overload, which checks the link again and runs the
                // update as another pool task.
                firewareUpdate(version, data, firewareUpdateListener);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                firewareUpdateListener.fail(16, AppParams.getNameByType(16));
                Logger.i(TAG, "not found fireware!");
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    in.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                // A read error closes the stream and reports code 16, the same code as a missing
                // file.
                firewareUpdateListener.fail(16, AppParams.getNameByType(16));
                Logger.i(TAG, "not found fireware!");
            }
        });
    }

    /*
     *   激活用户信息
     */

    @Override
    public void enableUser(int typeId, int fingerId, int isEnable, final EnableUserListener enableUserListener) {
        if (!this.mBleManager.isConnect()) {
            enableUserListener.fail(7, AppParams.getNameByType(7));
            return;
        }
        ThreadPoolManager.getInstance().execute(() -> {
            // typeId, fingerId and isEnable go straight into the package; reply 29 is success, and
            // the listener may be null in the task.
            EnableUserPackage eup = new EnableUserPackage(typeId, fingerId, isEnable);
            byte[] responseData = mHolyReader.sendCmd(eup, mAuthInfo);
            if (responseData == null || responseData.length <= 0) {
                if (enableUserListener != null) {
                    enableUserListener.fail(6, AppParams.getNameByType(6));
                }
                return;
            } else if (responseData[0] == 29) {
                if (enableUserListener != null) {
                    enableUserListener.success(0, null);
                }
                return;
            } else {
                if (enableUserListener != null) {
                    enableUserListener.fail(responseData[1], AppParams.getNameByType(responseData[1]));
                }
            }
        });
    }

    /*
     *   添加用户信息
     */
    @Override
    public void writeAuthInfo(final int authType, final int typeId, final int userId, final long startTime, final long endTime, final long autualStartTime, final long scheduleTime, final int useType, final byte[] ids, final WriteAuthInfoListener addAuthInfoListener) {
        if (!this.mBleManager.isConnect()) {
            addAuthInfoListener.fail(7, AppParams.getNameByType(7));
            return;
        } else {
            // Reads lock info through the lock manager held by BLEManager to get the accredit
            // time. It builds one UserAccreditItem and passes it to batchWriteAuthInfo, which
            // reads the lock info once more itself.
            mBleManager.getLockManager().getLockInfo(new GetLockInfoListener() {

                @Override
                public void success(int type, LockInfoEntity lockEntity) {
                    long accreditTime = lockEntity.getAccreditTime();
                    UserAccreditItem userAccreditItem = new UserAccreditItem();
                    userAccreditItem.setUserId(userId);
                    // The three is-flags are set to 10 for every item built here.
                    userAccreditItem.setIsPinCode(10);
                    userAccreditItem.setIsFingerprintCode(10);
                    userAccreditItem.setIsIcCode(10);
                    String data = "";
                    // All four branches convert ids the same way, with byteToString.
                    if (authType == 1) {
                        data = ByteUtils.byteToString(ids);
                    } else if (authType == 2) {
                        data = ByteUtils.byteToString(ids);
                    } else if (authType == 3) {
                        data = ByteUtils.byteToString(ids);
                    } else {
                        data = ByteUtils.byteToString(ids);
                    }
                    // The entry text is typeId, userId and the converted ids joined by commas:
                    // typeId 2 and userId 15 give "2,15," followed by the ids text.
                    String userInfo = typeId + "," + userId + "," + data;
                    // authType 1 fills the PIN code, 2 the IC code, 3 the ID code, and any other
                    // value the fingerprint code.
                    if (authType == 1) {
                        userAccreditItem.setPinCode(userInfo);
                    } else if (authType == 2) {
                        userAccreditItem.setIcCode(userInfo);
                    } else if (authType == 3) {
                        userAccreditItem.setIdCode(userInfo);
                    } else {
                        userAccreditItem.setFingerprintCode(userInfo);
                    }
                    userAccreditItem.setUseStartTime(startTime);
                    userAccreditItem.setUseEndTime(endTime);
                    // autualStartTime is stored as the next verify time.
                    userAccreditItem.setNextVerifyTime(autualStartTime);
                    userAccreditItem.setUserType(useType);
                    List<UserAccreditItem> userAccreditItems = new ArrayList<>();
                    userAccreditItems.add(userAccreditItem);

                    // The lock's accredit time becomes updateTime and scheduleTime the actual
                    // time, with unlock type 0.
                    batchWriteAuthInfo(userAccreditItems, accreditTime, scheduleTime, 0, addAuthInfoListener);
                }

                @Override
                public void fail(int code, String msg) {
                    // A failed lock-info read passes its code and message through.
                    addAuthInfoListener.fail(code, msg);
                }
            });
        }
    }

    @Override
    public void writeAuthInfo(final int authType,
                              final int typeId1,
                              final int typeId2,
                              final int userId,
                              final long startTime,
                              final long endTime,
                              final long autualStartTime,
                              final long scheduleTime,
                              final int useType,
                              final byte[] ids1,
                              final byte[] ids2,
                              final WriteAuthInfoListener addAuthInfoListener) {

        if (!this.mBleManager.isConnect()) {
            addAuthInfoListener.fail(7, AppParams.getNameByType(7));
            return;
        } else {
            // Same flow as the single-id overload, but two id sets for one user are combined into
            // one entry.
            mBleManager.getLockManager().getLockInfo(new GetLockInfoListener() {

                @Override
                public void success(int type, LockInfoEntity lockEntity) {
                    long accreditTime = lockEntity.getAccreditTime();
                    List<UserAccreditItem> userAccreditItems = new ArrayList<>();
                    String ids11 = "";
                    String ids22 = "";
                    // For authType 1 the ids are decoded as text with the platform default
                    // charset; the other types use byteToString.
                    if (authType == 1) {
                        ids11 = new String(ids1);
                        ids22 = new String(ids2);
                    } else if (authType == 2) {
                        ids11 = ByteUtils.byteToString(ids1);
                        ids22 = ByteUtils.byteToString(ids2);
                    } else if (authType == 3) {
                        ids11 = ByteUtils.byteToString(ids1);
                        ids22 = ByteUtils.byteToString(ids2);
                    } else {
                        ids11 = ByteUtils.byteToString(ids1);
                        ids22 = ByteUtils.byteToString(ids2);
                    }
                    String idc1 = typeId1 + "," + userId + "," + ids11;
                    String idc2 = typeId2 + "," + userId + "," + ids22;
                    // Both parts go into one field as "typeId1,userId,ids1,typeId2,userId,ids2".
                    String idc = idc1 + "," + idc2;

                    UserAccreditItem userAccreditItem = new UserAccreditItem();
                    userAccreditItem.setUserId(userId);
                    userAccreditItem.setIsPinCode(10);
                    userAccreditItem.setIsFingerprintCode(10);
                    userAccreditItem.setIsIcCode(10);
                    if (authType == 1) {
                        userAccreditItem.setPinCode(idc);
                    } else if (authType == 2) {
                        userAccreditItem.setIcCode(idc);
                    } else if (authType == 3) {
                        userAccreditItem.setIdCode(idc);
                    } else {
                        userAccreditItem.setFingerprintCode(idc);
                    }
                    userAccreditItem.setUseStartTime(startTime);
                    userAccreditItem.setUseEndTime(endTime);
                    userAccreditItem.setNextVerifyTime(autualStartTime);
                    userAccreditItem.setUserType(useType);
                    userAccreditItems.add(userAccreditItem);

                    batchWriteAuthInfo(userAccreditItems, accreditTime, scheduleTime, 0, addAuthInfoListener);
                }

                @Override
                public void fail(int code, String msg) {
                    addAuthInfoListener.fail(code, msg);
                }
            });
        }
    }

    /*
     *  添加授权信息 转换包格式
     */
    @Override
    public void batchWriteAuthInfo(List<UserAccreditItem> userAccreditItems, long updateTime, long auctualTime, int unlockType, WriteAuthInfoListener writeAuthInfoListener) {
        // Copies each item's fields into a map under the keys that the map-based overload passes
        // on to BatchWriteAuthInfoPackage.
        List<HashMap<String, Object>> datas = new ArrayList<HashMap<String, Object>>();
        for (UserAccreditItem userAccreditItem : userAccreditItems) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("userId", userAccreditItem.getUserId());
            map.put("isPinCode", userAccreditItem.getIsPinCode());
            map.put("pinCode", userAccreditItem.getPinCode());
            map.put("isFingerprintCode", userAccreditItem.getIsFingerprintCode());
            map.put("fingerprintCode", userAccreditItem.getFingerprintCode());
            map.put("isIcCode", userAccreditItem.getIsIcCode());
            map.put("icCode", userAccreditItem.getIcCode());
            map.put("idCode", userAccreditItem.getIdCode());
            map.put("status", userAccreditItem.getStatus());
            map.put("useStartTime", userAccreditItem.getUseStartTime());
            map.put("useEndTime", userAccreditItem.getUseEndTime());
            map.put("authenticationTime", userAccreditItem.getAuthenticationTime());
            map.put("frequency", userAccreditItem.getFrequency());
            map.put("frequencyMode", userAccreditItem.getFrequencyMode());
            map.put("nextVerifyTime", userAccreditItem.getNextVerifyTime());
            map.put("userType", userAccreditItem.getUserType());
            datas.add(map);
        }

        // The map-based overload does the link check, the version lookup and the sending.
        batchWriteAuthInfo(updateTime, auctualTime, unlockType, datas, writeAuthInfoListener);
    }

    /*
     *  添加授权信息
     */
    @Override
    public void batchWriteAuthInfo(final long updateTime, final long auctualTime, final int unlockType, final List<HashMap<String, Object>> authInfos,
                                   final WriteAuthInfoListener writeAuthInfoListener) {
        // A null or empty list fails with code 18 when a listener is present.
        if (!this.mBleManager.isConnect()) {
            writeAuthInfoListener.fail(7, AppParams.getNameByType(7));
            return;
        } else if ((authInfos == null || (authInfos != null && authInfos.size() == 0)) && writeAuthInfoListener != null) {
            writeAuthInfoListener.fail(18, AppParams.getNameByType(18));
            return;
        } else {
            // Lock info is read so the package format can follow the board version.
            getLockInfo(new GetLockInfoListener() {
                @Override
                public void success(int type, LockInfoEntity lockInfoEntity) {
                    // isOldVersion is true below 2.0 and supportMutliValid is true from 4.2.0;
                    // both are passed to every package.
                    boolean isOldVersion = VersionCompareUtils.compare(lockInfoEntity.getSoftVer(), "2.0") < 0;
                    boolean supportMutliValid = VersionCompareUtils.compare(lockInfoEntity.getSoftVer(), "4.2.0") >= 0;

                    Logger.d(TAG, "isOldVersion:" + isOldVersion);
                    Logger.d(TAG, "supportMutliValid:" + supportMutliValid);

                    ThreadPoolManager.getInstance().execute(() -> {
                        int startIndex = 0;
                        List<HashMap<String, Object>> subLists = null;
                        // 每次最多发送 5 条
                        while (startIndex < authInfos.size()) {
                            // Sends at most 5 entries per package: 12 entries go as 0-5, 5-10 and
                            // 10-12, where end becomes the count of entries left.
                            int end = startIndex + 5;
                            if (end > authInfos.size()) {
                                end = authInfos.size() - startIndex;
                            } else {
                                end = 5;
                            }
                            subLists = authInfos.subList(startIndex, startIndex + end);

                            // auctualTime is in milliseconds and is sent as seconds; updateTime is
                            // passed as given.
                            BatchWriteAuthInfoPackage waip = new BatchWriteAuthInfoPackage(updateTime, auctualTime / 1000, unlockType, subLists, isOldVersion, supportMutliValid);
                            byte[] responseData = mHolyReader.sendCmd(waip, mAuthInfo);
                            startIndex = startIndex + 5;
                            if (responseData != null && responseData.length > 0) {
                                // Reply 30 moves straight to the next batch; other replies end the
                                // write with byte 1 as the code, and no reply with code 6.
                                if (responseData[0] == 30) {
                                    continue;
                                }
                                if (writeAuthInfoListener != null) {
                                    writeAuthInfoListener.fail(responseData[1], AppParams.getNameByType(responseData[1]));
                                    return;
                                }
                            } else if (writeAuthInfoListener != null) {
                                writeAuthInfoListener.fail(6, AppParams.getNameByType(6));
                                return;
                            }
                            SystemClock.sleep(500);
                        }
                        // Success is reported once the loop has gone through every batch.
                        if (writeAuthInfoListener != null) {
                            writeAuthInfoListener.success(0, null);
                        }
                    });
                }

                @Override
                public void fail(int code, String msg) {
                    if (writeAuthInfoListener != null) {
                        // A failed lock-info read is reported as code 6, not with its own code.
                        writeAuthInfoListener.fail(6, AppParams.getNameByType(6));
                    }
                }
            });
        }
    }

    /*
     * 激活一次，保持设备醒着的
     */
    @Override
    public void keepRouse(final KeepRouseListener keepRouseListener) {

        // Sends one query package to keep the board awake and reports success whatever the reply,
        // even none. The listener may be null.
        if (!this.mBleManager.isConnect()) {
            if (keepRouseListener != null) {
                keepRouseListener.fail(7, AppParams.getNameByType(7));
            }
            return;
        }
        ThreadPoolManager.getInstance().execute(() -> {
            QueryReadICCardFingeriprintPackage qrp = new QueryReadICCardFingeriprintPackage();
            mHolyReader.sendCmd(qrp, mAuthInfo);
            if (keepRouseListener != null) {
                keepRouseListener.success(0, null);
            }
        });
    }

    /*
     *  设置工作模式
     */
    @Override
    public void setConfig(int workMode, int nbMode, int wakeupInterval, int vol, int tamperswitch, boolean isAutoIDCard, boolean isAutoFinger, boolean clearPower, boolean clearOffLine, boolean isRemind,
                          SetConfigListener setConfigListener) {
        if (!this.mBleManager.isConnect()) {
            setConfigListener.fail(7, AppParams.getNameByType(7));
            return;
        }
        // Builds the option bits: each false flag sets its bit (0x01 auto ID card, 0x02 auto
        // finger, 0x04 clear power, 0x08 clear offline, 0x20 remind), and 0x10 is always set. With
        // every flag true the value is 16; with every flag false it is 63.
        int optional = 0;
        if (!isAutoIDCard) {
            optional += 0x01;
        }

        if (!isAutoFinger) {
            optional += 0x02;
        }

        if (!clearPower) {
            optional += 0x04;
        }

        if (!clearOffLine) {
            optional += 0x08;
        }

        optional += 0x10;
        if (!isRemind) {
            optional += 0x20;
        }

        // Goes straight to the Integer overload without reading the lock info.
        setConfig(workMode, nbMode, wakeupInterval, vol, tamperswitch, optional, setConfigListener);
    }

    /*
     *  设置工作模式
     */
    @Override
    public void setConfig(final int workMode, final int nbMode, final int wakeupInterval, final int vol, final int tamperswitch, final SetConfigListener setConfigListener) {
        if (!this.mBleManager.isConnect()) {
            setConfigListener.fail(7, AppParams.getNameByType(7));
            return;
        } else {
            getLockInfo(new GetLockInfoListener() {

                @Override
                public void success(int type, LockInfoEntity lockInfoEntity) {
                    // Boards at 4.2.9 or later get their current options value back unchanged;
                    // older ones get null.
                    if (VersionCompareUtils.compare(lockInfoEntity.getSoftVer(), "4.2.9") >= 0) {
                        setConfig(workMode, nbMode, wakeupInterval, vol, tamperswitch, lockInfoEntity.getOptional(), setConfigListener);
                    } else {
                        setConfig(workMode, nbMode, wakeupInterval, vol, tamperswitch, null, setConfigListener);
                    }
                }

                @Override
                public void fail(int code, String msg) {
                    // A failed lock-info read passes its code through and nothing is sent.
                    setConfigListener.fail(code, msg);
                }
            });
        }
    }

    /*
     *  设置工作模式
     */
    @Override
    public void setConfig(final int workMode, final int nbMode, final int wakeupInterval, final int vol, final int tamperswitch, final Integer optional, final SetConfigListener setConfigListener) {
        if (!this.mBleManager.isConnect()) {
            setConfigListener.fail(7, AppParams.getNameByType(7));
            return;
        }
        ThreadPoolManager.getInstance().execute(() -> {
            // optional may be null, coming from the five-argument overload on older boards. Reply
            // 34 is success.
            SetConfigPackage scp = new SetConfigPackage(workMode, nbMode, wakeupInterval, vol, tamperswitch, optional);
            byte[] responseData = mHolyReader.sendCmd(scp, mAuthInfo);
            if (responseData == null || responseData.length <= 0) {
                if (setConfigListener != null) {
                    setConfigListener.fail(6, AppParams.getNameByType(6));
                }
                return;
            } else if (responseData[0] == 34) {
                if (setConfigListener != null) {
                    setConfigListener.success(0, null);
                }
                return;
            } else {
                if (setConfigListener != null) {
                    setConfigListener.fail(responseData[1], AppParams.getNameByType(responseData[1]));
                }
            }
        });

    }

    /*
     *  配置网络参数
     */
    @Override
    public void setNetworkConfig(final String serverAddress, final int serverPort, final int serverType, final SetNetworkConfigListener setNetworkConfigListener) {
        if (setNetworkConfigListener == null) {
            // The listener is required; a null one throws on the caller's thread.
            throw new RuntimeException("lockListener is null!");
        }

        if (!this.mBleManager.isConnect()) {
            setNetworkConfigListener.fail(7, AppParams.getNameByType(7));
            return;
        }

        ThreadPoolManager.getInstance().execute(new Runnable() {
            public void run() {
                // Address, port and type go into one package; reply 35 is success, and any other
                // first byte reports byte 1.
                SetNetworkConfigPackage sncp = new SetNetworkConfigPackage().setServerAddress(serverAddress).setServerPort(serverPort).setServerType(serverType);
                byte[] responseData = mHolyReader.sendCmd(sncp, mAuthInfo);
                if (responseData == null || responseData.length <= 0) {
                    if (setNetworkConfigListener != null) {
                        setNetworkConfigListener.fail(6, AppParams.getNameByType(6));
                    }
                    return;
                } else if (responseData[0] == 35) {
                    if (setNetworkConfigListener != null) {
                        setNetworkConfigListener.success(0, null);
                    }
                    return;
                } else {
                    if (setNetworkConfigListener != null) {
                        setNetworkConfigListener.fail(responseData[1], AppParams.getNameByType(responseData[1]));
                    }
                }
            }
        });
    }

    /*
     *  查询驱动板芯片iD
     */
    @Override
    public void queryChipCode(final QueryChipCodeListener queryChipCodeListener) {
        if (queryChipCodeListener == null) {
            // The listener is required; a null one throws on the caller's thread.
            throw new RuntimeException("queryChipCodeListener is null!");
        }

        if (!this.mBleManager.isConnect()) {
            queryChipCodeListener.fail(7, AppParams.getNameByType(7));
            return;
        }

        ThreadPoolManager.getInstance().execute(new Runnable() {
            public void run() {
                QueryChipCodePackage qccp = new QueryChipCodePackage();
                byte[] responseData = mHolyReader.sendCmd(qccp, mAuthInfo);
                if (responseData == null || responseData.length <= 0) {
                    if (queryChipCodeListener != null) {
                        queryChipCodeListener.fail(6, AppParams.getNameByType(6));
                    }
                    return;
                } else if (responseData[0] == 36 && responseData.length == 9) {
                    // A 9-byte reply starting with 36 carries the chip code in bytes 1 to 8,
                    // converted with byteToString.
                    String chipNo = ByteUtils.byteToString(ByteUtils.byteCut(responseData, 1, 8));
                    if (queryChipCodeListener != null) {
                        queryChipCodeListener.success(0, chipNo);
                    }
                } else {
                    // Any other reply, including a 36 of the wrong length, reports byte 1 as the
                    // code.
                    if (queryChipCodeListener != null) {
                        queryChipCodeListener.fail(responseData[1], AppParams.getNameByType(responseData[1]));
                    }
                }
            }
        });
    }

    /*
     *  设置MAC地址
     */
    @Override
    public void setMacAddress(final String macAddress, final SetMacAddressListener setMacAddressListener) {
        if (setMacAddressListener == null) {
            throw new RuntimeException("setMacAddressListener is null!");
        }

        if (!this.mBleManager.isConnect()) {
            setMacAddressListener.fail(7, AppParams.getNameByType(7));
            return;
        }

        // The address is checked with RegularUtils before anything is sent; an empty or rejected
        // one fails with code 4 on the caller's thread.
        if (!TextUtils.isEmpty(macAddress) && RegularUtils.isMacAdress(macAddress)) {
            ThreadPoolManager.getInstance().execute(new Runnable() {
                public void run() {
                    SetMacAddressPackage smap = new SetMacAddressPackage(macAddress);
                    // Reply 37 is success; any other first byte reports byte 1 as the code.
                    byte[] responseData = mHolyReader.sendCmd(smap, mAuthInfo);
                    if (responseData == null || responseData.length <= 0) {
                        if (setMacAddressListener != null) {
                            setMacAddressListener.fail(6, AppParams.getNameByType(6));
                        }
                        return;
                    } else if (responseData[0] == 37) {
                        if (setMacAddressListener != null) {
                            setMacAddressListener.success(0, null);
                        }
                        return;
                    } else {
                        if (setMacAddressListener != null) {
                            setMacAddressListener.fail(responseData[1], AppParams.getNameByType(responseData[1]));
                        }
                    }
                }
            });
        } else {
            setMacAddressListener.fail(4, "MAC地址格式错误");
        }
    }

    /*
     *  配置防拆开关
     */
    @Override
    public void setTamperSwitch(final boolean isEnable, final SetTamperSwitchAddressListener setTamperSwitchAddressListener) {
        if (setTamperSwitchAddressListener == null) {
            throw new RuntimeException("setTamperSwitchAddressListener is null!");
        }

        if (!this.mBleManager.isConnect()) {
            setTamperSwitchAddressListener.fail(7, AppParams.getNameByType(7));
            return;
        }

        ThreadPoolManager.getInstance().execute(new Runnable() {
            public void run() {
                // The switch state goes into the package; reply 33 is success.
                SetTamperSwitchPackage stsp = new SetTamperSwitchPackage(isEnable);
                byte[] responseData = mHolyReader.sendCmd(stsp, mAuthInfo);
                if (responseData == null || responseData.length <= 0) {
                    if (setTamperSwitchAddressListener != null) {
                        setTamperSwitchAddressListener.fail(6, AppParams.getNameByType(6));
                    }
                    return;
                } else if (responseData[0] == 33) {
                    if (setTamperSwitchAddressListener != null) {
                        setTamperSwitchAddressListener.success(0, null);
                    }
                    return;
                } else {
                    if (setTamperSwitchAddressListener != null) {
                        setTamperSwitchAddressListener.fail(responseData[1], AppParams.getNameByType(responseData[1]));
                    }
                }
            }
        });
    }

    /*
     *  获取工厂测试信息
     */
    @Override
    public void getFactoryTestInfo(final GetFactoryTestInfoListener getFactoryTestInfoListener) {
        if (getFactoryTestInfoListener == null) {
            throw new RuntimeException("getFactoryTestInfoListener is null!");
        }

        if (!this.mBleManager.isConnect()) {
            getFactoryTestInfoListener.fail(7, AppParams.getNameByType(7));
            return;
        }

        ThreadPoolManager.getInstance().execute(new Runnable() {
            public void run() {
                GetFactoryTestInfoPackage gftip = new GetFactoryTestInfoPackage();
                // Reply 38 carries the test data; any other first byte reports byte 1 as the code.
                byte[] responseData = mHolyReader.sendCmd(gftip, mAuthInfo);
                if (responseData == null || responseData.length <= 0) {
                    if (getFactoryTestInfoListener != null) {
                        getFactoryTestInfoListener.fail(6, AppParams.getNameByType(6));
                    }
                } else if (responseData[0] == 38) {
                    if (getFactoryTestInfoListener != null) {
                        try {
                            FactoryTestInfo factoryTestInfo = new FactoryTestInfo();
                            // Byte 1 non-zero means enabled, followed by nine 4-byte counters at
                            // offsets 2 to 34; any exception while decoding reports code 4.
                            factoryTestInfo.setEnable((responseData[1] != 0));
                            factoryTestInfo.setTestTimes(ByteUtils.byteArrayToInt(ByteUtils.byteCut(responseData, 2, 4)));
                            factoryTestInfo.setTestTime(ByteUtils.byteArrayToInt(ByteUtils.byteCut(responseData, 6, 4)));
                            factoryTestInfo.setNbSuccessTimes(ByteUtils.byteArrayToInt(ByteUtils.byteCut(responseData, 10, 4)));
                            factoryTestInfo.setNbFailTimes(ByteUtils.byteArrayToInt(ByteUtils.byteCut(responseData, 14, 4)));
                            factoryTestInfo.setFingerprintTimes(ByteUtils.byteArrayToInt(ByteUtils.byteCut(responseData, 18, 4)));
                            factoryTestInfo.setTouchKeyTimes(ByteUtils.byteArrayToInt(ByteUtils.byteCut(responseData, 22, 4)));
                            factoryTestInfo.setRfCardTimes(ByteUtils.byteArrayToInt(ByteUtils.byteCut(responseData, 26, 4)));
                            factoryTestInfo.setNbMaxSignal(ByteUtils.byteArrayToInt(ByteUtils.byteCut(responseData, 30, 4)));
                            factoryTestInfo.setNbMinSignal(ByteUtils.byteArrayToInt(ByteUtils.byteCut(responseData, 34, 4)));
                            getFactoryTestInfoListener.success(0, factoryTestInfo);
                        } catch (Exception e) {
                            getFactoryTestInfoListener.fail(4, AppParams.getNameByType(4));
                        }
                    }
                } else {
                    if (getFactoryTestInfoListener != null) {
                        getFactoryTestInfoListener.fail(responseData[1], AppParams.getNameByType(responseData[1]));
                    }
                }
            }
        });
    }

    /*
     *  日志开关
     */

    @Override
    public void setLogSwitch(final boolean isEnable, final SetLogSwitchListener setLogSwitchListener) {
        if (setLogSwitchListener == null) {
            throw new RuntimeException("setLogSwitchListener is null!");
        }

        if (!this.mBleManager.isConnect()) {
            setLogSwitchListener.fail(7, AppParams.getNameByType(7));
            return;
        }

        ThreadPoolManager.getInstance().execute(new Runnable() {
            public void run() {
                // The switch is sent as 1 or 0; reply 39 is success.
                SetLogSwitchPackage slsp = new SetLogSwitchPackage((isEnable ? 1 : 0));
                byte[] responseData = mHolyReader.sendCmd(slsp, mAuthInfo);
                if (responseData == null || responseData.length <= 0) {
                    if (setLogSwitchListener != null) {
                        setLogSwitchListener.fail(6, AppParams.getNameByType(6));
                    }
                    return;
                } else if (responseData[0] == 39) {
                    if (setLogSwitchListener != null) {
                        setLogSwitchListener.success(0, null);
                    }
                    return;
                } else {
                    if (setLogSwitchListener != null) {
                        setLogSwitchListener.fail(responseData[1], AppParams.getNameByType(responseData[1]));
                    }
                }
            }
        });
    }

    /*
     * 写指纹数据
     */
    @Override
    public void writeFingerprintData(final long id, final int fingerId, final byte[] fingerprintData, final WriteFingerprintListener writeFingerprintListener) {
        if (writeFingerprintListener == null) {
            throw new RuntimeException("writeFingerprintListener is null!");
        }

        // Null data throws on the caller's thread, like a null listener.
        if (fingerprintData == null) {
            throw new RuntimeException("fingerprint data is null!");
        }

        if (!this.mBleManager.isConnect()) {
            writeFingerprintListener.fail(7, AppParams.getNameByType(7));
            return;
        }
        Logger.i(TAG, "writeFingerprintData begin !");
        ThreadPoolManager.getInstance().execute(() -> {
            List<byte[]> datas = new ArrayList<byte[]>();
            int offset = 0;
            // 按 220 字节分包，最后一包补零
            while (offset < fingerprintData.length) {
                // Cuts 220-byte packets and zero-pads the last: 500 bytes give 220, 220 and 60
                // plus 160 zeros, while 440 bytes give two full packets with no padding.
                if ((offset + 220) < fingerprintData.length) {
                    datas.add(ByteUtils.byteCut(fingerprintData, offset, 220));
                } else {
                    byte[] ds = ByteUtils.byteCut(fingerprintData, offset);
                    if (ds.length == 220) {
                        datas.add(ds);
                    } else {
                        byte[] temps = new byte[220];
                        System.arraycopy(ds, 0, temps, 0, ds.length);
                        datas.add(temps);
                    }
                }
                offset += 220;
            }
            Logger.i(TAG, "finger print part size :" + datas.size());
            // Sends all packets on this pool thread; the log line after it runs once
            // writeFingerprint returns.
            writeFingerprint(id, fingerId, writeFingerprintListener, datas, 0);
            Logger.i(TAG, "end write...");
        });
    }

    /**
     * Sends every packet in order. Any failed packet restarts the set from the first, with the
     * attempt count raised, so there are three attempts in all, counting the first call with times
     * 0.
     */
    private void writeFingerprint(final long id,
                                  final int fingerId,
                                  final WriteFingerprintListener writeFingerprintListener,
                                  final List<byte[]> datas,
                                  final int times) {
        int retryTimes = times;
        // times 0 makes retryTimes 1; a retry happens only while it is below 3.
        retryTimes++;
        byte[] writeData;
        int writeSize;
        Logger.i(TAG, "begin write... retry:" + retryTimes);
        for (int msgIndex = 0; msgIndex < datas.size(); ) {
            writeData = datas.get(msgIndex);
            writeSize = msgIndex + 1;
            Logger.i(TAG, "write->size:" + writeData.length);
            // Each packet carries the id, the bytes from index 2 on of the fingerId int array, the
            // packet count, its 1-based number, and its length cut the same way.
            WriteFingerprintDataPackage wfdp = new WriteFingerprintDataPackage(
                    id,
                    ByteUtils.byteCut(ByteUtils.intToByteArray(fingerId), 2),
                    datas.size(),
                    writeSize,
                    ByteUtils.byteCut(ByteUtils.intToByteArray(writeData.length), 2),
                    writeData);
            byte[] responseData = mHolyReader.sendCmd(wfdp, mAuthInfo);
            // No reply restarts the whole set while attempts remain, else reports code 6.
            if (responseData == null || responseData.length <= 0) {
                Logger.i(TAG, "write error!");
                if (retryTimes < 3) {
                    writeFingerprint(id, fingerId, writeFingerprintListener, datas, retryTimes);
                } else {
                    writeFingerprintListener.fail(6, AppParams.getNameByType(6));
                }
                return;
            } else if (responseData[0] == 40) {
                Logger.i(TAG, "write ok! " + ByteUtils.byteToString(wfdp.getData()));
                // Progress is per packet: with 3 packets it reports 33, 66 and 100, and it
                // restarts from low values on a retry.
                int progress = (writeSize * 100 / datas.size());
                writeFingerprintListener.progress(progress);
                if (msgIndex == datas.size() - 1) {
                    // The last packet must get a 6-byte reply with byte 5 equal to 1; otherwise
                    // the whole set is sent again.
                    if (responseData.length == 6 && responseData[5] == ((byte) 1)) {
                        // 下载进度 100 %
                        writeFingerprintListener.success(0x02, "指纹数据写入完成");
                    } else {
                        if (retryTimes < 3) {
                            writeFingerprint(id, fingerId, writeFingerprintListener, datas, retryTimes);
                        } else {
                            // On the last attempt, byte 1 is reported when the reply has one,
                            // otherwise code 6.
                            if (responseData.length > 1) {
                                writeFingerprintListener.fail(responseData[1], AppParams.getNameByType(responseData[1]));
                            } else {
                                writeFingerprintListener.fail(6, AppParams.getNameByType(6));
                            }
                        }
                    }
                    return;
                }
            } else {
                // A first byte other than 40 counts as a failed packet and follows the same retry
                // rule.
                Logger.i(TAG, "write error!");
                if (retryTimes < 3) {
                    writeFingerprint(id, fingerId, writeFingerprintListener, datas, retryTimes);
                } else {
                    if (responseData.length > 1) {
                        writeFingerprintListener.fail(responseData[1], AppParams.getNameByType(responseData[1]));
                    } else {
                        writeFingerprintListener.fail(6, AppParams.getNameByType(6));
                    }
                }
                return;
            }
            // msgIndex advances to the next packet only after a reply of 40.
            msgIndex = writeSize;
        }
    }

    /*
     *  读取指纹数据
     */
    @Override
    public void readFingerprintFeature(final int fingerIndex, final ReadFingerFeatureListener readFingerprintFeature) {
        if (readFingerprintFeature == null) {
            throw new RuntimeException("writeFingerprintListener is null!");
        }

        // A negative index throws before any link check.
        if (fingerIndex < 0) {
            throw new RuntimeException("fingerNo data error!");
        }

        if (!this.mBleManager.isConnect()) {
            readFingerprintFeature.fail(7, AppParams.getNameByType(7));
            return;
        }

        ThreadPoolManager.getInstance().execute(() -> {
            // The feature is read in 3 numbered parts into a 10240-byte buffer.
            int printSize = 3;
            byte[] fingerprintData = new byte[10240];
            int fingerLength = 0;
            byte[] responseData;
            for (int i = 0; i < printSize; i++) {
                try {
                    ReadFingerFeaturePackage rffp = new ReadFingerFeaturePackage(fingerIndex, printSize, i + 1);
                    responseData = mHolyReader.sendCmd(rffp, mAuthInfo);
                    // A reply must be longer than 7 bytes, since the data starts at index 7.
                    if (responseData == null || responseData.length <= 7) {
                        if (readFingerprintFeature != null) {
                            readFingerprintFeature.fail(6, AppParams.getNameByType(6));
                        }
                        return;
                    } else if (responseData[0] == 42) {
                        // Bytes 5 and 6 give the part length, and that many bytes from index 7 are
                        // appended after the earlier parts.
                        byte[] part = ByteUtils.byteCut(responseData, 7, ByteUtils.byteArrayToShort(ByteUtils.byteCut(responseData, 5, 2)));
                        System.arraycopy(part, 0, fingerprintData, fingerLength, part.length);
                        fingerLength += part.length;
                        if (i == printSize - 1) {
                            // Only after the last part is the joined data, cut to its total
                            // length, reported with type 0x02.
                            readFingerprintFeature.success(0x02, ByteUtils.byteCut(fingerprintData, 0, fingerLength));
                        }
                    } else {
                        if (readFingerprintFeature != null) {
                            readFingerprintFeature.fail(responseData[1], AppParams.getNameByType(responseData[1]));
                        }
                        return;
                    }
                } catch (Exception e) {
                    // Any exception while reading or joining a part reports code 4 and stops.
                    if (readFingerprintFeature != null) {
                        readFingerprintFeature.fail(4, AppParams.getNameByType(4));
                    }
                    return;
                }
            }
        });
    }

    /*
     *  读取指纹图象
     */
    @Override
    public void readFingerprintImage(final int fingerIndex, final ReadFingerImageListener readFingerprintImageListener) {
        if (readFingerprintImageListener == null) {
            throw new RuntimeException("ReadFingerImageListener is null!");
        }

        if (fingerIndex < 0) {
            throw new RuntimeException("fingerNo data error!");
        }

        if (!this.mBleManager.isConnect()) {
            readFingerprintImageListener.fail(7, AppParams.getNameByType(7));
            return;
        }

        ThreadPoolManager.getInstance().execute(() -> {
            // The image comes in 26 parts into a buffer of 1024 * 100 bytes, decoded like the
            // feature parts but with reply 43.
            int printSize = 26;
            byte[] fingerprintData = new byte[1024 * 100];
            int fingerLength = 0;
            byte[] responseData;

            for (int i = 0; i < printSize; i++) {
                try {
                    ReadFingerImagePackage rffp = new ReadFingerImagePackage(fingerIndex, printSize, i + 1);
                    responseData = mHolyReader.sendCmd(rffp, mAuthInfo);
                    if (responseData == null || responseData.length <= 7) {
                        if (readFingerprintImageListener != null) {
                            readFingerprintImageListener.fail(6, AppParams.getNameByType(6));
                        }
                        return;
                    } else if (responseData[0] == 43) {
                        // Part length from bytes 5 and 6, data from index 7, appended in part
                        // order.
                        byte[] part = ByteUtils.byteCut(responseData, 7, ByteUtils.byteArrayToShort(ByteUtils.byteCut(responseData, 5, 2)));
                        System.arraycopy(part, 0, fingerprintData, fingerLength, part.length);
                        fingerLength += part.length;
                        if (i == printSize - 1) {
                            // The joined image is reported with type 0x02 only after part 26
                            // arrives.
                            readFingerprintImageListener.success(0x02, ByteUtils.byteCut(fingerprintData, 0, fingerLength));
                        }
                    } else {
                        if (readFingerprintImageListener != null) {
                            readFingerprintImageListener.fail(responseData[1], AppParams.getNameByType(responseData[1]));
                        }
                        return;
                    }
                } catch (Exception e) {
                    if (readFingerprintImageListener != null) {
                        readFingerprintImageListener.fail(4, AppParams.getNameByType(4));
                    }
                    return;
                }
            }
        });
    }

}
