/*
 * Finds BLE devices over a BluetoothClient, connects to one by MAC address, and frames, chunks and
 * reassembles the byte packets sent over its GATT characteristics. A connect searches for the
 * address, connects, requests an MTU of 512 and enables notifications. Only when notifications are
 * on does it mark the link connected and create the LockManager. Outgoing payloads are wrapped by
 * parseBytes, written in 244-byte chunks and paced by write-response callbacks. Incoming
 * notifications feed receive, which rebuilds one frame at a time in receiveBuf, checks its CRC and
 * passes the payload to every registered ReceiveNotifyListener.
 */
package com.drarito.IdReader.ble;

import static com.inuker.bluetooth.library.Constants.REQUEST_SUCCESS;
import static com.inuker.bluetooth.library.Constants.STATUS_CONNECTED;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleMtuResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.drarito.IdReader.ble.listener.ConnectListener;
import com.drarito.IdReader.ble.listener.ConnectionStateListener;
import com.drarito.IdReader.ble.listener.ReceiveNotifyListener;
import com.drarito.IdReader.ble.listener.SearchListener;
import com.drarito.IdReader.ble.listener.WriteDataListener;
import com.drarito.IdReader.ble.param.AppParams;
import com.drarito.IdReader.ble.utils.ByteUtils;
import com.drarito.IdReader.ble.utils.CheckCRCUtils;
import com.drarito.IdReader.ble.utils.ThreadPoolManager;
import com.drarito.IdReader.utils.Logger;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BLEManager {
    private final static String TAG = "BLEManager";
    /**
     * Set by disconnect and cleared at the start of each connect attempt.
     */
    private static boolean isManualDisconnect = false;
    private static final long CONNECT_TIMOUT = 10000;
    private final static int SEARCH_DURATION = 3000;
    private final static int SEARCH_TIMES = 5;
    private ConnectionStateListener connectionStateListener;
    /**
     * Keyed by MAC address; search keeps the first SearchResult seen for each address and never
     * replaces it.
     */
    private Map<String, SearchResult> devices = new HashMap<>();
    static Context mContext;
    static BluetoothClient bleClient;
    private static BLEManager mInstance;
    /**
     * Set only after notifications are enabled, and read by reconnect, disconnect and the chunked
     * write.
     */
    String curDeviceMacAddress;
    boolean isConnect;
    LockManager mLockManager;
    private Handler mHandler = new Handler();
    /**
     * Reassembly state for one incoming frame: null means no frame is in progress.
     * curReceivePosition is the index of the last byte stored, not a count.
     */
    private ByteBuffer receiveBuf;
    private int curReceivePosition = 0;
    private int totalDataLength = 0;
    private int totalPackageLength = 0;
    private final int RECEIVE_TIMEOUT = 2000;
    private final int SEND_TIMEOUT = 5000;
    /**
     * Null means the current chunk's write callback has not answered yet; the chunked write polls
     * it.
     */
    private Integer resultCode = null;
    private List<ReceiveNotifyListener> receiveNotifyListenerList = new ArrayList<>();
    private long sendTime = 0;
    private boolean isConnecting = false;
    boolean isSearchIng = false;
    /**
     * Written by the search callback and polled by the pool thread in connect, which stops waiting
     * once it is non-null.
     */
    SearchResult foundDevice = null;

    public LockManager getLockManager() {
        return mLockManager;
    }

    /**
     * Context and client are captured only on the first call; later calls return the same instance
     * and ignore their context.
     */
    public static BLEManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new BLEManager();
            mContext = context;
            bleClient = ClientManager.getClient(context);
        }
        return mInstance;
    }

    public String getCurDeviceMacAddress() {
        return curDeviceMacAddress;
    }

    public void search(SearchListener searchListener) {
        // A search already running is stopped before the new one starts.
        if (isSearchIng) {
            bleClient.stopSearch();
        }

        isSearchIng = true;
        SearchRequest request = new SearchRequest.Builder()
                .searchBluetoothLeDevice(SEARCH_DURATION, SEARCH_TIMES).build();

        bleClient.search(request, new SearchResponse() {
            @Override
            public void onSearchStarted() {
            }

            @Override
            public void onDeviceFounded(SearchResult device) {
                // Only devices with a non-empty name starting with "VL" are reported. The listener
                // hears every sighting, including repeats of the same device.
                if (!TextUtils.isEmpty(device.getName()) && device.getName().startsWith("VL")) {
                    if (searchListener != null) {
                        searchListener.search(device);
                    }

                    if (!devices.containsKey(device.getAddress())) {
                        devices.put(device.getAddress(), device);
                    }
                }
            }

            @Override
            public void onSearchStopped() {
                if (searchListener != null) {
                    searchListener.finish();
                }
                isSearchIng = false;
            }

            @Override
            public void onSearchCanceled() {
                isSearchIng = false;
            }
        });
    }

    /**
     * Needs a current connection. It disconnects, waits 6 seconds on a pool thread, then runs the
     * full connect flow again for the same address.
     */
    public void reconnect(final ConnectListener connectListener) {
        if (connectListener == null)
            throw new RuntimeException("ConnectListener is null!");

        if (!isConnect()) {
            connectListener.fail(17, "未连接");
            return;
        }

        String address = getCurDeviceMacAddress();

        if (TextUtils.isEmpty(address)) {
            connectListener.fail(17, "未连接过任何锁具，无法重连");
            return;
        }

        ThreadPoolManager.getInstance().execute(() -> {
            disconnect();
            // disconnect has set isConnect to false by now, so connect does not reject the call as
            // already connected.
            SystemClock.sleep(6000);
            connect(getCurDeviceMacAddress(), connectListener);
        });
    }

    /**
     * Fails at once with code 1 if already connected. Otherwise a pool thread does the search,
     * connect, MTU, notify sequence, and the listener gets exactly one success(2, LockManager) or
     * fail(1, ...) for each path that completes.
     */
    public void connect(final String macAddress, final ConnectListener listener) {
        if (listener == null)
            throw new RuntimeException("ConnectListener is null!");

        if (isConnect()) {
            listener.fail(1, "already connect!");
            return;
        }

        Logger.i(TAG,"进入connect..");

        ThreadPoolManager.getInstance().execute(() -> {
            isManualDisconnect = false;

            // isSearchIng also guards this targeted search, so it stops any search started by
            // search() before this one begins.
            if (isSearchIng) {
                bleClient.stopSearch();
            }

            isSearchIng = true;
            foundDevice = null;

            Logger.i(TAG,"开始搜索..");

            SearchRequest request = new SearchRequest.Builder()
                    .searchBluetoothLeDevice(2000, 3).build();

            bleClient.search(request, new SearchResponse() {
                @Override
                public void onSearchStarted() {
                }

                @Override
                public void onDeviceFounded(SearchResult device) {
                    // The search stops as soon as the exact MAC is seen; only then is foundDevice
                    // set.
                    if (macAddress.equals(device.getAddress())) {
                        bleClient.stopSearch();
                        foundDevice = device;

                        Logger.i(TAG,"搜到了..");
                    }
                }

                @Override
                public void onSearchStopped() {
                    isSearchIng = false;
                    Logger.i(TAG,"搜索停止..");
                }

                @Override
                public void onSearchCanceled() {
                    isSearchIng = false;
                    Logger.i(TAG,"搜索取消..");
                }
            });

            long time = new Date().getTime();

            // Polls every 50 ms for up to 6000 ms, the scan length of 2000 ms times 3 rounds
            // requested above.
            while (foundDevice == null && (new Date().getTime() < (time + (2000 * 3)))) {
                SystemClock.sleep(50);
            }

            if (foundDevice == null) {
                listener.fail(1, "搜索失败");
                Logger.i(TAG,"没有搜索到..");
            } else {
                Logger.i(TAG,"开始连接..");

                // Connect and service discovery each get 3 retries with a 3000 ms timeout.
                BleConnectOptions options = new BleConnectOptions.Builder()
                        .setConnectRetry(3)
                        .setConnectTimeout(3000)
                        .setServiceDiscoverRetry(3)
                        .setServiceDiscoverTimeout(3000)
                        .build();

                ClientManager.getClient(mContext).connect(macAddress, options, new BleConnectResponse() {
                    @Override
                    public void onResponse(int code, BleGattProfile data) {
                        if (code == REQUEST_SUCCESS) {
                            // The result of the MTU request is only logged; notifications are
                            // enabled on both outcomes.
                            ClientManager.getClient(mContext).requestMtu(macAddress, 512, new BleMtuResponse() {
                                @Override
                                public void onResponse(int code, Integer data) {
                                    if (code == REQUEST_SUCCESS) {
                                        Logger.i(TAG, "request mtu ok!!  mtu=" + data);
                                    } else {
                                        Logger.i(TAG, "request mtu fail!!  mtu=" + data);
                                    }

                                    Logger.i(TAG, "enable notify ing...");

                                    ClientManager.getClient(mContext).notify(macAddress, AppParams.SERVICE_CHARACTERISTIC_CONFIG, AppParams.CLIENT_CHARACTERISTIC_NOTIFY_CONFIG, new BleNotifyResponse() {
                                        @Override
                                        public void onNotify(UUID service, UUID character, byte[] value) {
                                            // Each notification chunk goes straight into receive
                                            // for frame reassembly.
                                            Logger.i("HolyReader", "Receive Data = " + byte2HexStr(value));
                                            receive(value);
                                        }

                                        @Override
                                        public void onResponse(int code) {
                                            if (code == REQUEST_SUCCESS) {
                                                Logger.i(TAG, "enable success..");
                                                // Connected state, the current address and the
                                                // LockManager are set only once notifications work.
                                                // The status listener is registered here, so later
                                                // link changes update isConnect.
                                                isConnect = true;
                                                curDeviceMacAddress = macAddress;
                                                mLockManager = LockManager.getInstant(mContext, BLEManager.this);
                                                ClientManager.getClient(mContext).registerConnectStatusListener(macAddress, bleConnectStatusListener);
                                                listener.success(2, mLockManager);

                                            } else {
                                                Logger.i(TAG, "enable fail..");
                                                listener.fail(1, "notify启用失败 " + code);
                                                // The link is dropped when notifications cannot be
                                                // enabled, so a half-set-up connection is not kept.
                                                ClientManager.getClient(mContext).disconnect(macAddress);
                                            }
                                        }
                                    });



                                }
                            });
                        } else {
                            listener.fail(1, "连接失败");
                        }
                    }
                });

            }

        });
    }

    /**
     * Duplicates are ignored, so a listener registered twice still gets each payload once.
     */
    public void addReceiveNotifyListener(ReceiveNotifyListener receiveNotifyListener) {
        if (!receiveNotifyListenerList.contains(receiveNotifyListener)) {
            receiveNotifyListenerList.add(receiveNotifyListener);
        }
    }

    public void removeReceiveNotifyListener(ReceiveNotifyListener receiveNotifyListener) {
        if (receiveNotifyListenerList.contains(receiveNotifyListener)) {
            receiveNotifyListenerList.remove(receiveNotifyListener);
        }
    }

    /**
     * Example: {0x0A, (byte) 0xFF} gives "0A FF". Each byte becomes two upper-case hex digits
     * separated by spaces, and the trailing space is trimmed.
     */
    static String byte2HexStr(byte[] b) {
        String stmp = "";
        StringBuilder sb = new StringBuilder("");
        for (int n = 0; n < b.length; n++) {
            stmp = Integer.toHexString(b[n] & 0xFF);
            sb.append((stmp.length() == 1) ? "0" + stmp : stmp);
            sb.append(" ");
        }

        return sb.toString().toUpperCase().trim();
    }

    /**
     * Frame layout, matching parseBytes: head byte, length high, length low, payload, one CRC
     * byte. Example: a chunk 0xHEAD 00 05 followed by 6 more bytes gives totalDataLength 5 and
     * totalPackageLength 9. curReceivePosition becomes 8, which meets 9 - 1, so the frame
     * completes in one chunk.
     */
    final void receive(byte[] receiveData) {
        try {
            Logger.i(TAG, byte2HexStr(receiveData));

            // A new frame starts only when nothing is buffered, the chunk holds at least the head
            // and both length bytes, and it begins with PACKET_HEAD. While a frame is buffered,
            // any chunk, even one starting with the head byte, is treated as a continuation.
            if (receiveBuf == null && receiveData.length >= 4 && receiveData[0] == AppParams.PACKET_HEAD) {
                // 第一段資料
                if (receiveData[1] == (byte) 0x00) {
                    // The big-endian length counts payload bytes only; 4 is added below for the
                    // head, the two length bytes and the CRC.
                    totalDataLength = (receiveData[2] & 0xFF);
                } else {
                    totalDataLength = (receiveData[1] * 256) + (receiveData[2] & 0xFF);
                }

                totalPackageLength = totalDataLength + 4;

                receiveBuf = ByteBuffer.allocate(totalPackageLength);
                receiveBuf.put(receiveData);
                curReceivePosition = receiveData.length - 1;

                // Starts the 2000 ms limit for the rest of the frame to arrive. If the frame is
                // unfinished by then, receiveTimeout discards it.
                mHandler.postDelayed(receiveTimeout, RECEIVE_TIMEOUT);

                Logger.i(TAG, "first frame: ");
                Logger.i(TAG, "recv data len= " + receiveData.length);
            } else {
                // Continuation chunks are ignored when they are empty, when no frame is in
                // progress or when the frame is already full.
                if (receiveData.length <= 0 || receiveBuf == null || curReceivePosition >= totalPackageLength) {
                    Logger.i(TAG, "receive bad data!!");
                } else {
                    // Example: a 304-byte frame whose first chunk was 244 bytes has position 243.
                    // A 60-byte chunk gives 303, which is not above 303, so it is accepted. A
                    // 61-byte chunk would drop the whole frame.
                    if ((curReceivePosition + receiveData.length) > (totalPackageLength - 1)) {
                        Logger.i(TAG, "overflow  clear!!");
                        mHandler.removeCallbacks(receiveTimeout);
                        receiveBuf = null;
                        curReceivePosition = 0;
                        totalPackageLength = 0;
                        return;
                    }

                    receiveBuf.put(receiveData);
                    curReceivePosition += receiveData.length;
                    Logger.i(TAG, "recv data len=" + receiveData.length);
                }
            }

            // The frame is complete once the last stored index reaches the final slot, where the
            // CRC byte sits.
            if (receiveBuf != null && curReceivePosition >= (totalPackageLength - 1)) {
                byte[] receiveData2 = receiveBuf.array();

                if (CheckCRCUtils.checkCrc(receiveData2, 1, receiveData2.length - 2)) {
                    Logger.i(TAG, "check crc success!");
                    mHandler.removeCallbacks(receiveTimeout);
                    // 去除封包及checksum
                    byte[] dataArray = new byte[receiveData2.length - 4];
                    // The payload starts after the head and two length bytes and stops before the
                    // CRC, so its length is the frame length minus 4.
                    System.arraycopy(receiveData2, 3, dataArray, 0, dataArray.length);
                    for (ReceiveNotifyListener receiveNotifyListener:receiveNotifyListenerList) {
                        receiveNotifyListener.receive(dataArray);
                    }
                } else {
                    Logger.i(TAG, "check crc fail!");
                    mHandler.removeCallbacks(receiveTimeout);
                }

                // Both outcomes reset the state so the next head-prefixed chunk can start a new
                // frame.
                receiveBuf = null;
                curReceivePosition = 0;
                totalPackageLength = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A chunk longer than its declared frame throws in put; the partial frame is dropped.
            receiveBuf = null;
            curReceivePosition = 0;
            totalPackageLength = 0;
        }
    }

    public boolean isConnect() {
        return isConnect;
    }

    public void disconnect() {
        ClientManager.getClient(mContext).disconnect(getCurDeviceMacAddress());
        // The status listener is removed 1 second later, using the address current at that time.
        // isConnect and the manual flag are set right away.
        mHandler.postDelayed(() -> ClientManager.getClient(mContext).unregisterConnectStatusListener(getCurDeviceMacAddress(), bleConnectStatusListener), 1000);
        isConnect = false;
        isManualDisconnect = true;
    }

    public void setConnectionStateListener(ConnectionStateListener connectionStateListener) {
        this.connectionStateListener = connectionStateListener;
    }



    /**
     * Keeps isConnect in step with link changes after a connect succeeds, and passes the raw
     * status code to the optional ConnectionStateListener.
     */
    BleConnectStatusListener bleConnectStatusListener = new BleConnectStatusListener() {

        @Override
        public void onConnectStatusChanged(String mac, int status) {
            // 16 = 已連接
            if (status == STATUS_CONNECTED) {
                isConnect = true;
                Logger.i(TAG, "ble connected!!");



            } else {
                isConnect = false;
                Logger.i(TAG, "ble disconnected!!");
            }

            if (connectionStateListener != null)
                connectionStateListener.connectStateChange(status);
        }
    };

    /**
     * Frames data with parseBytes and sends it in chunks on a pool thread; the listener hears
     * success once the chunks are handed over, or fail when not connected.
     */
    public void write(final UUID uuid, final byte[] data, final WriteDataListener listener) {

        if (listener == null)
            throw new RuntimeException("writeDataListener is null!");

        if (!isConnect) {
            listener.fail(1, "please connect first!");
            return;
        }

        // The chunked send blocks while it waits for write callbacks, so it runs on a pool thread.
        // success(0, null) is called once it returns, including when it stopped after a timeout or
        // a failed chunk.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                write(uuid, parseBytes(data));
                listener.success(0, null);
            }
        });
    }

    /**
     * Example: a 300-byte payload gives a 304-byte frame with length bytes 0x01 and 0x2C, since
     * 300 = 1 * 256 + 44. A 5-byte payload gives 0x00 0x05.
     */
    private byte[] parseBytes(byte[] data) {

        int totalDataLength = data.length + 4;

        int writeDataLength = data.length;

        ByteBuffer buffer = ByteBuffer.allocate(totalDataLength);

        // 包頭
        buffer.put(AppParams.PACKET_HEAD);

        // 資料長度
        if (writeDataLength <= 255) {
            buffer.put((byte) 0x00);
            buffer.put((byte) writeDataLength);
        } else {
            int b = writeDataLength / 256;
            buffer.put((byte) b);
            buffer.put((byte) (writeDataLength - b * 256));
        }

        // 資料內容
        buffer.put(data);

        // The CRC is computed over the backing array before the CRC byte is stored. The last slot
        // is still zero from allocate, and the call is given offset 1 and array.length - 2.
        byte[] array = buffer.array();

        byte crc = CheckCRCUtils.calcCrc(array, 1, array.length - 2);

        // 檢查碼
        buffer.put(crc);

        Logger.i(TAG, "Send Data = " + byte2HexStr(buffer.array()));

        Logger.i("BleManager", "Send Data = " + byte2HexStr(buffer.array()));

        return buffer.array();
    }

    /**
     * 分段寫指令到藍牙裝置
     *
     * @param data 寫入的指令
     */
    private void write(final UUID uuid, byte[] data) {
        // Example: a 304-byte frame goes as bytes 0 to 243, then 244 to 303. A frame of 244 bytes
        // or fewer goes as a single final chunk.
        for (int i = 0; i < data.length; ) {
            resultCode = null;
            sendTime = new Date().getTime();

            int toLen = i + 244;
            if (toLen >= data.length) {
                // The final chunk is sent without waiting for its callback; the loop ends right
                // after it.
                byte[] tmpData = ByteUtils.getBytes(data, i, data.length - 1);



                ClientManager.getClient(mContext)
                        .writeNoRsp(getCurDeviceMacAddress()
                                , AppParams.SERVICE_CHARACTERISTIC_CONFIG
                                , AppParams.CLIENT_CHARACTERISTIC_CONFIG
                                , tmpData
                                , new BleWriteResponse() {
                                    @Override
                                    public void onResponse(int code) {
                                        resultCode = code;
                                        Logger.i(TAG, "send code=" + resultCode);
                                    }
                                });
                break;
            }
            byte[] tmpData = ByteUtils.getBytes(data, i, toLen - 1);
            ClientManager.getClient(mContext)
                    .writeNoRsp(getCurDeviceMacAddress()
                            , AppParams.SERVICE_CHARACTERISTIC_CONFIG
                            , AppParams.CLIENT_CHARACTERISTIC_CONFIG
                            , tmpData
                            , new BleWriteResponse() {
                                @Override
                                public void onResponse(int code) {
                                    resultCode = code;
                                    Logger.i(TAG, "send code=" + resultCode);
                                }
                            });

            // Busy-waits up to SEND_TIMEOUT (5000 ms), checking every 1 ms for this chunk's write
            // callback, so chunks go out one at a time.
            while (resultCode == null && (sendTime + SEND_TIMEOUT) > (new Date().getTime())) {
                SystemClock.sleep(1L);
            }

            // On timeout or a failed chunk the remaining chunks are not sent.
            if ((sendTime + SEND_TIMEOUT) <= (new Date().getTime()) || resultCode != REQUEST_SUCCESS) {
                break;
            }

            // Runs only after a chunk was confirmed as successful, just before the next chunk is
            // sent.
            ClientManager.getClient(mContext).clearRequest(curDeviceMacAddress, 0);

            i = toLen;
        }

        Logger.i(TAG, "over");
    }

    /**
     * Posted by receive when a frame starts and removed when the frame completes, fails its CRC or
     * overflows. When it runs, it drops any partially received frame.
     */
    private Runnable receiveTimeout = new Runnable() {
        @Override
        public void run() {
            receiveBuf = null;
            curReceivePosition = 0;
            totalPackageLength = 0;
            Logger.i(TAG, "timeout clear!!");
        }
    };
}
