/*
 * Enrols an IC card on a smart lock over Bluetooth and registers it with the server, starting as
 * soon as the screen loads with no user action. The lock comes from the intent; the lock is told
 * to read a card, then queried for the card data, which is uploaded with setICCard. When the
 * server returns an IC code, that code and the lock's other permission fields are written back to
 * the lock with batchWriteAuthInfo. Each step runs inside the previous step's success callback,
 * and every failure ends in operateFail. Dialog and message work goes through mHandler, which is
 * created with the activity on the main thread.
 */
package com.welvavik.samrtlockb.activitiy;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.welvavik.samrtlockb.R;
import com.welvavik.samrtlockb.api.response.LockICCodeResponse;
import com.welvavik.samrtlockb.base.BaseActivity;
import com.welvavik.samrtlockb.bean.SmartLock;
import com.welvavik.samrtlockb.utils.AppManager;
import com.welvavik.samrtlockb.utils.LoadingUtil;
import com.drarito.IdReader.ble.BLEManager;
import com.drarito.IdReader.ble.entity.LockInfoEntity;
import com.drarito.IdReader.ble.listener.GetLockInfoListener;
import com.drarito.IdReader.ble.listener.QueryReadICCardFigerprintListener;
import com.drarito.IdReader.ble.listener.ReadICCardFingerprintListener;
import com.drarito.IdReader.ble.listener.StopReadICCardFingerprintListener;
import com.drarito.IdReader.ble.listener.WriteAuthInfoListener;
import com.drarito.IdReader.ble.protocol.UserAccreditItem;
import com.drarito.IdReader.ble.utils.ByteUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ICSettingActivity extends BaseActivity {

    /**
     * Filled in by ICSettingActivity_ViewBinding, and it must be set before initListener runs or
     * setting the click listener throws a NullPointerException.
     */
    TextView tv_cancel;
    /**
     * Created only after a card has been read, so it is still null when an earlier step fails;
     * operateFail allows for that.
     */
    private ProgressDialog dialog;
    private Handler mHandler = new Handler();
    private int icIndex;
    /**
     * The card-read path uses this without a null check, so the intent must carry the "smartlock"
     * extra.
     */
    private SmartLock mSmartLock;

    @Override
    public int getLayoutId() {
        return R.layout.activity_icsetting;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void initdata() {

        Intent intent=getIntent();
        if(intent!=null&&intent.getExtras()!=null)
        {
            Bundle bundle=intent.getExtras();
            // icIndex is read only when "smartlock" is present; getInt returns 0 if "ic_index" is
            // missing.
            if(bundle.containsKey("smartlock"))
            { 
                mSmartLock=(SmartLock)bundle.getSerializable("smartlock");
                icIndex=bundle.getInt("ic_index");
            }
        }

        // Cancelling through tv_cancel does not stop this chain directly; onDestroy sends the
        // stop-read command instead.
        BLEManager.getInstance(this).getLockManager().readICCardFingerprint(1, new ReadICCardFingerprintListener() {
            @Override
            public void success(int code, Object object) {

                //读取指令成功之后要查询是否读取到ic卡
                BLEManager.getInstance(ICSettingActivity.this).getLockManager().queryReadICCardFingerprint(new QueryReadICCardFigerprintListener() {
                    @Override
                    public void success(int code, byte[] data) {
                        Log.i(TAG,"读取到ic卡");

                        // Posted so the dialog is built on the main thread; it appears before the
                        // upload finishes and stays up until a success or failure message replaces
                        // it.
                        mHandler.post(() -> {
                            dialog = new ProgressDialog(ICSettingActivity.this);
                            dialog.setTitle("提示");
                            dialog.setMessage("正在写入授权信息...");
                            dialog.setIndeterminate(true);
                            dialog.setCancelable(false);
                            dialog.show();
                        });

                        // Taken once, when the card is read, and passed unchanged to
                        // batchWriteAuthInfo after two more asynchronous calls.
                        final long serverTime = getServerTime();

                        // Only the identity card, the serial number and the card bytes come from
                        // the lock or the card; the other arguments are fixed.
                        // ByteUtils.byteToString turns the raw card bytes into the value sent.
                        lockApiService.setICCard("","",1,mSmartLock.getIdentityCard(),mSmartLock.getSerialNo(),ByteUtils.byteToString(data),0,2).enqueue(new Callback<LockICCodeResponse>() {
                            @Override
                            public void onResponse(Call<LockICCodeResponse> call, Response<LockICCodeResponse> response) {
                                // Success needs a body, code "0000" and result 1. A null body, any
                                // other code, a result other than 1 or a network failure all show
                                // the same upload-failed message.
                                if(response.body()!=null&&"0000".equals(response.body().getCode()))
                                {
                                    if(response.body().getResult()==1)
                                    {
                                        // Stored on mSmartLock so that both the item built below
                                        // and syncModifyAccredit carry the code issued by the
                                        // server.
                                        mSmartLock.setIcCode(response.body().getIccode());
                                        // The member id must be a decimal integer string;
                                        // Integer.parseInt throws a NumberFormatException for
                                        // anything else.
                                        int userSerialNumber = Integer.parseInt(AppManager.getInstance().getUser().getMemberId());
                                        // Holds exactly one item: the current user's full
                                        // permission record, copied field by field from
                                        // mSmartLock.
                                        final List<UserAccreditItem> authList = new ArrayList<>();

                                        UserAccreditItem userAccreditItem= new UserAccreditItem();
                                        userAccreditItem.setUserId(userSerialNumber);
                                        userAccreditItem.setIsPinCode(mSmartLock.getIsPinCode());
                                        userAccreditItem.setIsFingerprintCode(mSmartLock.getIsFingerprintCode());
                                        userAccreditItem.setIsIcCode(mSmartLock.getIsIcCode());
                                        userAccreditItem.setPinCode(mSmartLock.getPinCode());
                                        userAccreditItem.setFingerprintCode(mSmartLock.getFingerprintCode());
                                        userAccreditItem.setIcCode(mSmartLock.getIcCode());
                                        userAccreditItem.setIdCode(mSmartLock.getIdCode());
                                        userAccreditItem.setStatus(mSmartLock.getStatus());
                                        userAccreditItem.setUseStartTime(mSmartLock.getUseStartTime());
                                        userAccreditItem.setUseEndTime(mSmartLock.getUseEndTime());
                                        userAccreditItem.setAuthenticationTime(mSmartLock.getAuthenticationTime());
                                        userAccreditItem.setNextVerifyTime(mSmartLock.getNextVerifyTime());
                                        userAccreditItem.setFrequency(mSmartLock.getFrequency());
                                        userAccreditItem.setFrequencyMode(mSmartLock.getFrequencyMode());
                                        userAccreditItem.setUserType(mSmartLock.getUserType());
                                        authList.add(userAccreditItem);

                                        // Lock info is fetched only for its accreditation time,
                                        // which batchWriteAuthInfo needs together with the server
                                        // time and the alert id.
                                        BLEManager.getInstance(ICSettingActivity.this).getLockManager().getLockInfo(new GetLockInfoListener() {
                                            @Override
                                            public void success(int code, LockInfoEntity lockInfoEntity) {

                                                //写入当前用户的授权信息
                                                BLEManager.getInstance(ICSettingActivity.this).getLockManager().batchWriteAuthInfo(authList, lockInfoEntity.getAccreditTime(), serverTime, mSmartLock.getAlertId(), new WriteAuthInfoListener() {
                                                    @Override
                                                    public void success(int i, Object o) {
                                                        Log.i(TAG,"写入ic卡成功 number="+userSerialNumber);
                                                        mHandler.post(() -> {
                                                            dialog.dismiss();
                                                            LoadingUtil.showLoading(ICSettingActivity.this, "配置成功",R.mipmap.icon_right);
                                                        });
                                                        // Success ends the same way as operateFail, with
                                                        // delayFinish(1000), and then passes the updated
                                                        // lock to syncModifyAccredit.
                                                        delayFinish(1000);
                                                        syncModifyAccredit(mSmartLock);

                                                    }

                                                    @Override
                                                    public void fail(int errorCode, String message) {
                                                        // The lock's own message is added after a line break
                                                        // so the user sees the reason the write failed.
                                                        operateFail("写入失败\n"+message);
                                                        Log.i(TAG,"写入IC卡失败 " + message);

                                                    }
                                                });

                                            }

                                            @Override
                                            public void fail(int errorCode, String message) {
                                                Log.i(TAG,"获取锁信息失败");
                                                operateFail("获取锁信息失败");
                                            }
                                        });
                                    }else
                                    {
                                        Log.i(TAG,"IC卡上传失败");
                                        operateFail("IC卡上传失败");
                                    }

                                }else
                                {
                                    Log.i(TAG,"IC卡上传失败");
                                    operateFail("IC卡上传失败");
                                }
                            }

                            @Override
                            public void onFailure(Call<LockICCodeResponse> call, Throwable t) {
                                 Log.i(TAG,"IC卡上传失败");
                                operateFail("IC卡上传失败");
                            }
                        });

                    }

                    @Override
                    public void fail(int code, String msg) {
                        operateFail("读取失败\n"+msg);
                        Log.i(TAG,"查询ic卡失败 "+msg);
                    }
                });


            }
            @Override
            public void fail(int code, String msg) {
                operateFail("读取失败");
                Log.i(TAG,"读取ic卡失败 " +msg);
            }
        });



    }
    /**
     * Shared end point for every failure in the chain. The dialog is dismissed only if it exists
     * and is showing, because failures before the card is read happen before it is created. The
     * message is shown with the wrong icon, then the screen closes through delayFinish(1000).
     */
    public void operateFail(String info)
    {
        mHandler.post(() -> {
            if(dialog!=null&&dialog.isShowing()) dialog.dismiss();
            LoadingUtil.showLoading(ICSettingActivity.this, info,R.mipmap.icon_wrong);
        });
        delayFinish(1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


        // Sent on every destroy, whether enrolment succeeded, failed or was cancelled, so the lock
        // is told to stop reading cards. Both callbacks are empty, so the result of the stop
        // command is ignored.
        BLEManager.getInstance(this).getLockManager().stopReadICCardFingerprint(new StopReadICCardFingerprintListener() {
            @Override
            public void fail(int code, String msg) {
            }

            @Override
            public void success(int code, Object object) {
            }
        });



    }
}
