/*
 * Base class for the app's screens. onCreate registers the screen with AppManager, sets the
 * layout, binds views, builds the presenter and model by reflection, then calls the three init
 * hooks in order; onDestroy undoes these steps. It also offers lock helpers shared by all screens.
 * getServerTime asks the REST server for its clock. showConnectDialog connects to a lock over
 * Bluetooth behind a waiting dialog. syncModifyAccredit fetches a lock's authorizations and writes
 * them to the connected lock. The dialog field is shared by the connect dialog and the update
 * alert, so dismissDialog closes whichever of them was shown last.
 */
package com.welvavik.samrtlockb.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.drarito.IdReader.ble.BLEManager;
import com.drarito.IdReader.ble.LockManager;
import com.drarito.IdReader.ble.listener.ConnectListener;
import com.drarito.IdReader.ble.listener.WriteAuthInfoListener;
import com.drarito.IdReader.ble.protocol.UserAccreditItem;
import com.welvavik.samrtlockb.URLConstant;
import com.welvavik.samrtlockb.api.ApiService;
import com.welvavik.samrtlockb.api.LockApiService;
import com.welvavik.samrtlockb.api.LockRetrofitFactory;
import com.welvavik.samrtlockb.api.Result_Api;
import com.welvavik.samrtlockb.api.RetrofitFactory;
import com.welvavik.samrtlockb.api.WyfApiService;
import com.welvavik.samrtlockb.api.WyfRetrofitFactory;
import com.welvavik.samrtlockb.base.m.BaseModel;
import com.welvavik.samrtlockb.base.p.BasePresenter;
import com.welvavik.samrtlockb.base.v.BaseView;
import com.welvavik.samrtlockb.bean.GetLatestAPP;
import com.welvavik.samrtlockb.bean.LockAuthorInfoBean;
import com.welvavik.samrtlockb.bean.SmartLock;
import com.welvavik.samrtlockb.utils.AppManager;
import com.welvavik.samrtlockb.utils.DateUtils;
import com.welvavik.samrtlockb.utils.LoadingUtil;
import com.welvavik.samrtlockb.utils.PermissionUtil;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Base of every screen: sets the layout, binds the views, builds the presenter and model named by
 * the type arguments (raw subclasses get none), then runs initView, initListener and initdata.
 * showMsg, showTip and delayFinish may be called from any thread.
 */
public abstract class BaseActivity<P extends BasePresenter, M extends BaseModel> extends AppCompatActivity implements BaseView {

    /**
     * Main-looper handler, so delayFinish runs finish on the main thread whatever thread calls it.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Stays null when createPresenter returns early, which is why onDestroy checks it.
     */
    protected P mPresenter;
    protected M mModel;
    /**
     * Holds the last dialog that showConnectDialog or alertUpdate showed; dismissDialog closes
     * whatever it holds at that moment.
     */
    protected Dialog dialog;
    /**
     * The subclass's simple name, used in log lines and in createPresenter's error message.
     */
    protected String TAG = getClass().getSimpleName();
    /**
     * Both service proxies are created during field initialization, once per screen instance and
     * before onCreate runs.
     */
    protected ApiService service = RetrofitFactory.getINSTANCE().create(ApiService.class);
    protected LockApiService lockApiService = LockRetrofitFactory.getINSTANCE().create(LockApiService.class);
    /**
     * Set in onCreate, then released and cleared in onDestroy.
     */
    private Unbinder unbinder;

    /**
     * Given to setContentView before ButterKnife binds, so the bound views must exist in this
     * layout.
     */
    public abstract int getLayoutId();

    /**
     * Runs after binding and createPresenter, so bound views and mPresenter (when built) are ready
     * here.
     */
    public abstract void initView();

    public abstract void initListener();

