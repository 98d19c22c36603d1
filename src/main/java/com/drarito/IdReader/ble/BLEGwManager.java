/*
 * Manages a BLE link to a gateway through an Espressif BluFi client, alongside the gateway's cloud
 * API. connect scans for a MAC, opens the BluFi link and reports success once the GATT service is
 * found and an MTU request is accepted. After that, configWifi can push WiFi credentials, and
 * sendData can exchange framed, encrypted commands: sendData splits the frame into writes and
 * blocks until receive() has reassembled and checked the reply. Connection flags, the receive
 * buffer and the reply slot are fields shared between BLE callbacks and blocking worker threads.
 * The ID card read and the bind and unbind calls use only HTTP through LockApiService.
 */
package com.drarito.IdReader.ble;

import static com.inuker.bluetooth.library.Constants.STATUS_CONNECTED;
import static com.inuker.bluetooth.library.Constants.STATUS_DISCONNECTED;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import blufi.espressif.BlufiCallback;
import blufi.espressif.BlufiClient;
import blufi.espressif.params.BlufiConfigureParams;
import blufi.espressif.response.BlufiScanResult;
import blufi.espressif.response.BlufiStatusResponse;
import blufi.espressif.response.BlufiVersionResponse;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.drarito.IdReader.ble.listener.ConnectionStateListener;
import com.drarito.IdReader.ble.listener.ReceiveNotifyListener;
import com.drarito.IdReader.ble.listener.SearchListener;
import com.drarito.IdReader.ble.listener.gw.GWConfigWIFIListener;
import com.drarito.IdReader.ble.listener.gw.GWConnectListener;
import com.drarito.IdReader.ble.listener.gw.GWGatweayLockListener;
import com.drarito.IdReader.ble.listener.gw.GWReadIDCardListener;
import com.drarito.IdReader.ble.listener.gw.GWUnbindGatweayListener;
import com.drarito.IdReader.ble.listener.gw.GWUnbindLockListener;
import com.drarito.IdReader.ble.param.AppParams;
import com.drarito.IdReader.ble.utils.ByteUtils;
import com.drarito.IdReader.ble.utils.CheckCRCUtils;
import com.drarito.IdReader.ble.utils.ThreadPoolManager;
import com.drarito.IdReader.domain.IdCard;
import com.drarito.IdReader.http.ErrorCode;
import com.drarito.IdReader.http.LockApiService;
import com.drarito.IdReader.http.LockRetrofitFactory;
import com.drarito.IdReader.http.response.BindGatewayLockResponse;
import com.drarito.IdReader.http.response.QueryIdReadStatusResponse;
import com.drarito.IdReader.http.response.QueryLockStatusResponse;
import com.drarito.IdReader.http.response.SendGatewayCMDResponse;
import com.drarito.IdReader.http.response.UnbindGatewayResponse;
import com.drarito.IdReader.http.response.UnbindLockResponse;
import com.drarito.IdReader.utils.BitmapUtils;
import com.drarito.IdReader.utils.Logger;
import com.drarito.IdReader.utils.ReadCardUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Used as a single process-wide instance obtained from getInstance; the Context from the first
 * call is the one later BluFi connections use.
 */
public class BLEGwManager {
    private final static String TAG = "BLEGwManager";
    // 单次搜索时长
    private static final int SEARCH_DURATION = 3000;
    // 最大搜索次数
    private static final int SEARCH_TIMES = 5;
    // 连接超时
    private static final long CONNECT_TIMOUT = 10000L;
    /**
     * Set by disconnect and cleared at the start of each connect attempt; it is static, so every
     * instance shares it.
     */
    private static boolean isManualDisconnect;
    /**
     * Created anew by each connect for the found device, and closed and dropped before replacement
     * or after a clean GATT disconnect. configWifi and write call it without a null check, so they
     * need a prior connect.
     */
    BlufiClient mBlufiClient;
    private static BLEGwManager mInstance = null;
    /**
     * Static and assigned only by the first getInstance call.
     */
    static Context mContext;
    /**
     * Used for LE scanning in search and connect; the BluFi connection itself does not go through
     * this client.
     */
    static BluetoothClient bleClient = null;

    /**
     * Keyed by device address; search adds only the first result seen for each address, and
     * nothing in this class removes entries.
     */
    private Map<String, SearchResult> devices = new HashMap<>();
    /**
     * Built with the no-argument constructor, so it is tied to the looper of the thread that
     * creates the manager; receive timeouts and every readIdCardSrv callback run there.
     */
    private Handler mHandler = new Handler();

    // 当前是否连接
    boolean isConnect;
    // 接收到的数据
    private byte[] receiveData;
    // 蓝牙连接状态变化监听器
    private ConnectionStateListener connectionStateListener;
    // 当前接收定位
    private int curReceivePosition = 0;
    // 当前接收总数据长度
    private int totalDataLength = 0;
    // 当前接收总数据包长度
    private int totalPackageLength = 0;
    // 当前连接设备MAC地址
    String curDeviceMacAddress;
    // 后台接口
    public LockApiService lockApiService;

    private static WifiManager mWifiManager;
    /**
     * Nearby SSIDs, one entry per name, filled about 1.5 s after the first getInstance; configWifi
     * reads it to find a network's frequency, and it is empty until that scan completes.
     */
    private static List<ScanResult> mWifiList;

    // 蓝牙接收超时时间毫秒
    private final int RECEIVE_TIMEOUT = 2000;
    /**
     * Milliseconds that write waits after its last chunk for a reassembled reply before giving up
     * and returning null.
     */
    private final int SEND_TIMEOUT = 5000;
    // 接收到的值
    Integer resultCode = null;
    // 网关管理
    GatewayManager mGatewayManager;
    // 接收缓存
    private ByteBuffer receiveBuf;

    // 超时Runnable
    private Runnable receiveTimeout;
    // 返回数据监听队列
    private List<ReceiveNotifyListener> receiveNotifyListenerList;

    // 是否正在连接
    private boolean isConnecting = false;
    // 是否正在搜索
    boolean isSearchIng = false;
    // 是否正由身份证读取进程
    private boolean isIdCardRunning = false;

