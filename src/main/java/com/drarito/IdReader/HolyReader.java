/*
 * Gives the app card reading through one ReadCardUtils, which the constructor creates and the
 * delegating methods use. Configuration calls (app id and key, server domain, buffer flag, device
 * serial, data-transfer listener) pass through to it. nfcReadCard and bluetoothReadCard then start
 * a read that reports through OnReadCardListener. The sendCmd overloads forward raw command bytes
 * with an AuthInfo and return the reply. getReadData builds a command locally, and the RESULT_ and
 * STEP_ fields are public integer codes.
 */
package com.drarito.IdReader;

import android.content.Context;
import android.content.Intent;

import com.drarito.IdReader.ble.entity.AuthInfo;
import com.drarito.IdReader.ble.param.AppParams;
import com.drarito.IdReader.ble.utils.ByteUtils;
import com.drarito.IdReader.utils.Logger;
import com.drarito.IdReader.utils.ReadCardUtils;
import com.drarito.IdReader.utils.SPUtils;

public class HolyReader {
    private static final String TAG = "HolyReader";
	public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_CARD_DISCONNECT = 1;
    public static final int RESULT_NETWORK_TIMEOUT = 2;
    public static final int RESULT_DEVICE_NOFIND = 3;
    public static final int RESULT_AVATAR_ERROR = 4;
    public static final int RESULT_QUEUE_WAITING = 5;
    public static final int RESULT_UNSUPPORTED_CARD = 6;
    public static final int RESULT_CANT_GET_PORTRAIT = 7;
    public static final int RESULT_JSON_ERROR = 8;
    public static final int RESULT_DEVICE_DISABLE = 9;
    public static final int RESULT_DEVICE_OWNER_ERR = 10;
    public static final int RESULT_CURRENT_ACCESS_DENY = 11;
    public static final int RESULT_PARAM_INVALID = 12;
    public static final int RESULT_STOP_READ = 14;
    public static final int RESULT_USER_CANCEL = -4;
    public static final int RESULT_TIMEOUT_ERROR = -5;

    public static final int RESULT_LOG_MSG = 15;
    //自定义返回码
    public static final int RESULT_CUSTOM_CODE = -1;
    public static final int RESULT_FINDCARD_NO_CARD = 98;
    public static final int RESULT_NFC_CONTACT_PROBLEM = 209;   //nfc接口调用失败
    public static final int RESULT_BLUE_CONTACT_PROBLEM = 212; //蓝牙接口调用失败
    public static final int RESULT_NFC_SERVER_ERR = 210;        //NFC交互服务端失败
    public static final int RESULT_BLUE_SERVER_ERR = 211;         //蓝牙交互服务端失败
    public static final int RESULT_BLUE_TRANSCEIVER_DATA_ERR = 123;
    public static final int RESULT_APDU_TRANSCEIVER_DATA_ERR = 222;
    public static final int RESULT_CLOSE_EID_ERR = 221;
    public static final int RESULT_OPEN_EID_ERR = 220;
    public static final int RESULT_NFC_TRANSCEIVER_DATA_ERR = 120; //NFC读证信息阶段失败
    public static final int RESULT_NFC_VERIFY_SEND_ERR = 121; //NFC验证过程中发送失败
    public static final int RESULT_NFC_VERIFY_RECV_ERR = 122; //NFC验证过程中接受失败
    public static final int RESULT_BLUE_VERIFY_SEND_ERR = 124; //蓝牙验证过程中发送失败
    public static final int RESULT_BLUE_VERIFY_RECV_ERR = 125; //蓝牙验证过程中接受失败
    public static final int RESULT_REQ_HTTP_CMD_ERR = 223;
    public static final int RESULT_REQ_HTTP_USERINFO_ERR = 224;

    //8云端返回指令码
    public static final int RESULT_CMD2_RESULT6 = 206;
    public static final int RESULT_REGISTER_STEP_FAIL = 112;
    public static final int RESULT_CHECKINFO_FAIL = 111;
    public static final int RESULT_PREPARE_FAIL = 113;

    public static final int BLUETOOTH_DEV_NORMAL = 0;    //4蓝牙仪状态

    private Context mContext;
    public ReadCardUtils mReadCardUtils;