    public abstract void initdata();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds the screen to AppManager's stack; currentActivity and finishActivity search that
        // stack until onDestroy removes the screen.
        AppManager.getInstance().addActivity(this);
        setContentView(getLayoutId());
        // Must follow setContentView, because ButterKnife looks up the views in the layout that is
        // already set.
        unbinder = ButterKnife.bind(this);
        // Runs before the init hooks, so they can call the presenter.
        createPresenter();
        initView();
        initListener();
        initdata();
    }

    @SuppressWarnings("unchecked")
    private void createPresenter() {
        // Only the direct superclass is checked. For class A extends BaseActivity<XPresenter,
        // XModle>, args are [XPresenter, XModle]. If class B extends A, B's superclass is the
        // plain class A, so B gets no presenter.
        Type type = getClass().getGenericSuperclass();
        if (!(type instanceof ParameterizedType)) {
            return;
        }
        Type[] args = ((ParameterizedType) type).getActualTypeArguments();
        try {
            // Needs a no-arg constructor the reflection can reach; the first type argument is the
            // presenter and the second is the model.
            mPresenter = ((Class<P>) args[0]).newInstance();
            mModel = ((Class<M>) args[1]).newInstance();
        } catch (ReflectiveOperationException e) {
            // A missing or unreachable constructor, or an abstract type argument, aborts onCreate
            // with this exception.
            throw new IllegalStateException("cannot create the presenter of " + TAG, e);
        }
        // Runs only after both objects exist, handing the presenter this screen as its view and
        // the new model.
        mPresenter.setVM(this, mModel);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards results to PermissionUtil, so requests made through it get their answers on any
        // screen.
        PermissionUtil.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            // Tells the presenter its view is going before the views are unbound.
            mPresenter.onDetached();
        }
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        AppManager.getInstance().removeActivity(this);
    }

    public boolean isFinish() {
        // isFinishing covers a finish() that is still pending; isDestroyed covers the time after
        // onDestroy.
        return isFinishing() || isDestroyed();
    }

    @Override
    public void showMsg(final String msg) {
        // The Toast is made on the UI thread with the application context, so it does not hold
        // this screen.
        runOnUiThread(() -> Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show());
    }

    public void showTip(String msg) {
        showMsg(msg);
    }

    public void delayFinish(long delayMillis) {
        mHandler.postDelayed(this::finish, delayMillis);
    }

    @Override
    public void showLoading() {
        LoadingUtil.showLoading(this, "加载中...");
    }

    @Override
    public void dissmissLoading() {
        LoadingUtil.hideLoading();
    }

    /**
     * Empty by default, like updateLoading; screens that need these hooks override them.
     */
    @Override
    public void initLoading() {
    }

    @Override
    public void updateLoading() {
    }

    @Override
    public void invalidToke() {
        // Clears the stored member in memory and in the preferences; this method does not navigate
        // anywhere.
        AppManager.getInstance().deleteUser();
        showMsg("登录已失效，请重新登录");
    }

    /**
     * The server's clock in ms, or the phone's when the server cannot be asked. Blocks on the
     * network, so on the main thread it answers with the phone's clock at once.
     */
    public long getServerTime() {
        // Android throws NetworkOnMainThreadException for the blocking execute below, so the main
        // thread gets the phone clock instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return new Date().getTime();
        }
        try {
            // Synchronous call; body() is null for a non-2xx answer, which falls through to the
            // phone clock.
            Result_Api<Long> body = service.getSystemTime().execute().body();
            // Uses the wrapped value first, then the serverTime field, then the phone clock.
            if (body != null && body.getT() != null) {
                return body.getT();
            }
            if (body != null && body.getServerTime() != null) {
                return body.getServerTime();
            }
        } catch (IOException | RuntimeException e) {
            Log.i(TAG, "获取服务器时间失败 " + e);
        }
        return new Date().getTime();
    }

    /**
     * Shows "正在连接到门锁" while connecting to the lock at mac (a lock already connected is
     * dropped first); on success the SDK's app id and key are set before the listener hears of it.
     * A failure passes BLEManager's own code and text on.
     */
    public void showConnectDialog(final String mac, final ConnectListener listener) {
        // Both the show here and dismissDialog go through runOnUiThread. From a background thread
        // the dismiss is queued after the show, so it cannot run before the dialog exists.
        runOnUiThread(() -> {
            ProgressDialog waitingDialog = new ProgressDialog(this);
            waitingDialog.setTitle("请等待");
            waitingDialog.setMessage("正在连接到门锁...");
            waitingDialog.setIndeterminate(true);
            // The user cannot close it; only dismissDialog does, on either connect result.
            waitingDialog.setCancelable(false);
            waitingDialog.show();
            dialog = waitingDialog;
        });
        BLEManager bleManager = BLEManager.getInstance(this);
        // Drops any current connection first, so the connect below targets the new address.
        if (bleManager.isConnect()) {
            bleManager.disconnect();
        }
        bleManager.connect(mac, new ConnectListener() {
            @Override
            public void success(int code, LockManager lockManager) {
                // The device's ANDROID_ID is sent as its uuid, "android" as the platform, and
                // manufacturer plus model (for example "Xiaomi MI 8") as the device name.
                String uuid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                lockManager.setParams(URLConstant.APPID, URLConstant.APPKEY, uuid, "android", Build.MANUFACTURER + " " + Build.MODEL);
                // The dialog is closed on both paths before the caller's listener is told.
                dismissDialog();
                listener.success(code, lockManager);
            }

            @Override
            public void fail(int code, String msg) {
                dismissDialog();
                listener.fail(code, msg);
            }
        });
    }

    private void dismissDialog() {
        runOnUiThread(() -> {
            // dialog is null until something is shown; the isShowing check skips one that is
            // already closed.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Reads the lock's authorizations from the server again and writes them all to the connected
     * lock, as the H5 page's syncAuthorize does.
     */
    public void syncModifyAccredit(SmartLock smartLock) {
        if (smartLock == null) {
            return;
        }
        // Fetches the authorizations by serial number through WyfRetrofitFactory, so onResponse
        // runs on the main thread.
        WyfRetrofitFactory.getINSTANCE().create(WyfApiService.class).getLockAuthorInfoBySerialNo(smartLock.getSerialNo()).enqueue(new Callback<Result_Api<LockAuthorInfoBean>>() {
            @Override
            public void onResponse(Call<Result_Api<LockAuthorInfoBean>> call, Response<Result_Api<LockAuthorInfoBean>> response) {
                Result_Api<LockAuthorInfoBean> body = response.body();
                // Uses the lock of the current Bluetooth connection; with no connection there is
                // nothing to write to.
                LockManager lockManager = BLEManager.getInstance(BaseActivity.this).getLockManager();
                // Any missing part, an empty list or no lock stops the sync with only a log line.
                // The log shows the server's description, or the HTTP code when there is no body.
                if (body == null || !body.isSuccess() || body.getT() == null || body.getT().getData() == null
                        || body.getT().getData().isEmpty() || lockManager == null) {
                    Log.i(TAG, "授权同步失败 " + (body != null ? body.getDescription() : response.code()));
                    return;
                }
                LockAuthorInfoBean rr = body.getT();
                List<UserAccreditItem> list = new ArrayList<>();
                // Each server row is copied field by field into one UserAccreditItem, in the same
                // order as the list.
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
                    // Text times become ms; text that does not parse becomes 0.
                    item.setUseStartTime(time(r.getUsestarttime()));
                    item.setUseEndTime(time(r.getUseendtime()));
                    item.setAuthenticationTime(time(r.getAuthenticationtime()));
                    item.setNextVerifyTime(time(r.getNextverifytime()));
                    item.setFrequency(r.getFrequency());
                    item.setFrequencyMode(r.getFrequencymode());
                    item.setUserType(r.getUsertype());
                    list.add(item);
                }
                // Uses the server's time from this answer, or the phone clock when it is missing.
                long serverTime = body.getServerTime() != null ? body.getServerTime() : new Date().getTime();
                // The update time belongs to the whole result, while the alert id comes from the
                // first row; the check above ensures that row exists.
                lockManager.batchWriteAuthInfo(list, time(rr.getUpdatetime()), serverTime, rr.getData().get(0).getAlertid(), new WriteAuthInfoListener() {
                    @Override
                    public void success(int code, Object o) {
                        Log.i(TAG, "授权同步成功");
                    }

                    @Override
                    public void fail(int code, String msg) {
                        Log.i(TAG, "授权同步失败 " + msg);
                    }
                });
            }

            @Override
            public void onFailure(Call<Result_Api<LockAuthorInfoBean>> call, Throwable t) {
                Log.i(TAG, "授权同步失败 " + t);
            }
        });
    }

    private static long time(String text) {
        Date date = DateUtils.parse(text);
        // A null from DateUtils.parse turns into 0.
        return date != null ? date.getTime() : 0;
    }

    /**
     * Checks the server for a newer app version; screens that offer updates override it.
     */
    public void checkUpdate(boolean isManual) {
    }

    /**
     * Offers the new version; "立即更新" opens its download address. A forced update (type 1)
     * cannot be put off.
     */
    public void alertUpdate(final GetLatestAPP bean) {
        // Type 1 makes the alert impossible to cancel and leaves out the "以后再说" button; any other
        // type, such as 2, allows both.
        boolean forced = bean.getUpdateType() == 1;
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("发现新版本 v" + bean.getVersionName())
                .setMessage(TextUtils.isEmpty(bean.getContent()) ? "是否立即更新？" : bean.getContent())
                .setCancelable(!forced)
                .setPositiveButton("立即更新", (d, which) -> {
                    try {
                        // String.valueOf keeps a null address from failing in Uri.parse; when no
                        // app can open the address, the catch shows a toast instead.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.valueOf(bean.getDownloadUrl()))));
                    } catch (ActivityNotFoundException e) {
                        showMsg("无法打开下载地址");
                    }
                });
        if (!forced) {
            builder.setNegativeButton("以后再说", null);
        }
        // The shown alert replaces whatever dialog was held, so a later dismissDialog would close
        // it.
        dialog = builder.show();
    }
}