    // 配网监听
    GWConfigWIFIListener gwConfigWIFIListener;
    // 搜索到的蓝牙设备
    SearchResult foundDevice = null;

    // 发送时间
    private long sendTime = 0;

    // 构造函数
    public BLEGwManager() {
        // The status listener built below receives connect's link outcomes: it updates isConnect
        // and forwards the raw status to connectionStateListener when one is set.
        lockApiService = LockRetrofitFactory.getINSTANCE().create(LockApiService.class);
        // 初始化监听队列
        receiveNotifyListenerList = new ArrayList<>();
        // Any status other than STATUS_CONNECTED is treated as disconnected.
        bleConnectStatusListener = new BleConnectStatusListener() {
            @Override
            public void onConnectStatusChanged(String mac, int status) {
                if (status == STATUS_CONNECTED) {
                    isConnect = true;
                    Logger.i(TAG, "ble connected!!");
                } else {
                    isConnect = false;
                    Logger.i(TAG, "ble disconnected!!");
                }
                if (connectionStateListener != null) {
                    connectionStateListener.connectStateChange(status);
                }
            }
        };
        // Fires RECEIVE_TIMEOUT ms after a frame's first chunk. If the frame is still incomplete
        // then, the partial buffer is dropped so a later chunk with a packet head can start fresh.
        // receive() cancels it once a frame completes or overflows.
        receiveTimeout = new Runnable() {
            @Override
            public void run() {
                receiveBuf = null;
                curReceivePosition = 0;
                totalPackageLength = 0;
                Logger.i(TAG, "timeout clear!!");
            }
        };
    }

    /**
     * Null until a connect attempt reaches the connected GATT state.
     */
    public GatewayManager getGatewayManager() {
        return mGatewayManager;
    }

