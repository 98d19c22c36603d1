/*
 * Declares the commands a caller sends to a connected lock through LockManager. Every method
 * returns void; apart from setParams, each takes a listener as its last parameter and the outcome
 * arrives there through success or fail, so a caller waits on the listener rather than on the
 * call. Several commands come in overloads that differ in how much they let the caller set, such
 * as getUnlockLog, setConfig, writeAuthInfo, batchWriteAuthInfo and firewareUpdate.
 */
package com.drarito.IdReader.ble;

import com.drarito.IdReader.ble.entity.AuthInfo;
import com.drarito.IdReader.ble.listener.ClearOpenLogListener;
import com.drarito.IdReader.ble.listener.ClockAlignmentListener;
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
import com.drarito.IdReader.ble.listener.WriteFingerprintListener;
import com.drarito.IdReader.ble.protocol.UserAccreditItem;

import java.util.HashMap;
import java.util.List;

/**
 * The lock commands that LockManager offers; see LockManager for what each one does.
 */
public interface ILockManager {

    /**
     * Takes no listener, so nothing reports whether the values were accepted.
     */
    void setParams(String appId, String appKey, String uuid, String os, String ua);

    void unlock(int second, UnLockListener unLockListener);

    void lock(int second, LockListener lockListener);

    /**
     * serverType is an Integer, so a caller can pass null; initInstall takes no server type but a
     * new secret key alongside the current one.
     */
    void initFactory(String lockno, String secrytKey, String serverAddress, int serverPort, Integer serverType, InitFactoryListener initFactoryListener);

    void initInstall(String lockno, String secrytKey, String newSecrytKey, String serverAddress, int serverPort, InitInstallListener initInstallListener);

    /**
     * The reply arrives as a LockInfoEntity whose later fields stay 0 or null when the lock's
     * reply is shorter.
     */
    void getLockInfo(GetLockInfoListener getLcokInfoListener);

    void showMsg(int showMsgType, ShowMsgListener showMsgListener);

    void removeAutoInfo(int beginPosition, int endPosition, int type, RemoveAutoInfoListener removeAutoInfoListener);

    /**
     * type picks the reply form on GetUnLockLogListener: 1 gives the record count through
     * success(int, int), 2 the records as a list through success(int, List).
     */
    void getUnlockLog(int type, int beginPosion, int endPosition, GetUnLockLogListener getOpenLogListener);

    void getUnlockLog(int type, GetUnLockLogListener getOpenLogListener);

    void clearUnlockLog(int beginPosition, int endPosition, ClearOpenLogListener clearOpenLogListener);

    void clockAlignment(long nowTime, ClockAlignmentListener clockAlignmentListener);

    void stopReadIDCard(StopReadIDCardListener stopReadIdCardListener);

    void stopReadEID(StopReadEIDListener stopReadEIDListener);

    /**
     * Progress arrives on ReadIDCardListener in two forms, progress(what, msg, countDown) for the
     * read steps and progress(pct) for the lock's percentage, then the IdCard through success.
     */
    void readIDCard(String idCode, ReadIDCardListener readIDCardListener);

    /**
     * Success here only confirms the read mode; the card UID or fingerprint id itself comes
     * through queryReadICCardFingerprint.
     */
    void readICCardFingerprint(int type, ReadICCardFingerprintListener readIDCardFingerprintListener);

    void stopReadICCardFingerprint(StopReadICCardFingerprintListener readIDCardFingerprintListener);

    void readEID(ReaderEIDListener readerEIDListener);

    void queryReadICCardFingerprint(QueryReadICCardFigerprintListener readIDCardListener);

    void verifyAuthorization(int level, AuthInfo mAuthInfo, VerifyAuthorizationListener verifyAuthorizationListener);

    /**
     * The two overloads take the image either as bytes or as a file path; the listener gets
     * percent progress while the image is written and success only after the lock restarts into
     * it.
     */
    void firewareUpdate(String version, byte[] data, FirewareUpdateListener firewareUpdateListener);

    void firewareUpdate(String version, String filePah, FirewareUpdateListener firewareUpdateListener);

    void enableUser(int typeId, int fingerId, int isEnable, EnableUserListener enableUserListener);

    void writeAuthInfo(int authType, int typeId, int userId, long startTime, long endTime, long autualStartTime, long scheduleTime, int useType, byte[] ids, WriteAuthInfoListener addAuthInfoListener);

    /**
     * Takes two type ids and two id arrays where the other overload takes one of each.
     */
    void writeAuthInfo(int authType, int typeId1, int typeId2, int userId, long startTime, long endTime, long autualStartTime, long scheduleTime, int useType, byte[] ids1, byte[] ids2, WriteAuthInfoListener addAuthInfoListener);

    /**
     * The batch forms take the users either as UserAccreditItem objects or as maps of named
     * fields, with updateTime, auctualTime and unlockType given once for the whole batch.
     */
    void batchWriteAuthInfo(List<UserAccreditItem> userAccreditItems, long updateTime, long auctualTime, int unlockType, WriteAuthInfoListener writeAuthInfoListener);

    void batchWriteAuthInfo(long updateTime, long auctualTime, int unlockType, List<HashMap<String, Object>> authInfos, WriteAuthInfoListener writeAuthInfoListener);

    void keepRouse(KeepRouseListener keepRouseListener);

    /**
     * Three overloads: this one takes every flag, the five-int form takes no flags, and the next
     * one adds optional, boxed so a caller can pass null.
     */
    void setConfig(int workMode, int nbMode, int wakeupInterval, int vol, int tamperswitch, boolean isAutoIDCard, boolean isAutoFinger, boolean clearPower, boolean clearOffLine, boolean isRemind, SetConfigListener setConfigListener);

    void setConfig(int workMode, int nbMode, int wakeupInterval, int vol, int tamperswitch, SetConfigListener setConfigListener);

    void setConfig(int workMode, int nbMode, int wakeupInterval, int vol, int tamperswitch, Integer optional, SetConfigListener setConfigListener);

    void setNetworkConfig(String serverAddress, int serverPort, int serverType, SetNetworkConfigListener setNetworkConfigListener);

    void queryChipCode(QueryChipCodeListener queryChipCodeListener);

    void setMacAddress(String macAddress, SetMacAddressListener setMacAddressListener);

    void setTamperSwitch(boolean isEnable, SetTamperSwitchAddressListener setTamperSwitchAddressListener);

    void getFactoryTestInfo(GetFactoryTestInfoListener getFactoryTestInfoListener);

    void setLogSwitch(boolean isEnable, SetLogSwitchListener setLogSwitchListener);

    void writeFingerprintData(long id, int fingerId, byte[] fingerprintData, WriteFingerprintListener writeFingerprintListener);

    /**
     * Both fingerprint reads return raw bytes through their listeners, a template for
     * readFingerprintFeature and an image for readFingerprintImage.
     */
    void readFingerprintFeature(int fingerIndex, ReadFingerFeatureListener readFingerprintFeature);

    void readFingerprintImage(int fingerIndex, ReadFingerImageListener readFingerprintImageListener);
}
