/*
 * Hosts a web page in a SmartRefresh-wrapped AgentWeb view and exposes a JavaScript bridge named
 * vtJsBridge through which the page drives native features: one-time login parameters taken from
 * the launching intent, saving or clearing the user, joining Wi-Fi, finding and connecting to
 * Bluetooth locks, writing server-issued authorizations or passwords onto a lock, and capturing
 * photos that are compressed and uploaded. Results go back to the page by loading javascript: URLs
 * whose string arguments are built by jsString. EventBus events from elsewhere in the app trigger
 * an auto-login call into the page or a reload; the fragment subscribes in onViewCreated and
 * unsubscribes in onDestroyView. The photo flow runs through openCamera or IDCardCamera, then
 * onActivityResult, then handleTakePhoto, with the camera output location kept in fields between
 * those calls.
 */
package com.welvavik.samrtlockb.web.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.os.EnvironmentCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;

import com.inuker.bluetooth.library.search.SearchResult;
import com.just.agentweb.IWebLayout;
import com.welvavik.samrtlockb.Navigation;
import com.welvavik.samrtlockb.R;
import com.welvavik.samrtlockb.api.Result_Api;
import com.welvavik.samrtlockb.api.WyfApiService;
import com.welvavik.samrtlockb.api.WyfRetrofitFactory;
import com.welvavik.samrtlockb.base.BaseActivity;
import com.welvavik.samrtlockb.bean.LockAuthorInfoBean;
import com.welvavik.samrtlockb.bean.SmartlockInfo;
import com.welvavik.samrtlockb.bean.User;
import com.welvavik.samrtlockb.bean.WyfSetPassword;
import com.welvavik.samrtlockb.event.WyfAutoReloginEvent;
import com.welvavik.samrtlockb.event.WyfReloadPage;
import com.welvavik.samrtlockb.fragment.wyf.AgentWebFragment;
import com.welvavik.samrtlockb.utils.AppManager;
import com.welvavik.samrtlockb.utils.BluetoothManager;
import com.welvavik.samrtlockb.utils.DateUtils;
import com.welvavik.samrtlockb.utils.LoadingUtil;
import com.welvavik.samrtlockb.utils.PermissionUtil;
import com.welvavik.samrtlockb.utils.PreferenceUtil;
import com.welvavik.samrtlockb.utils.SoundUtils;
import com.welvavik.samrtlockb.utils.WifiUtil;
import com.welvavik.samrtlockb.web.widget.SmartRefreshWebLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.drarito.IdReader.ble.BLEManager;
import com.drarito.IdReader.ble.LockManager;
import com.drarito.IdReader.ble.entity.LockInfoEntity;
import com.drarito.IdReader.ble.listener.ConnectListener;
import com.drarito.IdReader.ble.listener.GetLockInfoListener;
import com.drarito.IdReader.ble.listener.InitFactoryListener;
import com.drarito.IdReader.ble.listener.SearchListener;
import com.drarito.IdReader.ble.listener.WriteAuthInfoListener;
import com.drarito.IdReader.ble.protocol.UserAccreditItem;
import com.wildma.idcardcamera.camera.IDCardCamera;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;


/**
 * 支持SmartRefresh下拉刷新弹性WebView
 */

public class SmartRefreshWebFragment extends BounceWebFragment {

    public static final int captureCode = 0x111;
    /**
     * One Retrofit service instance per fragment, built from the shared factory; every server call
     * below (upload, lock info, authorization info, password) goes through it.
     */
    public WyfApiService wyfApiService = WyfRetrofitFactory.getINSTANCE().create(WyfApiService.class);
    /**
     * Login mobile and code read from the launching intent's data URI in initOther, then handed to
     * the page once by getLoginParam, which resets both to empty strings.
     */
    private String mobile = "";
    private String code = "";

    /**
     * Evaluated once; it chooses between the MediaStore Uri path (Android 10 and up) and the
     * file-path route, both when starting the camera and when reading its result.
     */
    private boolean isAndroidQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    /**
     * Request code that onActivityResult matches to tell the system-camera result apart from the
     * ID card camera result.
     */
    private static final int CAMERA_REQUEST_CODE = 18;
    /**
     * Output Uri handed to the camera app; on Android 10 and up onActivityResult turns it back
     * into a file path, so it must survive until the result arrives.
     */
    private Uri mCameraUri;
    /**
     * Absolute path of the temporary file used below Android 10; onActivityResult reads it
     * directly instead of querying the Uri.
     */
    private String mCameraImagePath;
    /**
     * Handler bound to the Looper of the thread that constructs the fragment; bridge, BLE and
     * upload callbacks post UI work and javascript: loads through it.
     */
    Handler mHandler = new Handler();

