/*
 * Sends a face comparison request to a TCP server and parses its JSON reply. faceCompare gathers
 * the ID number, the name, both photo strings, the app id and the device's Android ID into a field
 * map. createSign turns the sorted fields plus the app key into an MD5 hex signature, which is
 * added to the map. doWithTCP sends the map as JSON through an Apache MINA connector, and doRead
 * waits for one reply package and parses it. Connection, write and read exceptions yield null
 * rather than a result.
 */
package com.drarito.IdReader.utils;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.google.gson.Gson;
import com.drarito.IdReader.DataCoderFactoryTest;
import com.drarito.IdReader.DataPackage;
import com.drarito.IdReader.ble.batch.LogHelper;
import com.drarito.IdReader.ble.batch.ObjectToJson;
import com.drarito.IdReader.ble.param.AppParams;
import com.drarito.IdReader.domain.FaceCompareResult;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.future.ReadFuture;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

/**
 * 面部比对工具类
 */
public class FaceCompareUtils {
    private static final String TAG = "FaceCompare";

    public static FaceCompareResult faceCompare(String idPhoto, String livePhoto, String name, String id, Context context) {
        HashMap<String, String> fieldMap = new HashMap<String, String>();
        fieldMap.put("appid", AppParams.APPID);
        fieldMap.put("dn", "");
        fieldMap.put("pno", id);
        fieldMap.put("avatar", idPhoto);
        fieldMap.put("photo", livePhoto);
        String android_id = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
        fieldMap.put("uuid", android_id);
        fieldMap.put("pname", name);
        fieldMap.put("liveness", "1");
        // The sign covers these eight fields in sorted order; only pname is named for
        // URL-decoding, so a percent-encoded name is signed in its decoded form.
        String sign = createSign(
                fieldMap,
                new String[]{"appid", "dn", "pno", "avatar", "photo", "uuid", "pname", "liveness"},
                new String[]{"pname"}, AppParams.APPKEY);
        // The sign is added only after signing, so it is never part of its own input.
        fieldMap.put("sign", sign);// 加入签名MD5
        return doWithTCP(AppParams.SERVER_ADDRESS, AppParams.SERVER_PORT, fieldMap);
    }

    /**
     * Builds "name|value|" for each field name in ascending order, appends the app key and returns
     * the 32-character lowercase MD5 hex. A field missing from the map contributes an empty value:
     * names {b, a} with a=1 and b absent give "a|1|b||" followed by the key. A null map, key or
     * name list returns null.
     */
    public static String createSign(Map<String, String> params, String[] fieldNames, String[] encodeFieldNames, String appkey) {
        StringBuilder sb = new StringBuilder();

        if (params == null) return null;
        if (appkey == null) return null;
        if (fieldNames == null) return null;

        // The caller's array is sorted in place, so the order in which names are passed does not
        // change the sign.
        Arrays.sort(fieldNames);
        for (String v : fieldNames) {
            Object value = params.get(v);
            String valueStr;
            if (value != null) {
                valueStr = value.toString();
            } else {
                valueStr = "";
            }
            sb.append(v).append("|");// 英文竖线
            boolean ec = false;
            if (encodeFieldNames != null && encodeFieldNames.length > 0) {
                for (String fn : encodeFieldNames) {
                    if (fn.equals(v)) {
                        ec = true;
                        break;
                    }
                }
            }
            if (ec) {
                // Decoding runs only when a percent sign is present, so a plain value is appended
                // unchanged.
                if (valueStr.indexOf("%") >= 0)
                    valueStr = URLDecoder.decode(valueStr);
                sb.append(valueStr);
            } else {
                sb.append(valueStr);
            }
            sb.append("|");

        }

        // logged before the app key is appended so the key stays out of the log
        LogHelper.debug("beforeSign:" + sb.toString());
        sb.append(appkey);
        String sign = strToMd5(sb.toString(), true);
        LogHelper.debug("sign:" + sign);
        return sign;
    }