    public final static int STEP_OPEN_DEVICE = 1;//公共，蓝牙和NFC都在Step_1进行开启连接蓝牙/NFC，进入下一步
    public final static int STEP_BEFORE_NET_CONNECT = 2;//蓝牙和NFC都在Step_2连接服务器之前做准备
    public final static int STEP_NET_CONNECT = 3;//都在Step_3下连接服务器（NFC的第一次连接服务器 蓝牙发完认证指令之后的第一次连接服务器）第一次连接服务器PT 
    public final static int STEP_GET_NFC_CARDINFO = 4;//NFC在Step_4下获得读卡指令，发送证卡数据
    public final static int STEP_GET_BLUE_CARDINFO = 5;//蓝牙仪在Step_5发送校验指令
    public final static int STEP_GET_UUID = 18;
    public final static int STEP_FIND_CARD = 19;
    public final static int STEP_REGISTER_STEP = 21;
    public final static int STEP_AVATAR = 27;


    private String mTransactionId;


    /**
     * The listener is handed to ReadCardUtils at once and also stored for bluetoothReadCard, which
     * passes this field, so it passes null if the listener was never set.
     */
    public void setDataTransferListener(BLEDataTransferListener dataTransferListener){
        this.dataTransferListener = dataTransferListener;
        mReadCardUtils.setBleDataTransferListener(dataTransferListener);
    }

    /**
     * ver, the intent and the listener go straight to ReadCardUtils.nfcReadCard, and any exception
     * from it propagates.
     */
    public void nfcReadCard(String ver, Intent intent, OnReadCardListener onReadCardListener) throws Exception {
        mReadCardUtils.nfcReadCard(ver, intent, onReadCardListener);
    }

    /**
     * The context is kept for ReadCardUtils here and for SPUtils in sendCmd.
     */
    public HolyReader(Context context) {
        this.mContext = context;
        mReadCardUtils = new ReadCardUtils(mContext);
        Logger.d(TAG,"Version:Drarito_2.0.18");
    }

    /**
     * Writes the static AppParams fields, so the id and key apply to every HolyReader, then gives
     * them to this instance's ReadCardUtils.
     */
    public void SetAppidKey(String appid, String appkey){
        AppParams.APPID = appid;
        AppParams.APPKEY = appkey;
        if(mReadCardUtils!=null) {
            mReadCardUtils.SetAppidKey(appid,appkey);
        }
    }

    public void setDomainServer(String domainServer){
        mReadCardUtils.setServerDomain(domainServer);
    }

    public void SetBufFlg(boolean setBufErr){
        mReadCardUtils.SetBufFlg(setBufErr);
    }

    public void bluetoothReadCard(String mac_address, OnReadCardListener onReadCardListener,int pin) throws Exception {
         mReadCardUtils.bluetoothReadCard(mac_address, dataTransferListener, onReadCardListener,pin);
    }

    /**
     * The raw command that starts an ID-card read on the lock's reader: 0x0A, then the id code in
     * ASCII. LockManager.readIDCard writes it as it is and then polls for the card.
     */
    public byte[] getReadData(String idCode) {
        // A null idCode gives the one-byte command {0x0A}, and "AB" gives 0x0A 0x41 0x42.
        // Non-ASCII characters become '?' under US_ASCII encoding.
        byte[] code = idCode == null ? new byte[0] : idCode.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        byte[] cmd = new byte[code.length + 1];
        cmd[0] = 0x0A;
        System.arraycopy(code, 0, cmd, 1, code.length);
        return cmd;
    }

    /**
     * Plain pass-through with no logging or locking, unlike the Package overload.
     */
    public byte[] sendCmd(byte[] bytes, AuthInfo info) {

        byte[] rs = mReadCardUtils.sendCmd(bytes, info);

        return rs;
    }
    /**
     * Synchronized, so concurrent calls on one reader send and wait one at a time. It logs the
     * sent and received bytes and measures the round trip in milliseconds.
     */
    public synchronized byte[] sendCmd(com.drarito.IdReader.ble.protocol.Package pack, AuthInfo info) {
        Logger.d(TAG, "send data=" + ByteUtils.byteToString(pack.getData()));
        long startTime = System.currentTimeMillis();

        byte[] rs = mReadCardUtils.sendCmd(pack.getData(), info);
        // The elapsed time covers only the ReadCardUtils call, not the logging before it.
        long time = System.currentTimeMillis() - startTime;

        String key = ByteUtils.byteToString(pack.getData());
        String value = "sendCmd：" + ByteUtils.byteToString(pack.getData()) + "  \n===============耗时：" + time + "ms";

        // Stores the timing text through SPUtils, keyed by the text form of the sent bytes.
        SPUtils.getInstance(mContext).put(key,value);
        Logger.e(TAG,value);

        Logger.d(TAG, "receive data=" + ByteUtils.byteToString(rs));

        return rs;
    }

    private BLEDataTransferListener dataTransferListener;

    public void SetDeviceInfo(String DeviceId){
        mReadCardUtils.SetSerial(DeviceId);
    }

}