    /**
     * Factory that attaches the caller's bundle as fragment arguments, so the base fragment can
     * read them after re-creation.
     */
    public static SmartRefreshWebFragment getInstance(Bundle bundle) {
        SmartRefreshWebFragment smartRefreshFragment = new SmartRefreshWebFragment();
        smartRefreshFragment.setArguments(bundle);
        return smartRefreshFragment;
    }

    @Override
    public String getUrl() {
        return super.getUrl();
    }

    /**
     * Assigned only inside getWebLayout; onViewCreated dereferences it, so getWebLayout must have
     * run before the view is created.
     */
    private SmartRefreshWebLayout mSmartRefreshWebLayout = null;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration is paired with unregister in onDestroyView; EventBus throws if the same
        // subscriber registers twice, so a recreated view depends on that pairing.
        EventBus.getDefault().register(this);

        // The layout returned by SmartRefreshWebLayout is the SmartRefreshLayout that wraps the
        // WebView, which is why the cast is made.
        final SmartRefreshLayout mSmartRefreshLayout = (SmartRefreshLayout) mSmartRefreshWebLayout.getLayout();
        mSmartRefreshWebLayout.getWebView();
        // On a refresh the page is reloaded and the spinner is stopped after a fixed 2000 ms,
        // whether or not the reload has finished by then.
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                //加载最新数据
                mAgentWeb.getUrlLoader().reload();
                mSmartRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSmartRefreshLayout.finishRefresh();
                    }
                }, 2000);
            }
        });

        // Pull-to-refresh is turned off right after the listener is set, so the listener stays
        // installed but a drag by the user does not start a refresh.
        mSmartRefreshLayout.setEnableRefresh(false);

        initOther();
    }

    /**
     * 注册JS接口并读取登录参数
     */
    private void initOther() {
        // The bridge is added only when the AgentWeb instance exists; without it the page cannot
        // reach any JsCallHandle method.
        if (mAgentWeb != null)
            mAgentWeb.getJsInterfaceHolder().addJavaObject("vtJsBridge", new JsCallHandle());

        // Reads query parameters of the URI that launched the activity; a URI without a parameter
        // yields null, which later appears as the text "null" in getLoginParam.
        Uri uri = getActivity().getIntent().getData();
        if (uri != null) {
            mobile = uri.getQueryParameter("mobile");
            code = uri.getQueryParameter("code");
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WyfAutoReloginEvent event) {
        // Delivered on the main thread because loadUrl touches the WebView; mobile and code pass
        // through jsString so they arrive as JS string literals, for example
        // loginOperationForAndroid('m1','c1').
        mAgentWeb.getUrlLoader().loadUrl("javascript:loginOperationForAndroid(" + jsString(event.getMobile()) + "," + jsString(event.getCode()) + ")");
    }

    /**
     * 将值转换为JS字符串字面量
     */
    private static String jsString(Object value) {
        StringBuilder sb = new StringBuilder("'");
        for (char c : String.valueOf(value).toCharArray()) {
            if (c < 128 && Character.isLetterOrDigit(c)) {
                sb.append(c);
            } else {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            }
        }
        return sb.append('\'').toString();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WyfReloadPage event) {
        // Reload requested through EventBus by other screens; the event carries no data.
        reload();
    }


    @Override
    protected IWebLayout getWebLayout() {
        // Creates the refresh-capable web layout and stores it in the field in the same
        // expression, so onViewCreated works on the very instance AgentWeb was built with.
        return mSmartRefreshWebLayout = new SmartRefreshWebLayout(getActivity());
    }

    @Override
    protected void addBGChild(FrameLayout frameLayout) {
        // Color value 0 is ARGB fully transparent, so the frame behind the WebView shows no
        // background.
        frameLayout.setBackgroundColor(0);
    }

    /**
     * Casts the host activity to BaseActivity, so this fragment must only be attached to a
     * BaseActivity; every bridge method reports messages through it.
     */
    final void showMsg(String msg) {
        ((BaseActivity)getActivity()).showMsg(msg);
    }

    /**
     * 拍照
     */
    private void openCamera() {
        // 跳转到系统照相机
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Only starts when some app can handle ACTION_IMAGE_CAPTURE; otherwise nothing happens and
        // the page gets no feedback.
        if (cameraIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            // 设置系统相机拍照后的输出路径
            // 创建临时文件
            File tempFile = null;
            Uri cameraUri = null;
            // On Android 10 and up the output is a MediaStore row rather than a file, so
            // mCameraImagePath is not set on this branch.
            if (isAndroidQ) {
                // 适配android 10
                cameraUri = createImageUri();
            } else {
                try {
                    // An IOException leaves tempFile null, and a null file leaves cameraUri null,
                    // so the camera is not launched.
                    tempFile = createImageFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (tempFile != null) {
                    mCameraImagePath = tempFile.getAbsolutePath();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        cameraUri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", tempFile);
                    } else {
                        cameraUri = Uri.fromFile(tempFile);
                    }
                }
            }
            // Stored even when null so that a stale Uri from an earlier capture is not reused by
            // onActivityResult.
            mCameraUri = cameraUri;
            if (cameraUri != null) {
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                // These extras ask for the front camera; camera apps that do not read them ignore
                // them and use their own default.
                cameraIntent.putExtra("android.intent.extras.CAMERA_FACING", android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT);
                cameraIntent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
                cameraIntent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
                // Lets the camera app write into the Uri it was given, which the content and
                // FileProvider Uris need.
                cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE);
            }
        }
    }

    /**
     * Inserts an empty image row and returns its content Uri: external storage when it is mounted,
     * internal storage otherwise.
     */
    private Uri createImageUri() {
        // 判断是否有SD卡,优先使用SD卡存储,当没有SD卡时使用手机存储
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        } else {
            return getActivity().getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
        }
    }

    /**
     * 根据Uri返回文件绝对路径
     */
    public String getRealPathFromURI(Uri contentUri) {
        // Looks up the DATA column for the Uri and returns the first row's path, or null when the
        // query returns no row.
        String res = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getActivity().getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            res = cursor.getString(column_index);
        }
        cursor.close();
        return res;
    }

    /**
     * 获取拍照图片
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // The system camera result is matched by request code; any other request code is treated
        // as a possible IDCardCamera result and is accepted only when resultCode equals
        // IDCardCamera.RESULT_CODE with a non-empty path.
        if (requestCode == CAMERA_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // 拍照成功后上传图片
                File toFile = null;
                // Android 10 and up resolve the MediaStore Uri back to a file path; older versions
                // use the temp file path saved in openCamera.
                if (isAndroidQ) {
                    // 适配android 10
                    toFile = new File(getRealPathFromURI(mCameraUri));
                } else {
                    toFile = new File(mCameraImagePath);
                }
                handleTakePhoto(toFile);
            } else {
                showMsg("取消");
            }
        } else {

            // The ID card camera signals success through its own result code rather than
            // RESULT_OK, so resultCode is compared against that constant.
            if (resultCode == IDCardCamera.RESULT_CODE) {
                //获取图片路径
                final String path = IDCardCamera.getImagePath(data);
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(path);
                    handleTakePhoto(file);
                }
            }
        }
    }

    /**
     * 处理拍照图片
     */
    private void handleTakePhoto(final File file) {

        // The loading dialog is posted through the handler so it appears on the Handler's thread
        // no matter which path started the upload; each later exit hides it.
        mHandler.post(() -> LoadingUtil.showLoading(getActivity(), "正在上传..."));

        // Compressed copies go into the app-specific Pictures folder, created when it does not
        // exist yet.
        File tempo = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!tempo.exists()) {
            tempo.mkdir();
        }
        // Luban leaves images under 100 KB uncompressed (ignoreBy(100)) and writes the compressed
        // file into the target folder; onSuccess receives whichever file results.
        Luban.with(getActivity())
                .load(file.getAbsolutePath())
                .ignoreBy(100)
                .setTargetDir(tempo.getAbsolutePath())
                .setCompressListener(new OnCompressListener() { //设置回调

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File mPhotoFile) {
                        // 压缩成功后调用，返回压缩后的图片文件

                        RequestBody requestFile =
                                RequestBody.create(MediaType.parse("multipart/form-data"), "a image");
                        // The request carries a fixed text part "a image" plus a "file" part
                        // holding the image; every "jpeg" in the file name is replaced, so
                        // "photo.jpeg" is sent as "photo.jpg".
                        RequestBody requestFile1 =
                                RequestBody.create(MediaType.parse("text/plain"), mPhotoFile);

                        // MultipartBody.Part is used to send also the actual file name
                        MultipartBody.Part body =
                                MultipartBody.Part.createFormData("file", mPhotoFile.getName().replace("jpeg", "jpg"), requestFile1);

                        // The server answers with a Result_Api whose status must be "SUCCESS"; its
                        // payload string is what the page receives.
                        wyfApiService.uploadFile(requestFile, body).enqueue(new Callback<Result_Api<String>>() {
                            @Override
                            public void onResponse(Call<Result_Api<String>> call, Response<Result_Api<String>> response) {

                                // On success the handoff waits 1000 ms before the dialog is hidden
                                // and the page is called with the returned string through
                                // handleCheckOtherCard.
                                if (response.body() != null && "SUCCESS".equals(response.body().getStatus())) {
                                    mHandler.postDelayed(() -> {

                                        // This inner post queues behind the runnable that is
                                        // running, so the javascript: call on the following line
                                        // is issued before the dialog is hidden and the message
                                        // shown.
                                        mHandler.post(() -> {
                                            LoadingUtil.hideLoading();
                                            showMsg("上传成功 ");
                                        });
                                        mAgentWeb.getUrlLoader().loadUrl("javascript:handleCheckOtherCard(" + jsString(response.body().getT()) + ")");
                                    }, 1000);



                                } else {
                                    // A non-success status reports the server description; an
                                    // empty body reports only the fixed text.
                                    mHandler.post(() -> {
                                        LoadingUtil.hideLoading();
                                        showMsg("上传失败 " + (response.body() != null ? response.body().getDescription() : ""));
                                    });
                                }

                            }

                            @Override
                            public void onFailure(Call<Result_Api<String>> call, Throwable t) {
                                mHandler.post(() -> {
                                    LoadingUtil.hideLoading();
                                    showMsg("上传失败");
                                });
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {

                        mHandler.post(() -> {
                            LoadingUtil.hideLoading();
                            showMsg("图片压缩失败,请重试");
                        });
                    }

                }).launch();

    }


    /**
     * 获取拍照图片文件
     */
    private File createImageFile() throws IOException {
        // The name follows yyyyMMdd_HHmmss plus .jpg, so two captures within the same second get
        // the same file name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!storageDir.exists()) {
            storageDir.mkdir();
        }
        File tempFile = new File(storageDir, timeStamp + ".jpg");
        // Returns null when the storage holding the file is not mounted, which makes openCamera
        // skip launching the camera.
        if (!Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(tempFile))) {
            return null;
        }
        return tempFile;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Mirrors the register in onViewCreated so events stop reaching a fragment whose view, and
        // WebView, are gone.
        EventBus.getDefault().unregister(this);
    }

    class JsCallHandle {

        /**
         * 登录参数
         */
        @JavascriptInterface
        public String getLoginParam() {
            // Single use: returns "mobile,code" and then clears both fields, so an intent with m1
            // and c1 yields "m1,c1" on the first call and "," afterwards.
            String result = mobile + "," + code;
            mobile = "";
            code = "";
            return result;
        }

        /**
         * 保存登录信息
         */
        @JavascriptInterface
        public void setLoginInfo(String token, String memberId, String mobile, long expiresIn, String realName, String identityCard) {

            // Inside this method mobile is the parameter, which shadows the fragment field; the
            // phone number is saved under "phoneNum" and the user is built with an instance
            // initializer block, turning expiresIn into its decimal text.
            PreferenceUtil.saveSharedPreference(getActivity(), "phoneNum", mobile);
            AppManager.getInstance().addUser(new User() {
                {
                    setAccessToken(token);
                    setMemberId(memberId);
                    setMobile(mobile);
                    setExpiresIn(expiresIn + "");
                    setRealName(realName);
                    setIdentityCard(identityCard);
                }
            });
        }

        /**
         * 清除登录信息
         */
        @JavascriptInterface
        public void clearLoginInfo() {
            // Removes the current user kept by AppManager; the phone number saved by setLoginInfo
            // stays in preferences.
            AppManager.getInstance().deleteUser();
        }

        /**
         * Rejects an empty SSID or password before touching Wi-Fi; otherwise connects on a new
         * thread so the polling sleeps never block the JS bridge thread.
         */
        @JavascriptInterface
        public void setWIFI(final String ssid, final String pwd) {
            if (TextUtils.isEmpty(ssid) || TextUtils.isEmpty(pwd)) {
                showMsg("WIFI信息为空，无法连接");
            } else {
                showMsg("WIFI连接中...");

                // The Wi-Fi helper is initialised on this worker thread each time before switching
                // networks.
                Thread t = new Thread(() -> {
                    WifiUtil.getIns().init(getActivity());

                    WifiUtil.getIns().changeToWifi(ssid, pwd);
                    // Polls the current SSID up to 10 times, 500 ms apart, so about five seconds,
                    // and leaves the loop as soon as it matches.
                    int count = 0;
                    do {
                        String currentSSID = WifiUtil.getIns().getCurWifiName();
                        if (ssid.equals(currentSSID)) {
                            showMsg("WIFI连接成功");
                            break;
                        }
                        count++;
                        SystemClock.sleep(500);
                    } while (count < 10);

                    // Checked again after the loop so a match found during polling does not also
                    // report failure.
                    if (!ssid.equals(WifiUtil.getIns().getCurWifiName())) {
                        showMsg("WIFI连接失败");
                    }
                });
                t.start();
            }
        }

        /**
         * Scans for a device whose address equals mMacAddress and calls the page function named by
         * jsCallBack with the escaped serial number and 1 when found or 0 when the scan ends
         * without it, for example cb('SN1',1,''). If Bluetooth is off it only asks to enable it
         * and returns without calling the page.
         */
        @JavascriptInterface
        public void touchLock(final String mMacAddress, final String serialNo, final String jsCallBack) {
            if (!BluetoothManager.isBluetoothEnabled()) {
                BluetoothManager.turnOnBluetooth(getActivity());
                return;
            }

            // The scan starts only after the location and contacts permission request succeeds; a
            // refusal only shows a message.
            PermissionUtil.onPermissionGentedListener lis = new PermissionUtil.onPermissionGentedListener() {

                @Override
                public void onGented() {

                    // The scan is started from the handler instead of from the permission callback
                    // thread.
                    mHandler.post(() -> {

                        BLEManager.getInstance(getActivity()).search(new SearchListener() {

                            // Scan results can report the same device many times; this flag makes
                            // the page get at most one found callback per scan.
                            boolean isDone = false;

                            @Override
                            public void search(SearchResult searchResult) {
                                if (searchResult.device.getAddress().equals(mMacAddress) && !isDone) {
                                    isDone = true;
                                    mHandler.post(() -> mAgentWeb.getUrlLoader().loadUrl("javascript:" + jsCallBack + "(" + jsString(serialNo) + ",1,'')"));
                                }
                            }

                            @Override
                            public void finish() {
                                // Reports "not found" only if no matching result was seen before
                                // the scan finished, so the page gets exactly one result per
                                // completed scan.
                                if (!isDone) {
                                    mHandler.post(() -> mAgentWeb.getUrlLoader().loadUrl("javascript:" + jsCallBack + "(" + jsString(serialNo) + ",0,'')"));
                                }
                            }

                            @Override
                            public void fail(int i, String s) {

                            }
                        });
                    });

                }

                @Override
                public void onFalied() {
                    showMsg("请在设置中开放定位权限");
                }
            };
            // The listener is stored on the shared PermissionUtil instance before the request,
            // since the request's outcome is delivered to whatever listener is set.
            PermissionUtil instance = PermissionUtil.getInstance();
            instance.setListener(lis);
            instance.locationAndContactsTask();

        }

        /**
         * Chain of steps where each one starts in the previous one's success callback: connect
         * through the activity's dialog, read lock info, fetch the lock's secret key by serial
         * number, initialise the lock with that key and the lock's own server address, port and
         * type, fetch the authorization list, write it to the lock, then reload the page. Each
         * failure hides the loading dialog and shows a message.
         */
        @JavascriptInterface
        public void syncAuthorize(final String mMacAddress, final String serialNo) {

            if (!BluetoothManager.isBluetoothEnabled()) {
                BluetoothManager.turnOnBluetooth(getActivity());
                return;
            }

            ((BaseActivity)getActivity()).showConnectDialog(mMacAddress, new ConnectListener() {
                @Override
                public void success(int i, final LockManager lockManager) {
                    // Clears any dialog still showing before switching to the "同步中..." loading
                    // message that every later branch hides.
                    LoadingUtil.hideLoading();
                    LoadingUtil.showLoading(getActivity(), "同步中...");
                    lockManager.getLockInfo(new GetLockInfoListener() {
                        @Override
                        public void fail(int i, String s) {
                            showMsg(s);
                            LoadingUtil.hideLoading();
                        }

                        @Override
                        public void success(int i, final LockInfoEntity lockInfo) {
                            // Needs both a SUCCESS status and a non-null payload; the payload
                            // supplies the secret key passed to initFactory.
                            wyfApiService.getLockInfoBySerialNo(serialNo).enqueue(new Callback<Result_Api<SmartlockInfo>>() {
                                @Override
                                public void onResponse(Call<Result_Api<SmartlockInfo>> call, Response<Result_Api<SmartlockInfo>> response) {
                                    if (response.body() != null && "SUCCESS".equals(response.body().getStatus())
                                            && response.body().getT() != null) {
                                        SmartlockInfo lockInfoBean = response.body().getT();
                                        // The address, port and server type come from the lock's
                                        // own reported info, while the key comes from the server
                                        // record.
                                        lockManager.initFactory(serialNo, lockInfoBean.getSecretkey(), lockInfo.getServerAddr(), lockInfo.getPort(), lockInfo.getServerType(), new InitFactoryListener() {
                                            @Override
                                            public void success(int i, Object o) {
                                                // Authorization records are fetched only after
                                                // initialisation succeeds.
                                                wyfApiService.getLockAuthorInfoBySerialNo(serialNo).enqueue(new Callback<Result_Api<LockAuthorInfoBean>>() {
                                                    @Override
                                                    public void onResponse(Call<Result_Api<LockAuthorInfoBean>> call, Response<Result_Api<LockAuthorInfoBean>> response) {
                                                        if (response.body() != null && "SUCCESS".equals(response.body().getStatus())
                                                                && response.body().getT() != null) {

                                                            LockAuthorInfoBean rr = response.body().getT();

                                                            // An empty list stops here because the write below
                                                            // reads the alert id from the first record.
                                                            if (rr.getData() == null || rr.getData().size() == 0) {
                                                                LoadingUtil.hideLoading();
                                                                showMsg("授权数据错误，请重试");
                                                                return;
                                                            }

                                                            // One UserAccreditItem per server record, copying
                                                            // codes, flags, status, frequency and user type
                                                            // field by field.
                                                            List<UserAccreditItem> list = new ArrayList<>();
                                                            for (LockAuthorInfoBean.DataBean r : rr.getData()) {
                                                                UserAccreditItem item = new UserAccreditItem();
                                                                item.setUserId(r.getUserid());
                                                                item.setIsPinCode(r.getIspincode());
                                                                item.setIsFingerprintCode(r.getIsfingerprintcode());
                                                                item.setIsIcCode(r.getIsiccode());
                                                                item.setPinCode(r.getPincode());
                                                                item.setFingerprintCode(r.getFingerprintcode());
                                                                item.setIcCode(r.getIccode());
                                                                item.setIdCode(r.getIdcode());
                                                                item.setStatus(r.getStatus());
                                                                // Server date strings are parsed by DateUtils and
                                                                // passed on as epoch milliseconds.
                                                                item.setUseStartTime(DateUtils.parse(r.getUsestarttime()).getTime());
                                                                item.setUseEndTime(DateUtils.parse(r.getUseendtime()).getTime());
                                                                item.setAuthenticationTime(DateUtils.parse(r.getAuthenticationtime()).getTime());
                                                                item.setNextVerifyTime(DateUtils.parse(r.getNextverifytime()).getTime());
                                                                item.setFrequency(r.getFrequency());
                                                                item.setFrequencyMode(r.getFrequencymode());
                                                                item.setUserType(r.getUsertype());
                                                                list.add(item);
                                                            }
                                                            // Writes the whole list in one batch through the
                                                            // lock manager held by BLEManager, together with the
                                                            // parsed update time, the response's server time and
                                                            // the first record's alert id.
                                                            BLEManager.getInstance(getActivity()).getLockManager().batchWriteAuthInfo(list, DateUtils.parse(rr.getUpdatetime()).getTime(), response.body().getServerTime(), rr.getData().get(0).getAlertid(), new WriteAuthInfoListener() {
                                                                @Override
                                                                public void success(int i, Object data) {
                                                                    Log.i(AgentWebFragment.TAG, "授权同步成功");
                                                                    showMsg("授权同步成功");
                                                                    LoadingUtil.hideLoading();
                                                                    // On success the page is reloaded so it shows the
                                                                    // synced state.
                                                                    reload();
                                                                }

                                                                @Override
                                                                public void fail(int i, String s) {
                                                                    LoadingUtil.hideLoading();
                                                                    mHandler.post(() -> {
                                                                        showMsg(s);
                                                                    });
                                                                }
                                                            });
                                                        } else {
                                                            LoadingUtil.hideLoading();
                                                            showMsg("授权获取失败 " + (response.body() != null ? response.body().getDescription() : ""));
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(Call<Result_Api<LockAuthorInfoBean>> call, Throwable t) {
                                                        LoadingUtil.hideLoading();
                                                        showMsg("获取授权失败，请检查网络");
                                                    }
                                                });
                                            }

                                            @Override
                                            public void fail(int i, String s) {
                                                LoadingUtil.hideLoading();
                                                showMsg("初始化失败 " + s);
                                            }
                                        });
                                    } else {
                                        LoadingUtil.hideLoading();
                                        showMsg("获取初始化信息失败 " + (response.body() != null ? response.body().getDescription() : ""));
                                    }
                                }

                                @Override
                                public void onFailure(Call<Result_Api<SmartlockInfo>> call, Throwable t) {
                                    LoadingUtil.hideLoading();
                                    showMsg("获取初始化信息失败，请检查网络");
                                }
                            });
                        }
                    });
                }

                @Override
                public void fail(int i, String s) {
                    showMsg("锁具连接失败 " + s);
                }
            });
        }

        /**
         * Shared across accredit calls on this bridge object; it counts "搜索失败" results since the
         * last successful connection.
         */
        int failCount = 0;
        /**
         * After the camera and Bluetooth permissions are granted, connects to the lock and on
         * success opens the authentication screen with the check-in id, name and identity card; id
         * must be a decimal integer string because it goes through Integer.parseInt.
         */
        @JavascriptInterface
        public void accredit(final String mMacAddress, final String serialNo, final String id, final String name,  final String identityCard) {

            if (!BluetoothManager.isBluetoothEnabled()) {
                BluetoothManager.turnOnBluetooth(getActivity());
                return;
            }

            PermissionUtil.onPermissionGentedListener lis = new PermissionUtil.onPermissionGentedListener() {

                @Override
                public void onGented() {

                    mHandler.post(() -> {
                        ((BaseActivity)getActivity()).showConnectDialog(mMacAddress, new ConnectListener() {
                            @Override
                            public void success(int i, final LockManager lockManager) {
                                // A successful connection resets the failure count so the next run
                                // of failed searches starts from zero.
                                failCount = 0;

                                Bundle bundle = new Bundle();
                                bundle.putString("type","wyf");
                                bundle.putBoolean("bind",true);//授权
                                // The bundle marks the screen as type "wyf" with bind set to true,
                                // and the id is passed as an int.
                                bundle.putInt("id", Integer.parseInt(id));
                                bundle.putString("name",name);
                                bundle.putString("identityCard",identityCard);
                                Navigation.showAuthentication(bundle);

                            }

                            @Override
                            public void fail(int i, String s) {
                                // The first two search failures play a sound and prompt for the
                                // star key; the third calls showBudeng. The count is not reset
                                // there, so later failures go past 3 and prompt again until a
                                // connection succeeds.
                                if ("搜索失败".equals(s)) {
                                    failCount ++;
                                    if (failCount == 3) {
                                        showBudeng(Integer.parseInt(id));
                                    } else {
                                        SoundUtils.play(getActivity(), R.raw.press_star_key_light_up_the_keyboard);
                                        showMsg("请按星号键（*），点亮键盘");
                                    }

                                } else if ("连接失败".equals(s)) {
                                    // A connection failure, unlike a search failure, goes straight
                                    // to showBudeng without counting.
                                    showBudeng(Integer.parseInt(id));
                                }
                            }
                        });
                    });

                }

                @Override
                public void onFalied() {
                    showMsg("请在设置中开放摄像头和定位权限");
                }
            };
            // Uses the camera-and-Bluetooth permission request; the listener set on the line above
            // receives its outcome.
            PermissionUtil instance = PermissionUtil.getInstance();
            instance.setListener(lis);
            instance.getCameraAndBLE();



        }

        /**
         * Passes the id to Navigation.showBudeng under the key "checkInId".
         */
        final void showBudeng(Integer id ) {

            Bundle bundle = new Bundle();
            bundle.putInt("checkInId",id);
            Navigation.showBudeng(bundle);
        }

        /**
         * Connects to the lock, asks the server to set the password for the given id, writes the
         * single returned authorization record to the lock, and reports to the page through
         * setPasswordResult with 1 for success or 0 for failure.
         */
        @JavascriptInterface
        public void setLockPassword(final  String mMacAddress, final String serialNo, final String id, final String pwd) {
            if (!BluetoothManager.isBluetoothEnabled()) {
                BluetoothManager.turnOnBluetooth(getActivity());
                return;
            }


            ((BaseActivity)getActivity()).showConnectDialog(mMacAddress, new ConnectListener() {
                @Override
                public void success(int i, final LockManager lockManager) {
                    lockManager.getLockInfo(new GetLockInfoListener() {
                        @Override
                        public void fail(int i, String s) {
                            showMsg(s);
                        }

                        @Override
                        public void success(int i, final LockInfoEntity lockInfo) {
                            // The server changes the password first; its reply holds the
                            // authorization record that is then written to the lock.
                            wyfApiService.setPassword(Integer.parseInt(id), pwd).enqueue(new Callback<Result_Api<WyfSetPassword>>() {
                                @Override
                                public void onResponse(Call<Result_Api<WyfSetPassword>> call, Response<Result_Api<WyfSetPassword>> response) {
                                    if (response.body() != null && "SUCCESS".equals(response.body().getStatus())
                                            && response.body().getT() != null) {
                                        WyfSetPassword rr = response.body().getT();
                                        List<UserAccreditItem> list = new ArrayList<>();
                                        UserAccreditItem item = new UserAccreditItem();
                                        item.setUserId(rr.getLockAuthorInfo().getUserid());
                                        item.setIsPinCode(rr.getLockAuthorInfo().getIspincode());
                                        item.setIsFingerprintCode(rr.getLockAuthorInfo().getIsfingerprintcode());
                                        item.setIsIcCode(rr.getLockAuthorInfo().getIsiccode());
                                        item.setPinCode(rr.getLockAuthorInfo().getPincode());
                                        item.setFingerprintCode(rr.getLockAuthorInfo().getFingerprintcode());
                                        item.setIcCode(rr.getLockAuthorInfo().getIccode());
                                        item.setIdCode(rr.getLockAuthorInfo().getIdcode());
                                        item.setStatus(rr.getLockAuthorInfo().getStatus());
                                        item.setUseStartTime(DateUtils.parse(rr.getLockAuthorInfo().getUsestarttime()).getTime());
                                        item.setUseEndTime(DateUtils.parse(rr.getLockAuthorInfo().getUseendtime()).getTime());
                                        item.setAuthenticationTime(DateUtils.parse(rr.getLockAuthorInfo().getAuthenticationtime()).getTime());
                                        item.setNextVerifyTime(DateUtils.parse(rr.getLockAuthorInfo().getNextverifytime()).getTime());
                                        item.setFrequency(rr.getLockAuthorInfo().getFrequency());
                                        item.setFrequencyMode(rr.getLockAuthorInfo().getFrequencymode());
                                        item.setUserType(rr.getLockAuthorInfo().getUsertype());
                                        list.add(item);
                                        // Unlike syncAuthorize, the update time is passed as the
                                        // server gives it, not parsed through DateUtils.
                                        BLEManager.getInstance(getActivity()).getLockManager().batchWriteAuthInfo(list, rr.getUpdateTime(), response.body().getServerTime(), rr.getLockAuthorInfo().getAlertid(), new WriteAuthInfoListener() {
                                            @Override
                                            public void success(int i, Object data) {
                                                Log.i(AgentWebFragment.TAG, "写入新密码成功");
                                                showMsg("密码设置成功");
                                                // The page is notified through the handler because
                                                // this callback may arrive off the main thread.
                                                mHandler.post(() -> mAgentWeb.getUrlLoader().loadUrl("javascript:setPasswordResult(1)"));
                                            }

                                            @Override
                                            public void fail(int i, String s) {
                                                mHandler.post(() -> {
                                                    showMsg(s);
                                                    mAgentWeb.getUrlLoader().loadUrl("javascript:setPasswordResult(0)");
                                                });
                                            }
                                        });
                                    } else {
                                        // A failed server reply reports 0 to the page and shows
                                        // the server description when a body exists.
                                        mHandler.post(() -> mAgentWeb.getUrlLoader().loadUrl("javascript:setPasswordResult(0)"));
                                        showMsg("密码修改失败 " + (response.body() != null ? response.body().getDescription() : ""));
                                    }
                                }

                                @Override
                                public void onFailure(Call<Result_Api<WyfSetPassword>> call, Throwable t) {
                                    mHandler.post(() -> mAgentWeb.getUrlLoader().loadUrl("javascript:setPasswordResult(0)"));
                                    showMsg("密码修改失败");
                                }
                            });
                        }
                    });
                }

                @Override
                public void fail(int i, String s) {
                    // A failed connection reports 0 to the page without showing a message.
                    mHandler.post(() -> mAgentWeb.getUrlLoader().loadUrl("javascript:setPasswordResult(0)"));
                }
            });
        }

        /**
         * value selects the capture mode: "1" opens the ID card camera for the front side, "10"
         * opens the system camera through openCamera, and anything else opens the ID card camera
         * with type 3. Either way the image reaches handleTakePhoto through onActivityResult.
         */
        @JavascriptInterface
        public void takePhotoEx(String key, String value, String returnUrl,String cust_num, String result_url) {
            if ("1".equals(value)) {
                IDCardCamera.create(SmartRefreshWebFragment.this).openCamera(IDCardCamera.TYPE_IDCARD_FRONT);

            } else if ("10".equals(value)) {
                openCamera();
            } else {
                IDCardCamera.create(SmartRefreshWebFragment.this).openCamera(3);
            }
        }

        /**
         * Fixed bridge version string that the page can read to check which native features are
         * present.
         */
        @JavascriptInterface
        public String getVersion() {
            return "3.0";
        }

    }
}