    /**
     * Only the first call builds the instance, stores the context and scan client, and starts a
     * one-time background WiFi scan. Later calls ignore their context argument and return the same
     * instance.
     */
    public static BLEGwManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new BLEGwManager();
            mContext = context;
            bleClient = ClientManager.getClient(context);
            // wifi相关
            mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            mWifiList = new ArrayList<>();
            // 启动WIFI搜索
            new Thread(() -> {
                // 开始搜索
                mWifiManager.startScan();
                try {
                    // Gives the system scan 1.5 s before results are read. updateWifi runs only
                    // here, so networks found after this point never reach mWifiList.
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                updateWifi();
            }).start();

        }
        return mInstance;
    }

    public String getCurDeviceMacAddress() {
        return curDeviceMacAddress;
    }

    /**
     * Built in the constructor and invoked from connect's GATT and BluFi callbacks to report link
     * changes.
     */
    BleConnectStatusListener bleConnectStatusListener;

    /**
     * Scans for BLE devices whose advertised name starts with "VG".
     */
    public void search(SearchListener searchListener) {
        search(searchListener, "VG");
    }


    /**
     * Any running scan is stopped before the new one starts, and the request runs 5 passes of 3000
     * ms each. searchListener.search is called for every matching advertisement, so one device can
     * be reported more than once, while devices keeps only the first result per address. finish is
     * called when the scan stops, not when it is canceled.
     */
    private void search(SearchListener searchListener, String PRE_BLE_NAME) {
        if (isSearchIng) {
            bleClient.stopSearch();
        }
        isSearchIng = true;
        SearchRequest request = new SearchRequest.Builder()
                .searchBluetoothLeDevice(SEARCH_DURATION, SEARCH_TIMES)
                .build();
        bleClient.search(request, new SearchResponse() {

            @Override
            public void onSearchStarted() {
            }

            @Override
            public void onDeviceFounded(SearchResult device) {

                // Unnamed devices are skipped, and the prefix match is case-sensitive.
                if (!TextUtils.isEmpty(device.getName()) && device.getName().startsWith(PRE_BLE_NAME)) {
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
     * Needs a live connection and a remembered MAC. It then drops the link, waits 6 s on a pool
     * thread and calls connect with the same listener, so the outcome arrives through connect's
     * callbacks. When a precondition fails, code 17 is reported at once on the caller's thread.
     */
    public void reconnect(GWConnectListener listener) {
        if (listener == null) {
            throw new RuntimeException("ConnectListener is null!");
        }
        // Continues only while isConnect is true; disconnect below sets it false, which lets the
        // later connect call pass its own isConnect check.
        if (!isConnect) {
            listener.fail(17, "未连接");
            return;
        }
        // 获取当前已连接设备
        String macAddress = getCurDeviceMacAddress();
        // 判断是否正常连接过
        if (TextUtils.isEmpty(macAddress)) {
            // 未知连接过的
            listener.fail(17, "未连接过任何锁具，无法重连");
            return;
        }
        // 线程池执行连接
        ThreadPoolManager.getInstance().execute(() -> {
            // 清理已连接
            disconnect();
            /****
             * 短暂性延时
             ******/
            SystemClock.sleep(6000);
            // 重连
            connect(macAddress, listener);
        });
    }

    /**
     * Returns null unless the link is up and connect still holds the scan result it connected to.
     */
    public BluetoothDevice getCurConnectBloothDevice() {
        if (isConnect()) {
            if (foundDevice != null) {
                return foundDevice.device;
            }
        }
        return null;
    }

    /**
     * Sends station credentials over BluFi after ruling out a 5 GHz network. The frequency comes
     * first from the phone's current connection when its SSID matches, then from the cached scan
     * list. If neither knows the SSID, the value stays -1, which lies outside the 5 GHz range, so
     * the request is still sent. The outcome arrives later in onPostConfigureParams through
     * gwConfigWIFIListener, which is kept until the next call replaces it.
     */
    public void configWifi(String SSID, String PASS, GWConfigWIFIListener listener) {
        // 是否已连接
        if (!isConnect) {
            listener.fail(1, "gateway unconnected!");
            return;
        }
        gwConfigWIFIListener = listener;

        final BlufiConfigureParams params = new BlufiConfigureParams();
        params.setOpMode(1);
        // The SSID is sent as bytes in the platform default charset; the password is passed as a
        // string.
        params.setStaSSIDBytes(SSID.getBytes());
        params.setStaPassword(PASS);
        // -1 stands for an unknown frequency in the checks below.
        int frequency = -1;
        // 检测是否当前已连接上的WIFI
        if (SSID.equals(getConnectionSSID())) {
            frequency = getConnectionFrequncy();
        }
        // 查找是否在广播中
        if (frequency == -1) {
            // Searches the snapshot taken by getInstance's single scan; the first entry with an
            // equal SSID supplies the frequency.
            for (ScanResult scanResult : mWifiList) {
                if (SSID.equals(scanResult.SSID)) {
                    frequency = scanResult.frequency;
                    break;
                }
            }
        }
        // 检查频率，设备不支持5G
        if (is5GHz(frequency)) {
            // A network found at 5180 MHz fails here, while 2437 MHz or an unknown -1 go on to be
            // sent.
            listener.fail(1, "配置失败，设备不支持5G");
            return;
        }
        // The request is only queued; success or failure is delivered later to
        // gwConfigWIFIListener.
        mBlufiClient.configure(params);
    }

    /**
     * Open interval from 4900 to 5900 MHz: 5180 gives true, while 2412 and exactly 4900 give
     * false.
     */
    private boolean is5GHz(int freq) {
        return freq > 4900 && freq < 5900;
    }

    /**
     * Builds an SSID list with no duplicates. Empty SSIDs are dropped, and only the first scan
     * result for each SSID is kept, because each item passes the filter and is added to list
     * before the next item is checked. The shared mWifiList is then replaced in one step on the
     * main thread when the stream completes.
     */
    private static void updateWifi() {
        List<ScanResult> list = new LinkedList<>();
        Observable
                .fromIterable(mWifiManager.getScanResults())
                // 过滤掉SSID为null的wifi
                .filter(scanResult -> !TextUtils.isEmpty(scanResult.SSID) &&
                        // 过滤掉list中包含的wifi
                        !list.stream().filter(info -> info.SSID.equals(scanResult.SSID)).findFirst().isPresent())
                .doOnNext(list::add)
                // 在主线程刷新列表
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(() -> {
                    // 清除已有的wifi
                    mWifiList.clear();
                    // 将新得到的wifi信息加入列表中
                    mWifiList.addAll(list);
                })
                .subscribe();
    }

    /**
     * Returns the current network's SSID without its surrounding quotes, so "\"Office\"" becomes
     * Office; an unquoted SSID is returned as is. Null means WiFi is off or no connection info is
     * available.
     */
    private String getConnectionSSID() {
        if (!mWifiManager.isWifiEnabled()) {
            return null;
        }
        final WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        if (wifiInfo == null) {
            return null;
        }

        String ssid = wifiInfo.getSSID();
        // A lone quote character passes both the prefix and suffix tests but fails the length
        // test, so it is returned unchanged.
        if (ssid.startsWith("\"") && ssid.endsWith("\"") && ssid.length() >= 2) {
            return ssid.substring(1, ssid.length() - 1);
        } else {
            return ssid;
        }
    }

    /**
     * Frequency in MHz of the current WiFi connection. It is -1 when WiFi is off, when there is no
     * connection info, or below Lollipop, where WifiInfo.getFrequency does not exist.
     */
    private int getConnectionFrequncy() {
        if (!mWifiManager.isWifiEnabled()) {
            return -1;
        }
        final WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        if (wifiInfo == null) {
            return -1;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return wifiInfo.getFrequency();
        }
        return -1;
    }

    /**
     * Returns at once and does its work on a pool thread. It first scans for the exact MAC (3
     * passes of RECEIVE_TIMEOUT ms each) and polls every 50 ms for up to 6 s; no match fails with
     * "搜索失败". On a match it replaces any old BluFi client, installs the GATT and BluFi callbacks
     * and starts the link. Success is reported only from onGattPrepared; failures come from that
     * step or from a disconnect.
     */
    public void connect(String macAddress, GWConnectListener listener) {
        if (listener == null) {
            throw new RuntimeException("ConnectListener is null!");
        }
        // A second connect while linked is refused rather than replacing the current link.
        if (isConnect) {
            listener.fail(1, "already connect!");
            return;
        }
        Logger.i(TAG, "进入connect..");
        // 线程池执行连接
        ThreadPoolManager.getInstance().execute(() -> {
            isManualDisconnect = false;
            // 是否正在搜索
            if (isSearchIng) {
                bleClient.stopSearch();
            }
            // Marks a scan as running, so a concurrent search() stops this one first; the scan
            // callbacks clear the flag again.
            isSearchIng = true;
            // Cleared so that the wait loop below ends early only on a device found by this scan.
            foundDevice = null;
            /****
             * 结合搜索与连接
             ****/
            Logger.i(TAG, "开始搜索..");
            SearchRequest request = new SearchRequest.Builder()
                    .searchBluetoothLeDevice(RECEIVE_TIMEOUT, 3)
                    .build();
            bleClient.search(request, new SearchResponse() {
                @Override
                public void onSearchStarted() {
                }

                @Override
                public void onDeviceFounded(SearchResult device) {
                    // Exact string comparison, so the MAC must use the same letter case as the
                    // scan results.
                    if (macAddress.equals(device.getAddress())) {
                        bleClient.stopSearch();
                        // 成功搜到
                        foundDevice = device;
                        Logger.i(TAG, "搜到了..");
                    }
                }

                @Override
                public void onSearchStopped() {
                    isSearchIng = false;
                    Logger.i(TAG, "搜索停止..");
                }

                @Override
                public void onSearchCanceled() {
                    isSearchIng = false;
                    Logger.i(TAG, "搜索取消..");
                }
            });
            /****
             * 搜索6s
             ****/
            long startSearchTime = new Date().getTime();
            // Polls from the pool thread, while foundDevice is written by the scan callback; the
            // loop ends when a match appears or 6 s pass.
            while (foundDevice == null && new Date().getTime() < startSearchTime + 6000) {
                SystemClock.sleep(50);
            }
            // 搜索失败返回
            if (foundDevice == null) {
                listener.fail(1, "搜索失败");
                Logger.i(TAG, "没有搜索到..");
                return;
            }

            /****
             * 连接
             ****/
            Logger.i(TAG, "开始连接..");
            BleConnectOptions options = new BleConnectOptions.Builder()
                    .setConnectRetry(3)
                    .setConnectTimeout(3000)
                    .setServiceDiscoverRetry(3)
                    .setServiceDiscoverTimeout(3000)
                    .build();
            // 连接
            if (mBlufiClient != null) {
                // The previous client is closed first, so only one BluFi connection is open at a
                // time.
                mBlufiClient.close();
                mBlufiClient = null;
            }
            // foundDevice.device is the platform device from the scan; getCurConnectBloothDevice
            // hands back this same object.
            mBlufiClient = new BlufiClient(mContext, foundDevice.device);
            mBlufiClient.setGattCallback(new BluetoothGattCallback() {
                @Override
                public void onConnectionStateChange(final BluetoothGatt gatt, int status, int newState) {
                    // A non-success status counts as a disconnect whatever newState says: the gatt
                    // is closed and the listener fails, but in this branch the BluFi client
                    // reference is kept.
                    String mac = gatt.getDevice().getAddress();
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        switch (newState) {
                            case BluetoothProfile.STATE_CONNECTED:
                                // isConnect turns true here, before service discovery; the outward
                                // connected notice waits for onGattPrepared.
                                isConnect = true;
                                // 设置当前连接设备MAC地址
                                curDeviceMacAddress = macAddress;
                                // This gateway manager is the object later passed to
                                // listener.success and returned by getGatewayManager.
                                mGatewayManager = GatewayManager.getInstant(mContext,BLEGwManager.this);
                                break;
                            case BluetoothProfile.STATE_DISCONNECTED:
                                // Closes the gatt and the BluFi client, and sends the disconnect
                                // through bleConnectStatusListener so isConnect clears and outside
                                // listeners hear it.
                                gatt.close();
                                bleConnectStatusListener.onConnectStatusChanged(mac, STATUS_DISCONNECTED);
                                // 连接失败
                                listener.fail(1, "连接断开");
                                if (mBlufiClient != null) {
                                    mBlufiClient.close();
                                    mBlufiClient = null;
                                }
                                break;
                        }
                    } else {
                        gatt.close();
                        bleConnectStatusListener.onConnectStatusChanged(mac, STATUS_DISCONNECTED);
                        listener.fail(1, "连接断开");
                    }
                }
            });

            mBlufiClient.setBlufiCallback(new BlufiCallback(){
                @Override
                public void onGattPrepared(BlufiClient client, BluetoothGatt gatt, BluetoothGattService service, BluetoothGattCharacteristic writeChar, BluetoothGattCharacteristic notifyChar) {
                    // A missing service or characteristic ends the link with gatt.disconnect and
                    // calls no listener here; any failure report then depends on the disconnect
                    // state change above.
                    if (service == null) {
                        Logger.i(TAG, "Discover service failed");
                        gatt.disconnect();
                        return;
                    }
                    if (writeChar == null) {
                        Logger.i(TAG, "Get write characteristic failed");
                        gatt.disconnect();
                        return;
                    }
                    if (notifyChar == null) {
                        Logger.i(TAG, "Get notification characteristic failed");
                        gatt.disconnect();
                        return;
                    }
                    // 最大传输单元
                    int mtu = 512;
                    Logger.i(TAG, "Request MTU " + mtu);
                    boolean requestMtu = gatt.requestMtu(mtu);
                    if (!requestMtu) {
                        Logger.i(TAG, "Request mtu failed");
                        // 连接失败回调
                        bleConnectStatusListener.onConnectStatusChanged(macAddress, STATUS_DISCONNECTED);
                        listener.fail(1, "设置MTU失败");
                    } else {
                        // 连接成功回调
                        bleConnectStatusListener.onConnectStatusChanged(macAddress, STATUS_CONNECTED);
                        listener.success(2, mGatewayManager);
                    }
                }

                @Override
                public void onNegotiateSecurityResult(BlufiClient client, int status) {
                    // The result of security negotiation is only logged and does not affect the
                    // connection flags.
                    if (status == STATUS_SUCCESS) {
                        Log.i(TAG, "Negotiate security complete");
                    } else {
                        Log.i(TAG, "Negotiate security failed， code=" + status);
                    }
                }

                @Override
                public void onPostConfigureParams(BlufiClient client, int status) {
                    // Code 2 on success; on failure, code 1 with the BluFi status appended to the
                    // message.
                    if (status == STATUS_SUCCESS) {
                        Log.i(TAG, "Post configure params complete");
                        if(gwConfigWIFIListener != null)
                            gwConfigWIFIListener.success(2,"WIFI配置成功");
                    } else {
                        Log.i(TAG, "Post configure params failed, code=" + status);
                        if(gwConfigWIFIListener != null)
                            gwConfigWIFIListener.fail(1,"WIFI配置失败 " + status);
                    }
                }

                @Override
                public void onDeviceStatusResponse(BlufiClient client, int status, BlufiStatusResponse response) {
                    // Device status replies are only logged.
                    if (status == STATUS_SUCCESS) {
                        Log.i(TAG, String.format( "Receive device status response:\n%s", response.generateValidInfo()));
                    } else {
                        Log.i(TAG, "Device status response error, code=" + status);
                    }
                }

                @Override
                public void onDeviceScanResult(BlufiClient client, int status, List<BlufiScanResult> results) {
                    // The gateway's WiFi scan results are logged one per line and not stored.
                    if (status == STATUS_SUCCESS) {
                        StringBuilder msg = new StringBuilder();
                        msg.append("Receive device scan result:\n");
                        for (BlufiScanResult scanResult : results) {
                            msg.append(scanResult.toString()).append("\n");
                        }
                        Logger.i(TAG, msg.toString());
                    } else {
                        Logger.i(TAG, "Device scan result error, code=" + status);
                    }
                }

                @Override
                public void onDeviceVersionResponse(BlufiClient client, int status, BlufiVersionResponse response) {
                    if (status == STATUS_SUCCESS) {
                        Log.i(TAG, String.format("Receive device version: %s", response.getVersionString()));
                    } else {
                        Log.i(TAG, "Device version error, code=" + status);
                    }
                }

                @Override
                public void onPostCustomDataResult(BlufiClient client, int status, byte[] data) {
                    // Only success sets resultCode; write waits on receiveData, not on this value.
                    String dataStr = new String(data);
                    String format = "Post data %s %s";
                    if (status == STATUS_SUCCESS) {
                        Log.i(TAG, String.format(format, dataStr, "complete"));
                        // 发送成功
                        resultCode = STATUS_SUCCESS;
                    } else {
                        Log.i(TAG, String.format(format, dataStr, "failed"));
                    }
                }

                @Override
                public void onReceiveCustomData(BlufiClient client, int status, byte[] data) {
                    String customStr = new String(data);
                    if (status == STATUS_SUCCESS) {
                        // Every notification chunk goes to receive(), which joins chunks across
                        // calls into one frame.
                        Logger.i("HolyReader", "Receive Data = " + byte2HexStr(data));
                        // 查看数据包是否完整
                        BLEGwManager.this.receive(data);
                        Log.i(TAG, String.format("Receive custom data:\n%s", customStr));
                    } else {
                        Log.i(TAG, "Receive custom data error, code=" + status);
                    }
                }

                @Override
                public void onError(BlufiClient client, int errCode) {
                    Log.i(TAG, String.format(Locale.ENGLISH, "Receive error code %d", errCode));
                }
            });
            mBlufiClient.connect();
        });
    }


    /**
     * Identity is decided by equals, so adding the same listener twice has no effect. Listeners
     * receive each checked payload in the order they were added.
     */
    public void addReceiveNotifyListener(ReceiveNotifyListener listener) {
        if (!receiveNotifyListenerList.contains(listener)) {
            receiveNotifyListenerList.add(listener);
        }
    }


    /**
     * Removing a listener that is not registered does nothing.
     */
    public void removeReceiveNotifyListener(ReceiveNotifyListener listener) {
        if (receiveNotifyListenerList.contains(listener)) {
            receiveNotifyListenerList.remove(listener);
        }
    }


    /**
     * Formats bytes as uppercase two-digit hex separated by single spaces: {0x0A, (byte) 0xFF}
     * gives "0A FF", and an empty array gives "".
     */
    static String byte2HexStr(byte[] b) {
        String stmp = "";
        StringBuilder sb = new StringBuilder("");

        for (int n = 0; n < b.length; n++) {


            // Masking with 0xFF maps negative bytes into 0–255, so -1 prints as "ff" and not
            // "ffffffff".
            stmp = Integer.toHexString(b[n] & 0xFF);


            if (stmp.length() == 1) {


                sb.append("0" + stmp);
            } else {


                sb.append(stmp);
            }


            sb.append(" ");
        }
        return sb.toString().toUpperCase().trim();
    }

    /**
     * 无线返回数据
     *
     * @param data 收到的数据
     */
    final void receive(byte[] data) {
        // Rebuilds one frame at a time, laid out as head, length high, length low, payload, then
        // one check byte. A chunk starts a frame only when no frame is pending, it has at least 4
        // bytes and its first byte is the packet head; later chunks are appended while the frame
        // is incomplete. curReceivePosition holds the index of the last stored byte, so the frame
        // is done when it reaches totalPackageLength - 1. Exceptions are caught and printed.
        try {
            Logger.i(TAG, "" + byte2HexStr(data));
            // 判断包头、必须分开判断，防止第一个包的数据部分与包头相同的错误
            if (receiveBuf == null && data.length >= 4 && data[0] == AppParams.PACKET_HEAD) {
                // 当前无数据缓冲区，并且传入第一个包,并且数据长度大于4(帧头、首部、次部、CRC)，标识是第一包
                // 计算当前数据包数据长度
                int dataLen = 0;
                // Example: data[1] = 0x01 and data[2] = 0x2C give 44 + 256 = 300 payload bytes, so
                // a 304-byte frame is expected.
                if (data[1] == 0) {
                    dataLen = 0xff & data[2];
                } else {
                    dataLen = 0xff & data[2];
                    dataLen += data[1] * 0x100;
                }
                totalDataLength = dataLen;
                // 新建数据缓冲区，数据长度为data去头去尾
                totalPackageLength = dataLen + 4;
                receiveBuf = ByteBuffer.allocate(totalPackageLength);
                receiveBuf.put(data);
                // 当前接收到数据长度每次新添加数据后需要刷新
                curReceivePosition = data.length - 1;
                // 开始超时处理
                mHandler.postDelayed(receiveTimeout, RECEIVE_TIMEOUT);
                Logger.i(TAG, "first frame: ");
                Logger.i(TAG, "recv data len= " + data.length);
            } else if (data.length > 0 && receiveBuf != null
                    && curReceivePosition < totalPackageLength) {// 进入增量包
                // 数据长度溢出？
                if (curReceivePosition + data.length > totalPackageLength - 1) {
                    // 数据长度溢出
                    Logger.i(TAG, "overflow  clear!!");
                    //清理mHandler
                    mHandler.removeCallbacks(receiveTimeout);
                    // A chunk that would run past the announced length discards the whole pending
                    // frame, and the chunk itself is not kept either.
                    receiveBuf = null;
                    curReceivePosition = 0;
                    totalPackageLength = 0;
                    return;
                } else {
                    receiveBuf.put(data);
                    curReceivePosition += data.length;
                    Logger.i(TAG, "recv data len=" + data.length);
                }
            } else {
                // Chunks that arrive with no frame pending and no valid head, or empty chunks, are
                // only logged.
                Logger.i(TAG, "receive bad data!!");
            }
            // Checked after every branch, so a single chunk holding a whole frame completes at
            // once.
            if (receiveBuf != null && curReceivePosition >= totalPackageLength - 1) { // 包已接收完成
                // 获取当前数据包，判断crc
                byte[] allPackage = receiveBuf.array();
                // Uses the same range arguments that parseBytes uses when it computes the check
                // byte, so both sides cover the same bytes.
                if (CheckCRCUtils.checkCrc(allPackage, 1, allPackage.length - 2)) {
                    Logger.i(TAG, "check crc success!");
                    //清理mHandler
                    mHandler.removeCallbacks(receiveTimeout);
                    // Copies out the payload without head, length bytes and check byte; a 14-byte
                    // frame yields 10 bytes.
                    byte[] result = new byte[allPackage.length - 4];
                    System.arraycopy(allPackage, 3, result, 0, result.length);
                    // Listeners run before receiveData is stored, so a write blocked on the reply
                    // resumes only after every listener returns.
                    for (ReceiveNotifyListener listener : receiveNotifyListenerList) {
                        listener.receive(result);
                    }
                    receiveData = result;
                } else {
                    Logger.i(TAG, "check crc fail!");
                    //清理mHandler
                    mHandler.removeCallbacks(receiveTimeout);
                }
                // Reset after both success and a failed check, so the next chunk carrying a packet
                // head starts a new frame.
                receiveBuf = null;
                curReceivePosition = 0;
                totalPackageLength = 0;
            }
        } catch (Exception xe) {
            xe.printStackTrace();
        }
    }

    /**
     * 检查是否链接
     *
     * @return
     */
    public boolean isConnect() {
        // Holds the last value set by the connection callbacks or disconnect; it can already be
        // true before onGattPrepared has reported success.
        return isConnect;
    }

    /**
     * 断开连接
     */
    public void disconnect() {
        // Only asks the BluFi client to close; both flags change at once, without waiting for the
        // GATT disconnect callback.
        if (mBlufiClient != null) {
            mBlufiClient.requestCloseConnection();
        }
        isConnect = false;
        // 手动断开
        isManualDisconnect = true;
    }

    /**
     * Holds a single listener, replacing any earlier one; it receives the raw connect status
     * codes.
     */
    public void setConnectionStateListener(ConnectionStateListener listener) {
        connectionStateListener = listener;
    }

    /**
     * 向网关发送数据
     *
     * @param data
     */
    public byte[] sendData(byte[] data) {
        // 加密
        byte[] eData = ReadCardUtils.dataTeaEncrypt(data);
        // Encrypts the command with ReadCardUtils.dataTeaEncrypt, frames it with parseBytes and
        // hands the frame to write. write blocks the calling thread for up to SEND_TIMEOUT ms
        // after the last chunk, then returns the decrypted reply or null on timeout.
        Logger.i(TAG, "加密前:" + ByteUtils.byteToString(data));
        Logger.i(TAG, "加密后:" + ByteUtils.byteToString(eData));
        // 加密数据包格式
        byte[] saveData = parseBytes(eData);
        byte[] callData = write(saveData);

        return callData;
    }


    /**
     * 解析数据并加入协议帧
     *
     * @param data
     */
    private byte[] parseBytes(byte[] data) {
        // 数据内容长度
        int dataContentLength = data.length;
        // 数据包长度 帧头、首部、次部、CRC字节 + 数据内容长度
        int dataLength = dataContentLength + 4;
        // Example: a 300-byte payload gets high byte 300 / 256 = 1 and low byte 300 - 256 = 44
        // (0x2C), followed by the 300 bytes and one check byte, 304 bytes in all. Payloads of up
        // to 255 bytes get a zero high byte. The two length bytes can represent payload lengths up
        // to 65535.
        ByteBuffer allData = ByteBuffer.allocate(dataLength);
        // 先写入帧头和数据长度
        allData.put(AppParams.PACKET_HEAD);
        if (dataContentLength <= 255) {
            // 长度不超过255时高位为0
            allData.put((byte) 0x00);
            allData.put((byte) dataContentLength);
        } else {
            int tempLength = dataContentLength / 0x100;
            allData.put((byte) tempLength);
            tempLength = (byte) (dataContentLength - tempLength * 0x100);
            allData.put((byte) tempLength);
        }
        allData.put(data);
        // array() returns the backing array, so the check byte is computed from it before its
        // final slot is written.
        byte[] tempData = allData.array();
        allData.put(CheckCRCUtils.calcCrc(tempData, 1, tempData.length - 2));
        Logger.i(TAG, "Send Data = " + byte2HexStr(allData.array()));
        Logger.i("HolyReader", "Send Data = " + byte2HexStr(allData.array()));
        return allData.array();

    }

    /**
     * WiFi写入函数，执行前需要把数据进行切分，处理
     *
     * @param data write方法不判断data是否为null
     */
    private byte[] write(byte[] data) {
        // Clears receiveData so that only a reply arriving after this call can end the wait. Sends
        // the frame in 244-byte chunks with no pause: a 500-byte frame goes out as bytes 0–243,
        // 244–487 and 488–499, each chunk given by its first and last index. sendTime is refreshed
        // before every chunk, so the wait counts from the last one.
        receiveData = null;
        int packetL = 244;
        int index = 0;
        for (; index < data.length; ) {
            sendTime = new Date().getTime();
            if (index + (packetL) >= data.length) {
                mBlufiClient.postCustomData(ByteUtils.getBytes(data, index, data.length - 1));
                Logger.i(TAG, "send part ok! " + index);
                break;
            }
            mBlufiClient.postCustomData(ByteUtils.getBytes(data, index, index + packetL - 1));
            Logger.i(TAG, "send part ok! " + index);
            // 累加
            index = index + packetL;
        }
        // 以发出，需要等待返回
        while (receiveData == null && sendTime + SEND_TIMEOUT > new Date().getTime()) {
            // Sleeps 1 ms per round; receiveData is filled by the BLE receive path.
            SystemClock.sleep(1);
        }
        // 判断是否为超时退出
        if (sendTime + SEND_TIMEOUT > new Date().getTime()) {
            // Repeats the deadline test to tell a reply from a timeout: if the clock is still
            // inside the window, the loop ended because receiveData was set.
            Logger.i(TAG, "over");
            Logger.i(TAG, "receive data -> " + ByteUtils.byteToString(receiveData));
            // Drops the first three and the last byte of the stored payload before decrypting, so
            // the payload needs at least four bytes.
            byte[] temp = new byte[receiveData.length - 4];

            System.arraycopy(receiveData, 3, temp, 0, temp.length);
            Logger.i(TAG, "receive data2 -> " + ByteUtils.byteToString(temp));
            // 先解密
            byte[] decryptData = ReadCardUtils.dataTeaDeEncrypt(temp);
            Logger.i(TAG, "receive decrypt -> " + ByteUtils.byteToString(decryptData));
            // 返回数据
            return decryptData;
        } else {
            // 超时
            return null;
        }
    }

    /**
     * Runs on a pool thread in three steps against the cloud API. It waits up to CONNECT_TIMOUT
     * (10 s) for the lock to report connected, sends command 3, then polls the read status for up
     * to 30 s. Every outcome reaches the listener through mHandler: failures use code 1, success
     * uses code 2 with the built IdCard. isIdCardRunning is checked before each query round and
     * after the command; once false, the job ends with "已取消".
     */
    public void readIdCardSrv(String lockId, GWReadIDCardListener listener) {
        // 线程池执行读取
        ThreadPoolManager.getInstance().execute(() -> {
            // 标记身份证读取进行中
            isIdCardRunning = true;
            Logger.i(TAG, "开始读取身份证..." );
            // 0 means not yet known. Status 1 means connected and 2 means busy; any other value is
            // polled again after a second.
            Integer isConnectedCardLock = 0;
            long stime = System.currentTimeMillis();
            // 查询连接状态
            while (isConnectedCardLock == 0 && stime + CONNECT_TIMOUT > System.currentTimeMillis()) {
                // 判断是否被取消
                if (!isIdCardRunning) {
                    Logger.i(TAG, "取消..." );
                    // 取消回调
                    mHandler.post(() -> {
                        listener.fail(1, "已取消");
                    });
                    return;
                }

                Response<QueryLockStatusResponse> queryLockStatusResponseResponse;
                try {
                    queryLockStatusResponseResponse = lockApiService.queryLockStatus(lockId).execute();
                } catch (IOException e) {
                    // 失败回调
                    mHandler.post(() -> {
                        listener.fail(1, "锁具连接失败，网络错误");
                    });
                    Logger.i(TAG, "锁具连接状态->网络错误" );
                    return;
                }
                // 判断请求是否成功，不成功则立即重新查询
                if (queryLockStatusResponseResponse.body() != null && "0000".equals(queryLockStatusResponseResponse.body().getCode()) && queryLockStatusResponseResponse.body().getData() != null &&
                        queryLockStatusResponseResponse.body().getData().getLock_connect_status() != null) {
                    isConnectedCardLock = queryLockStatusResponseResponse.body().getData().getLock_connect_status();
                } else {
                    // An unsuccessful or incomplete response is retried immediately, with no
                    // sleep, until the 10 s deadline.
                    continue;
                }
                if (isConnectedCardLock == 1) {
                    Logger.i(TAG, "锁具连接状态->已连接" );
                    break;
                }
                if (isConnectedCardLock == 2) {
                    // 失败回调
                    mHandler.post(() -> {
                        listener.fail(1, "网关繁忙");
                    });
                    Logger.i(TAG, "锁具连接状态->网关忙" );

                    return;
                }
                SystemClock.sleep(1000);
                Logger.i(TAG, "锁具连接状态->未连接" );
            }
            // 未连接的类型均认为连接失败
            if (isConnectedCardLock != 1) {
                // Reached when 10 s pass without status 1.
                Logger.i(TAG, "锁具连接状态->连接失败" );
                // 失败回调
                mHandler.post(() -> {
                    listener.fail(1, "锁具连接失败");
                });
                return;
            }
            // 正常连接，下发读取命令
            Response<SendGatewayCMDResponse> QSendGatewayCMDResponse;
            try {
                Logger.i(TAG, "发送CMD..." );
                QSendGatewayCMDResponse = lockApiService.sendGatewayCmd(lockId, 3).execute();
            } catch (IOException e) {
                // 失败回调
                Logger.i(TAG, "下发失败，网络错误" );
                mHandler.post(() -> {
                    listener.fail(1, "网络错误");
                });
                return;
            }
            if (QSendGatewayCMDResponse.body() == null) {
                // 失败回调
                mHandler.post(() -> {
                    listener.fail(1, "网络错误");
                });
                return;
            }
            // Code "0000" with result 1 means the command was accepted. Any other result fails
            // with the server's message, and any other code is mapped to text through ErrorCode.
            if ("0000".equals(QSendGatewayCMDResponse.body().getCode())) {
                if (QSendGatewayCMDResponse.body().getResult() == 1) {
                    Logger.i(TAG, "下发成功..." );
                } else {
                    Logger.i(TAG, "下发失败..." +QSendGatewayCMDResponse.body().getMsg() );
                    // 失败回调
                    mHandler.post(() -> {
                        listener.fail(1, QSendGatewayCMDResponse.body().getMsg());
                    });
                    return;
                }
            } else {
                Logger.i(TAG, "下发失败..." + ErrorCode.getMsgByCode(QSendGatewayCMDResponse.body().getCode()));
                // 失败回调
                mHandler.post(() -> {
                    listener.fail(1, ErrorCode.getMsgByCode(QSendGatewayCMDResponse.body().getCode()));
                });
                return;
            }
            // 判断是否被取消
            if (!isIdCardRunning) {
                Logger.i(TAG, "取消..." );
                // 取消回调
                mHandler.post(() -> {
                    listener.fail(1, "已取消");
                });
                return;
            }
            // 开始轮询查询状态
            stime = System.currentTimeMillis();
            // Starts at 2, the in-progress value, so the loop body runs at least once; the window
            // is three times CONNECT_TIMOUT, 30 s.
            Integer readStatus = 2;
            Logger.i(TAG, "查询读取状态...." );
            while (readStatus == 2 && stime + CONNECT_TIMOUT * 3 > System.currentTimeMillis()) {
                // 判断是否被取消
                if (!isIdCardRunning) {
                    Logger.i(TAG, "取消..." );
                    // 取消回调
                    mHandler.post(() -> {
                        listener.fail(1, "已取消");
                    });
                    return;
                }
                Response<QueryIdReadStatusResponse> queryIdReadStatusResponse;
                try {
                    queryIdReadStatusResponse = lockApiService.queryIdreadStatus(lockId).execute();
                } catch (IOException e) {
                    // 失败回调
                    Logger.i(TAG, "读取失败..." );
                    mHandler.post(() -> {
                        listener.fail(1, "读取失败，网络错误");
                    });
                    // A failed query is reported and ends the read.
                    return;
                }
                // 判断请求是否成功
                if (queryIdReadStatusResponse.body() != null && "0000".equals(queryIdReadStatusResponse.body().getCode())) {
                    // A missing read_status ends the job as a data error.
                    if(queryIdReadStatusResponse.body().getData().getRead_status() != null) {
                        readStatus = queryIdReadStatusResponse.body().getData().getRead_status();
                    } else {
                        Logger.i(TAG, "读取失败..." );
                        // 失败回调
                        mHandler.post(() -> {
                            listener.fail(1, "读取失败，数据错误");
                        });
                        return;
                    }
                } else {
                    Logger.i(TAG, "读取失败..." );
                    // 失败回调
                    mHandler.post(() -> {
                        listener.fail(1, "读取失败，服务端错误");
                    });
                    return;
                }
                // Status 1 builds the card, and 2 waits a second and polls again. Any other value
                // leaves the loop at its next check and falls through to the generic failure
                // below.
                if (readStatus == 1) {
                    Logger.i(TAG, "读取成功..." );
                    // 读取成功，组装身份证信息
                    QueryIdReadStatusResponse.DataDTO.IdcardDTO idcardRes = queryIdReadStatusResponse.body().getData().getIdcard();
                    IdCard idcard = new IdCard();
                    idcard.setName(idcardRes.getName());
                    idcard.setGender(idcardRes.getGender());
                    idcard.setEthnic(idcardRes.getEthnic());
                    idcard.setBirthday(idcardRes.getBirthday());
                    idcard.setAddress(idcardRes.getAddress());
                    idcard.setNumber(idcardRes.getNumber());
                    idcard.setIssuing(idcardRes.getIssuing());
                    idcard.setIssuingDate(idcardRes.getIssuingDate());
                    idcard.setExpiryDate(idcardRes.getExpiryDate());
                    idcard.setDn(idcardRes.getDn());
                    // The portrait arrives as a Base64 string and is decoded into a bitmap here.
                    idcard.setPortrait(BitmapUtils.base64ToBitmap(idcardRes.getPortrait()));
                    // 成功回调
                    mHandler.post(() -> {
                        listener.success(2, idcard);
                    });
                    return;
                } else if (readStatus == 2) {
                    Logger.i(TAG, "读取中..." );
                    SystemClock.sleep(1000);
                }
            }
            // 查询读取状态结果包含错误
            Logger.i(TAG, "读取失败...结束" );
            // 失败回调
            mHandler.post(() -> {
                // Reached when the 30 s window expires or the read status becomes something other
                // than 1 or 2.
                listener.fail(1, "读取失败");
            });
        });
    }

    // 绑定网关
    public void bindGatewayLock(String token, String gatewayId,GWGatweayLockListener listener) {
        // 后台调用绑定
        lockApiService.bindGatwayLock(gatewayId,token).enqueue(new Callback<BindGatewayLockResponse>() {
            // The bind call is queued by Retrofit and answered here. Code "0000" with result 1 or
            // more succeeds with the server's message, a lower result fails with that message, and
            // other codes are mapped through ErrorCode.
            @Override
            public void onResponse(Call<BindGatewayLockResponse> call, Response<BindGatewayLockResponse> response) {
                // An HTTP error status carries no body.
                if (response.body() == null) {
                    listener.fail(1, "网络错误");
                    return;
                }
                if ("0000".equals(response.body().getCode())) {
                    if (response.body().getResult() >= 1) {
                        listener.success(2, response.body().getMsg());
                    } else {
                        listener.fail(1, response.body().getMsg());
                    }
                } else {
                    listener.fail(1, ErrorCode.getMsgByCode(response.body().getCode()));
                }
            }

            // Network exceptions, and failures to build the request or process the response,
            // arrive here and are reported as a generic network error.
            @Override
            public void onFailure(Call<BindGatewayLockResponse> call, Throwable t) {
                // 失败回调
                listener.fail(1, "网络错误");
            }
        });
    }

    // 解绑网关
    public void unbindGateway(String gatewayId,GWUnbindGatweayListener listener) {
        // 后台调用解绑
        lockApiService.unbindGateway(gatewayId).enqueue(new Callback<UnbindGatewayResponse>() {
            // Applies the same decision rules as bindGatewayLock to the gateway unbind call.
            @Override
            public void onResponse(Call<UnbindGatewayResponse> call, Response<UnbindGatewayResponse> response) {
                // An HTTP error status carries no body.
                if (response.body() == null) {
                    listener.fail(1, "网络错误");
                    return;
                }
                if ("0000".equals(response.body().getCode())) {
                    if (response.body().getResult() >= 1) {
                        listener.success(2, response.body().getMsg());
                    } else {
                        listener.fail(1, response.body().getMsg());
                    }
                } else {
                    listener.fail(1, ErrorCode.getMsgByCode(response.body().getCode()));
                }
            }

            // Any failure of the call itself is reported with code 1 as a network error.
            @Override
            public void onFailure(Call<UnbindGatewayResponse> call, Throwable t) {
                // 失败回调
                listener.fail(1, "网络错误");
            }
        });
    }

    // 解绑锁具
    public void unbindLock(String lockId,GWUnbindLockListener listener) {
        // 后台调用解绑
        lockApiService.unbindLock(lockId).enqueue(new Callback<UnbindLockResponse>() {
            // Applies the same decision rules as bindGatewayLock to the lock unbind call.
            @Override
            public void onResponse(Call<UnbindLockResponse> call, Response<UnbindLockResponse> response) {
                // An HTTP error status carries no body.
                if (response.body() == null) {
                    listener.fail(1, "网络错误");
                    return;
                }
                if ("0000".equals(response.body().getCode())) {
                    if (response.body().getResult() >= 1) {
                        listener.success(2, response.body().getMsg());
                    } else {
                        listener.fail(1, response.body().getMsg());
                    }
                } else {
                    listener.fail(1, ErrorCode.getMsgByCode(response.body().getCode()));
                }
            }

            // Any failure of the call itself is reported with code 1 as a network error.
            @Override
            public void onFailure(Call<UnbindLockResponse> call, Throwable t) {
                // 失败回调
                listener.fail(1, "网络错误");
            }
        });
    }
}
