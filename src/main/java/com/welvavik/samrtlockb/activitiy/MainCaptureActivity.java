/*
 * Scans a code and accepts it only if the text is "MAC:" followed by 17 characters. It then runs a
 * Bluetooth lock handshake with that address and closes the scanner. getText checks the scan, and
 * connectLock shows a blocking dialog and chains the steps: connect, getLockInfo,
 * verifyAuthorization, a server time request and clockAlignment. Each step starts from the success
 * callback of the step before it. Any failure up to and including verification shows an error and
 * finishes after one second. After verification succeeds, every outcome of the time and clock
 * steps leads to the same success ending. In that ending, the bind flag and lock read in initView
 * decide whether the authentication screen opens.
 */
package com.welvavik.samrtlockb.activitiy;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.welvavik.samrtlockb.Navigation;
import com.welvavik.samrtlockb.R;
import com.welvavik.samrtlockb.URLConstant;
import com.welvavik.samrtlockb.api.ApiService;
import com.welvavik.samrtlockb.api.Result_Api;
import com.welvavik.samrtlockb.api.RetrofitFactory;
import com.welvavik.samrtlockb.bean.SmartLock;
import com.welvavik.samrtlockb.utils.AppManager;
import com.welvavik.samrtlockb.utils.BluetoothManager;
import com.welvavik.samrtlockb.utils.LoadingUtil;
import com.welvavik.samrtlockb.utils.StatusBarUtil;
import com.drarito.IdReader.ble.BLEManager;
import com.drarito.IdReader.ble.LockManager;
import com.drarito.IdReader.ble.entity.LockInfoEntity;
import com.drarito.IdReader.ble.listener.ClockAlignmentListener;
import com.drarito.IdReader.ble.listener.ConnectListener;
import com.drarito.IdReader.ble.listener.GetLockInfoListener;
import com.drarito.IdReader.ble.listener.VerifyAuthorizationListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainCaptureActivity extends CaptureActivity {
    private static final String TAG = "MainCaptureActivity";
    /**
     * Changed only by the light button. The code assumes the torch is off when the screen opens.
     */
    private boolean isLightOpen = false; //默认关闭
    /**
     * Retrofit service built when the activity is constructed. Here it is used only for the server
     * time request.
     */
    public ApiService service = RetrofitFactory.getINSTANCE().create(ApiService.class);
    /**
     * Read from the intent in initView. When true, a valid scan also closes BindingSl1Activity,
     * and a successful connection opens authentication.
     */
    private boolean isBind = false; //是否绑定智能设备
    /**
     * Loaded only when isBind is true. Otherwise it stays null and is never passed on.
     */
    private SmartLock mSmartLock ;


    /**
     * Sets up the toolbar, the back button and the torch toggle, and assigns the scanner's
     * viewfinder and preview views. It then reads the bind extras.
     */
    @Override
    public void initView() {
        StatusBarUtil.initStatusBar(this, findViewById(R.id.toolbar), false);
        ImageView leftButton = findViewById(R.id.title_back);
        //显示返回键
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setImageResource(R.mipmap.icon_fanhui);

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvTitle = findViewById(R.id.title_name);
        tvTitle.setText(getString(R.string.sys));

        ImageView iv_light = findViewById(R.id.iv_light);

        // viewfinderView and surfaceView are fields inherited from CaptureActivity. They are
        // filled here from this layout's ids.
        viewfinderView = findViewById(R.id.viewfinder_view);
        surfaceView = findViewById(R.id.preview_view);

        iv_light.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Each tap flips the torch and the isLightOpen flag together and swaps the icon.
               // The flag and the real torch state therefore stay matched only while nothing else
               // changes the torch.
               if(!isLightOpen){
                   setTorch(true);
                   isLightOpen = true;
                   iv_light.setImageResource(R.mipmap.icon_guanbisdt);
               }else {
                   setTorch(false);
                   isLightOpen = false;
                   iv_light.setImageResource(R.mipmap.icon_dakaisdt);
               }
            }
        });

        //是否绑定智能设备
        isBind = getIntent().getBooleanExtra("bind",false);
        if(isBind){
            mSmartLock = (SmartLock) getIntent().getSerializableExtra("smartlock");
        }
    }

    /**
     * Supplies the scanner layout. initView expects it to contain toolbar, title_back, title_name,
     * iv_light, viewfinder_view and preview_view.
     */
    @Override
    public int getLayoutId() {
        return R.layout.capture;
    }

    /**
     * Receives the decoded scan text. For example, "MAC:AA:BB:CC:DD:EE:FF" is 4 + 17 = 21
     * characters, so it passes, and the text after the first colon, "AA:BB:CC:DD:EE:FF", goes to
     * connectLock. Null, a different prefix, or any other length shows a format error and finishes
     * after 1000 ms.
     */
    @Override
    public void getText(String result) {
        if(result != null && result.startsWith("MAC:")){
            if(result.length() == 21 ){
                //绑定智能设备需要关掉绑定所需的Activity
                if(isBind){
                    // The binding screen closes before the connection is tried, so it is gone even
                    // if connecting later fails.
                    AppManager.getInstance().finishActivity(BindingSl1Activity.class);
                }
                //连接设备门锁
                connectLock( result.substring(result.indexOf(":") + 1));
            }else {
                LoadingUtil.showLoading(this,"格式错误",R.mipmap.icon_wrong);
                delayFinish(1000);
            }
        }else {
            LoadingUtil.showLoading(this,"格式错误",R.mipmap.icon_wrong);
            delayFinish(1000);
        }
    }

    private void connectLock(String result) {
        // If Bluetooth is off, the code only asks for it to be turned on. The address is not
        // stored, so connecting needs another scan.
        if(!BluetoothManager.isBluetoothEnabled()){
            BluetoothManager.turnOnBluetooth(MainCaptureActivity.this);
        }else {
            ProgressDialog waitingDialog = new ProgressDialog(MainCaptureActivity.this);
            waitingDialog.setTitle("请等待");
            waitingDialog.setMessage("正在连接到门锁...");
            waitingDialog.setIndeterminate(true);
            // The dialog cannot be cancelled, so it stays up until a callback below dismisses it.
            // Every success and failure path in this chain dismisses it.
            waitingDialog.setCancelable(false);
            waitingDialog.show();

            // Any existing connection is dropped first, so the new connect targets the lock that
            // was just scanned.
            if(BLEManager.getInstance(MainCaptureActivity.this).isConnect())
                BLEManager.getInstance(MainCaptureActivity.this).disconnect();
            //连接
            BLEManager.getInstance(MainCaptureActivity.this).connect(result, new ConnectListener() {
                @Override
                public void success(int i, LockManager lockManager) {

                    //设置appid和appkey
                    lockManager.setParams(URLConstant.APPID,URLConstant.APPKEY,null,null,null);

                    //获取锁具信息
                    BLEManager.getInstance(MainCaptureActivity.this).getLockManager().getLockInfo(new GetLockInfoListener() {
                        @Override
                        public void success(int connectStatus, LockInfoEntity lockInfoEntity) {
                            //权限验证
                            BLEManager.getInstance(MainCaptureActivity.this).getLockManager().verifyAuthorization(2,null,new VerifyAuthorizationListener() {
                                @Override
                                public void success(int connectStatus, Object data) {
                                    //获取系统时间
                                    service.getSystemTime().enqueue(new Callback<Result_Api<Long>>() {
                                        @Override
                                        public void onResponse(Call<Result_Api<Long>> call, Response<Result_Api<Long>> response) {
                                            // If the body or the time is missing, clock alignment
                                            // is skipped, but the connection is still reported as
                                            // a success.
                                            if(response.body() != null && response.body().getT() != null){
                                                Long t = response.body().getT();
                                                //校时操作
                                                BLEManager.getInstance(MainCaptureActivity.this).getLockManager().clockAlignment(t,new ClockAlignmentListener() {

                                                    @Override
                                                    public void success(int connectStatus, Object data) {
                                                        Log.i(TAG,"校时成功");
                                                        // After alignment, the flow goes to the shared
                                                        // ending.
                                                        isBind();
                                                    }

                                                    @Override
                                                    public void fail(int connectStatus, String msg) {
                                                        Log.i(TAG,"校时失败 code=" + connectStatus + " " + msg);
                                                        // Alignment failure is only logged. The flow
                                                        // continues exactly as it does on success.
                                                        isBind();
                                                    }
                                                });
                                            } else {
                                                isBind();
                                            }
                                        }
                                        @Override
                                        public void onFailure(Call<Result_Api<Long>> call, Throwable t) {
                                            Log.i(TAG,"获取时间失败");
                                            // A failed time request is logged and still ends as a
                                            // success, because verification has already passed.
                                            isBind();
                                        }

                                        // Shared ending for every outcome after verification. It
                                        // posts the success message and dismisses the dialog, then
                                        // 1000 ms later opens authentication if binding and
                                        // finishes. Inside the lambda, the plain name isBind
                                        // refers to the activity's field, not to this method.
                                        private void isBind() {
                                            // The message and dialog updates go through mHandler
                                            // instead of running directly in the callback.
                                            mHandler.post(() -> {
                                                LoadingUtil.showLoading(MainCaptureActivity.this, "连接成功", R.mipmap.icon_right);
                                                waitingDialog.dismiss();
                                            });
                                            mHandler.postDelayed(() -> {
                                                if (isBind){ //绑定了门锁就跳转到授权验证界面
                                                    Bundle bundle = new Bundle();
                                                    // The bundle carries the address without the "MAC:"
                                                    // prefix, plus the lock taken from the intent.
                                                    bundle.putString("serialNo", result);
                                                    bundle.putSerializable("smartlock",mSmartLock);
                                                    Navigation.showAuthentication(bundle);
                                                }
                                                // The scanner closes whether or not the
                                                // authentication screen was opened.
                                                finish();
                                            }, 1000);
                                        }
                                    });
                                }

                                @Override
                                public void fail(int connectStatus, String msg) {
                                    // Like every failure before verification passes, this shows an
                                    // error, dismisses the dialog and closes the screen after one
                                    // second.
                                    mHandler.post(()->{
                                        LoadingUtil.showLoading(MainCaptureActivity.this,"验证授权失败",R.mipmap.icon_wrong);
                                        waitingDialog.dismiss();
                                    });
                                    delayFinish(1000);
                                }
                            });
                        }

                        @Override
                        public void fail(int connectStatus, String msg) {
                            mHandler.post(()->{
                                LoadingUtil.showLoading(MainCaptureActivity.this,"获取配置失败",R.mipmap.icon_wrong);
                                waitingDialog.dismiss();
                            });
                            delayFinish(1000);
                        }
                    });
                }

                @Override
                public void fail(int connectStatus, String msg) {
                    mHandler.post(()->{
                        LoadingUtil.showLoading(MainCaptureActivity.this,"连接失败",R.mipmap.icon_wrong);
                        waitingDialog.dismiss();
                    });
                    delayFinish(1000);

                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the result for request code 1313 is a cancel, a hint shows for two seconds and the
        // scanner stays open.
        if (requestCode == 1313 && resultCode == Activity.RESULT_CANCELED) {
            LoadingUtil.showLoading(this,"请打开蓝牙",R.mipmap.icon_wrong);

            mHandler.postDelayed(()->{
                LoadingUtil.hideLoading();
            },2000);
        }
    }

    @Override
    protected void onDestroy() {
        // Hides any loading message still showing, since the delayed finishes can destroy the
        // activity while one is visible.
        LoadingUtil.hideLoading();
        super.onDestroy();
    }
}
