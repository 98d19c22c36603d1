package com.drarito.IdReader.utils;

import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drarito.IdReader.BLEDataTransferListener;
import com.drarito.IdReader.BLEReceiveDataListener;
import com.drarito.IdReader.DataDecoderTestEx;
import com.drarito.IdReader.DataPackage;
import com.drarito.IdReader.HolyConstant;
import com.drarito.IdReader.HolyReader;
import com.drarito.IdReader.OnReadCardListener;
import com.drarito.IdReader.ble.entity.AuthInfo;
import com.drarito.IdReader.ble.utils.ThreadPoolManager;
import com.drarito.IdReader.controller.CommunicationUtils;
import com.drarito.IdReader.controller.IsoDepController_CPP;
import com.drarito.IdReader.domain.IdCard;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The reader and transport engine behind HolyReader. Lock commands go out through the BLE
 * transport and wait for the lock's reply. An ID card is read with the ID-reader server over TCP
 * (DataPackage frames): the client sends SERVER_CMD_START, the server sends card commands
 * (SERVER_CMD_CARD), the client passes each to the card, over NFC or through the lock with
 * CMD_CARD_RELAY, and returns the card's answer, until the server sends the identity
 * (SERVER_CMD_RESULT).
 */
public class ReadCardUtils {
    private static final String TAG = "ReadCardUtils";
    private static final long SEND_TIMEOUT = 5000;

    /** Lock command carrying one card APDU after this byte; the lock answers this byte and the card's answer. */
    public static final byte CMD_CARD_RELAY = 0x13;
    /** DataPackage command ids between the client and the ID-reader server. */
    public static final int SERVER_CMD_START = 1;
    public static final int SERVER_CMD_CARD = 2;
    public static final int SERVER_CMD_RESULT = 3;

    private Context mContext;
    private BLEDataTransferListener mTransferListener;
    private final LinkedBlockingQueue<byte[]> mReplies = new LinkedBlockingQueue<>();
    private AuthInfo mAuthInfo;
    private String mAppid;
    private String mAppkey;
    private String mServerDomain;
    private boolean mBufFlg;
    private String mSerial;

    /** One card exchange: the card's answer to an APDU, or null when the card does not answer. */
    private interface CardChannel {
        byte[] transceive(byte[] apdu);
    }

    public ReadCardUtils(Context context) {
        this.mContext = context;
    }

    public void setBleDataTransferListener(BLEDataTransferListener listener) {
        this.mTransferListener = listener;
        if (listener != null) {
            listener.setReceiveDataListener(new BLEReceiveDataListener() {
                @Override
                public void receive(byte[] data) {
                    if (data != null) {
                        mReplies.offer(data);
                    }
                }
            });
        }
    }