    /**
     * Returns the MD5 of the string's bytes, taken in the platform default charset, as lowercase
     * hex. The result is 32 characters when MD32 is true, and otherwise the 16 characters at
     * offsets 8 to 23. Null or empty input returns null.
     */
    public static String strToMd5(String string, Boolean MD32) {
        if (string == null || string.length() == 0)
            return null;
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(string.getBytes());
            byte[] byteArray = messageDigest.digest();
            StringBuffer hexValue = new StringBuffer("");
            for (int i = 0; i < byteArray.length; i++) {
                int val = byteArray[i];
                // Java bytes are signed, so -1 becomes 255 here and is written as ff.
                if (val < 0)
                    val += 256;
                // Pads values below 16 to two digits, so 10 becomes 0a and the hex string stays
                // twice the digest length.
                if (val < 16)
                    hexValue.append("0");
                hexValue.append(Integer.toHexString(val));
            }
            return MD32 ? hexValue.toString() : hexValue.toString().substring(
                    8, 24);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Serialises the field map to JSON, wraps it in a DataPackage and performs one request and
     * reply over a new connection, disposing the connector in every case. Returns null when the
     * session is not connected or an Exception is raised; any other Throwable closes the session
     * and propagates.
     */
    private static FaceCompareResult doWithTCP(String currentServer, Integer port, HashMap<String, String> fileMap) {

        String s = ObjectToJson.JSONRepresentationEx(fileMap, false, false);
        Log.i(TAG, "s -> ");
        Log.i(TAG, "param len:" + s.length());
        DataPackage request = new DataPackage();

        request.initWithString(false, false, 2, 0, 0, 8, s);
        NioSocketConnector connector = new NioSocketConnector();
        connector.getFilterChain().addLast(
                "codec",
                new ProtocolCodecFilter(new DataCoderFactoryTest()));
        connector.setConnectTimeoutCheckInterval(15);
        // session.read() in doRead relies on this setting being on, since it makes MINA keep
        // received messages for explicit reads.
        connector.getSessionConfig().setUseReadOperation(true);
        Log.i(TAG, "current server:" + currentServer + " port:" + port);

        try {
            Log.i(TAG, "connecting....");
            ConnectFuture future = connector.connect(new InetSocketAddress(currentServer,
                    port));
            future.awaitUninterruptibly();// 等待连接创建完成

            try {
                if (future.getSession().isConnected()) {
                    future.getSession().write(request).awaitUninterruptibly();
                    FaceCompareResult result = doRead(future.getSession());
                    // The session is closed once the reply has been read; clearing future stops
                    // the catch blocks from trying to close it a second time.
                    future.getSession().closeNow();
                    future = null;
                    LogHelper.info("等待连接断开");
                    return result;
                } else {
                    // When not connected, the connect is cancelled and the method falls through to
                    // return null.
                    future.cancel();
                }
            } catch (Exception e) {
                LogHelper.e("do trade  failure.", e);
                if (future != null) {
                    try {
                        future.getSession().closeNow();
                    } catch (Exception e1) {
                        LogHelper.e("close service failure.", e1);
                    }
                }
            } catch (Throwable e) {
                if (future != null) {
                    try {
                        future.getSession().closeNow();
                    } catch (Exception e1) {
                        LogHelper.e("close service failure.", e1);
                    }
                }
                throw e;
            }
        } catch (Exception e) {
            LogHelper.e("connect server failure.", e);
        } finally {
            connector.dispose();
        }
        Log.i(TAG, "***************联接关闭**************");
        return null;
    }

    /**
     * Blocks for up to 60000 ms for one incoming message, then decodes its bytes as UTF-8 JSON
     * into a FaceCompareResult. A timeout throws, and doWithTCP logs that before returning null.
     */
    public static FaceCompareResult doRead(IoSession session) throws Exception {
        ReadFuture read = session.read();

        if (!read.awaitUninterruptibly(60 * 1000, TimeUnit.MILLISECONDS)) {
            throw new Exception("从socket中读取数据超时，请检查MSG服务端是否正常");
        }

        DataPackage readResp = (DataPackage) read.getMessage();
        String result = new String(readResp.getBytes(), "utf-8");
        Log.d(TAG, "result:" + result);
        Gson gson = new Gson();
        FaceCompareResult faceCompareResult = gson.fromJson(result, FaceCompareResult.class);
        return faceCompareResult;
    }

}