    /**
     * Sends one payload to the lock and waits for its next reply. Returns null when the link is
     * down or no reply comes within SEND_TIMEOUT. One exchange at a time, since replies are
     * matched to commands by order only.
     */
    public synchronized byte[] sendCmd(byte[] data, AuthInfo info) {
        BLEDataTransferListener l = mTransferListener;
        if (l == null || !l.isConnect()) {
            return null;
        }
        if (info != null) {
            mAuthInfo = info;
        }
        mReplies.clear();
        l.sendData(data);
        try {
            return mReplies.poll(SEND_TIMEOUT, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    public void SetAppidKey(String appid, String appkey) {
        this.mAppid = appid;
        this.mAppkey = appkey;
    }

    public void setServerDomain(String domain) {
        this.mServerDomain = domain;
    }

    public void SetBufFlg(boolean bufFlg) {
        this.mBufFlg = bufFlg;
    }

    public void SetSerial(String serial) {
        this.mSerial = serial;
    }

    /**
     * Reads the card of the intent's NFC tag. The result comes on a pool thread.
     */
    public void nfcReadCard(String ver, Intent intent, final OnReadCardListener listener) throws Exception {
        Tag tag = intent == null ? null : (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        final IsoDep isoDep = tag == null ? null : IsoDep.get(tag);
        final JSONObject start = new JSONObject();
        start.put("ver", ver);
        ThreadPoolManager.getInstance().execute(() -> {
            if (isoDep == null) {
                listener.onFinish(HolyReader.RESULT_FINDCARD_NO_CARD, "没寻到卡");
                return;
            }
            IsoDepController_CPP card = new IsoDepController_CPP(isoDep);
            if (!card.open()) {
                listener.onFinish(HolyReader.RESULT_FINDCARD_NO_CARD, "没寻到卡");
                return;
            }
            try {
                readCard(start, card::transceive, HolyReader.RESULT_NFC_SERVER_ERR, listener);
            } finally {
                card.close();
            }
        });
    }

    /**
     * Reads the card lying on the lock, relaying its APDUs through the BLE transport. The result
     * comes on a pool thread.
     */
    public void bluetoothReadCard(String mac, BLEDataTransferListener transport,
                                  final OnReadCardListener listener, int pin) throws Exception {
        if (transport == null || !transport.isConnect()) {
            listener.onFinish(HolyReader.RESULT_BLUE_CONTACT_PROBLEM, "蓝牙未连接");
            return;
        }
        if (transport != mTransferListener) {
            setBleDataTransferListener(transport);
        }
        final JSONObject start = new JSONObject();
        start.put("mac", mac);
        ThreadPoolManager.getInstance().execute(() -> readCard(start, apdu -> {
            byte[] cmd = new byte[apdu.length + 1];
            cmd[0] = CMD_CARD_RELAY;
            System.arraycopy(apdu, 0, cmd, 1, apdu.length);
            byte[] reply = sendCmd(cmd, mAuthInfo);
            return reply == null || reply.length < 1 || reply[0] != CMD_CARD_RELAY
                    ? null : Arrays.copyOfRange(reply, 1, reply.length);
        }, HolyReader.RESULT_BLUE_SERVER_ERR, listener));
    }

    /**
     * Relays between the ID-reader server and the card until the server answers the identity.
     * A card that never answered counts as no card, one that stops answering as disconnected.
     */
    private void readCard(JSONObject start, CardChannel card, int serverErr, OnReadCardListener listener) {
        String ip = SPUtils.getInstance(mContext).getString(HolyConstant.DEFAULT_SERVER_IP_KEY, "");
        if (TextUtils.isEmpty(ip)) {
            ip = TextUtils.isEmpty(mServerDomain) ? HolyConstant.defaultServerIp : mServerDomain;
        }
        long port = SPUtils.getInstance(mContext).getLong(HolyConstant.DEFAULT_SERVER_PORT_KEY, 0);
        if (port <= 0) {
            port = HolyConstant.defaultServerPort;
        }
        CommunicationUtils server = null;
        try {
            server = new CommunicationUtils();
            if (!server.connect(ip, (int) port)) {
                listener.onFinish(HolyReader.RESULT_NETWORK_TIMEOUT, "连接服务器失败");
                return;
            }
            start.put("appid", mAppid);
            start.put("dn", mSerial);
            sendPackage(server, SERVER_CMD_START, start.toJSONString().getBytes(Charset.forName("utf-8")));
            boolean answered = false;
            while (true) {
                DataPackage pack = recvPackage(server);
                if (pack == null) {
                    listener.onFinish(HolyReader.RESULT_NETWORK_TIMEOUT, "服务器响应超时");
                    return;
                }
                if (pack.getCMDID() == SERVER_CMD_CARD) {
                    byte[] answer = card.transceive(pack.getBytes());
                    if (answer == null) {
                        listener.onFinish(answered ? HolyReader.RESULT_CARD_DISCONNECT : HolyReader.RESULT_FINDCARD_NO_CARD,
                                answered ? "身份证接触不良" : "没寻到卡");
                        return;
                    }
                    answered = true;
                    sendPackage(server, SERVER_CMD_CARD, answer);
                } else if (pack.getCMDID() == SERVER_CMD_RESULT) {
                    JSONObject json = JSON.parseObject(pack.getDataString());
                    if (json.getIntValue("code") != 0) {
                        listener.onFinish(json.getIntValue("code"), json.getString("msg"));
                        return;
                    }
                    IdCard idCard = new IdCard();
                    idCard.setName(json.getString("name"));
                    idCard.setGender(IdCardUtils.getGender((byte) json.getString("gender").charAt(0)));
                    idCard.setEthnic(IdCardUtils.getEthnic(json.getString("ethnic")));
                    idCard.setBirthday(json.getString("birthday"));
                    idCard.setAddress(json.getString("address"));
                    idCard.setNumber(json.getString("number"));
                    idCard.setIssuing(json.getString("issuing"));
                    idCard.setIssuingDate(json.getString("issuingDate"));
                    idCard.setExpiryDate(json.getString("expiryDate"));
                    idCard.setDn(json.getString("dn"));
                    if (json.containsKey("wlt")) {
                        idCard.setPortrait(IdCardUtils.getPortrait(mContext, Base64.decode(json.getString("wlt"), Base64.DEFAULT), 0));
                    }
                    idCard.setCurrentServerIp(ip);
                    idCard.setCurrentServerPort((int) port);
                    listener.onFinish(HolyReader.RESULT_SUCCESS, idCard);
                    return;
                } else {
                    listener.onFinish(serverErr, "服务器数据错误");
                    return;
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "read card failed: " + e);
            listener.onFinish(serverErr, "服务器数据错误");
        } finally {
            if (server != null) {
                server.disconnect();
            }
        }
    }

    private static void sendPackage(CommunicationUtils server, int cmd, byte[] data) {
        DataPackage pack = new DataPackage();
        pack.initWithBytes(false, false, 2, 0, 0, cmd, data);
        server.send(pack.toBytes());
    }

    /** One frame from the server, or null when it does not come (timeout or closed); throws on bytes that are no frame. */
    private static DataPackage recvPackage(CommunicationUtils server) {
        byte[] head = recvFully(server, 16);
        if (head != null && (head[0] != 0x55 || head[1] != (byte) 0xAA)) {
            throw new IllegalStateException("no DataPackage frame");
        }
        int length = head == null ? -1 : DataDecoderTestEx.getDataLength(head);
        byte[] body = length < 0 ? null : recvFully(server, length);
        if (body == null) {
            return null;
        }
        DataPackage pack = new DataPackage();
        pack.parseHeaderBytes(head);
        pack.setBytes(body);
        return pack;
    }

    private static byte[] recvFully(CommunicationUtils server, int length) {
        byte[] buffer = new byte[length];
        int got = 0;
        while (got < length) {
            byte[] part = new byte[length - got];
            int n = server.recv(part);
            if (n <= 0) {
                return null;
            }
            System.arraycopy(part, 0, buffer, got, n);
            got += n;
        }
        return buffer;
    }
}
