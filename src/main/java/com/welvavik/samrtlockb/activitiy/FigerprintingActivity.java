/*
 * Enrolls one fingerprint on a Bluetooth smart lock for the lock record passed in the launching
 * Intent, then saves it to the server. initdata parses the lock's stored fingerprint string into a
 * map and asks the lock to read a finger. It then fetches the captured data, merges it into the
 * map at fingerprintIndex, reads the lock info and writes the rebuilt authorization item to the
 * lock. Only after the lock accepts it is the new string uploaded, and a rejected or failed upload
 * rewrites the lock with the original string. Any failed step goes through operateFail, and
 * onDestroy tells the lock to stop reading.
 */
package com.welvavik.samrtlockb.activitiy;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.welvavik.samrtlockb.R;
import com.welvavik.samrtlockb.api.Result_Api;
import com.welvavik.samrtlockb.base.BaseActivity;
import com.welvavik.samrtlockb.bean.Figerprinting;
import com.welvavik.samrtlockb.bean.SmartLock;
import com.welvavik.samrtlockb.utils.AppManager;
import com.welvavik.samrtlockb.utils.LoadingUtil;
import com.welvavik.samrtlockb.utils.StatusBarUtil;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import butterknife.BindView;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 指纹录入
 */
public class FigerprintingActivity extends BaseActivity implements View.OnClickListener {


    @BindView(R.id.tv_cancel)
    TextView tv_cancel;

    /**
     * Lock record from the Intent; its fingerprint string is the base for the merge and is also
     * the value restored on the lock if the upload fails.
     */
    private SmartLock mSmartLock;
    /**
     * Progress dialog built once the fingerprint data arrives; it is dismissed on success or by
     * operateFail, which checks it for null first.
     */
    private ProgressDialog dialog;
    /**
     * Created while the activity is constructed, so it posts to the main looper; every dialog,
     * toast and finish from the BLE and Retrofit callbacks goes through it.
     */
    private Handler mHandler = new Handler();
    /**
     * Key of the slot being enrolled; an existing entry with this key is replaced rather than
     * added to.
     */
    private int fingerprintIndex;

    /**
     * Holds the entry replaced at fingerprintIndex during the current attempt, or null when the
     * slot was empty.
     */
    private Figerprinting oldFigerprinting=null;


    @Override
    public int getLayoutId() {
        return R.layout.activity_fingering;
    }

    @Override
    public void initView() {
        StatusBarUtil.initStatusBar(this,tv_cancel,true);
    }

    @Override
    public void initListener() {
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing also runs onDestroy, which sends the stop-read command, so cancelling
                // ends a read in progress.
                finish();
            }
        });
    }

    @Override
    public void initdata() {
        Intent intent=getIntent();
        // Both values are read only when the "smartlock" key is present; otherwise
        // fingerprintIndex keeps its default of 0.
        if (intent!=null&&intent.getExtras()!=null){
            Bundle bundle=intent.getExtras();
            if (bundle.containsKey("smartlock")){
                mSmartLock= (SmartLock) bundle.getSerializable("smartlock");
                fingerprintIndex=bundle.getInt("fingerprint_index");
            }
        }
        // Final so the nested callbacks can merge into it; for example "1,1001,AB,2,1001,CD"
        // yields keys 1 and 2, each holding its index, serial and data.
        final Map<Integer,Figerprinting> alreadyMap=handlerFingeprinting(mSmartLock.getFingerprintCode());

        Log.i(TAG, "-----旧指纹------");
        for (Map.Entry<Integer,Figerprinting> entry:alreadyMap.entrySet()){
            Log.i(TAG, "index = "+entry.getValue().getUnlockModeSerial()+"  serialNumber = "+entry.getValue().getUserSerial()+"  data = "+entry.getValue().getData());
        }
        Log.i(TAG, "-----end------");
        Log.i(TAG, "开始录入指纹 "+fingerprintIndex);
        // The first step starts a read on the lock; its success only means the read began, so the
        // captured bytes are fetched by the nested query call.
        BLEManager.getInstance(this).getLockManager().readICCardFingerprint(2, new ReadICCardFingerprintListener() {
            @Override
            public void success(int code, Object data) {


                BLEManager.getInstance(FigerprintingActivity.this).getLockManager().queryReadICCardFingerprint(new QueryReadICCardFigerprintListener() {
                    @Override
                    public void success(int code, final byte[] data) {
                        Log.i(TAG, "指纹读取成功 data="+ByteUtils.byteToString(data));

                        // The dialog is built through mHandler so it is created on the main
                        // thread, and it is skipped if the activity is already finishing.
                        mHandler.post(()->{
                            dialog= new ProgressDialog(FigerprintingActivity.this);
                            dialog.setTitle("提示");
                            dialog.setMessage("正在写入授权信息...");
                            dialog.setIndeterminate(true);
                            dialog.setCancelable(false);
                            if (!isFinishing()) dialog.show();
                        });

                        // The logged-in member id, parsed as an int, tags both the new map entry
                        // and the authorization item written to the lock.
                        final int userSerialNumber= Integer.parseInt(AppManager.getInstance().getUser().getMemberId());

                        mSmartLock.getUseStartTime();
                        mSmartLock.getUseEndTime();
                        mSmartLock.getNextVerifyTime();
                        // Taken once here and reused as the timestamp of the lock write.
                        final long serverTime=getServerTime();
                        oldFigerprinting=null;
                        // Removing keeps the replaced entry in oldFigerprinting; the put below
                        // then sets the new entry for the slot.
                        if (alreadyMap.containsKey(fingerprintIndex)){
                            oldFigerprinting= alreadyMap.remove(fingerprintIndex);
                        }
                        Figerprinting figerprinting=new Figerprinting.Builder().build();
                        alreadyMap.put(fingerprintIndex,figerprinting);
                        figerprinting.setUnlockModeSerial(fingerprintIndex);
                        figerprinting.setUserSerial(userSerialNumber);
                        figerprinting.setData(ByteUtils.byteToString(data));
                        StringBuilder builder=new StringBuilder();
                        // Each entry becomes an index,serial,data triple; the order follows
                        // HashMap iteration. With slot 2 replaced by data EF, the example above
                        // becomes "1,1001,AB,2,<member id>,EF".
                        for (Map.Entry<Integer,Figerprinting> entry:alreadyMap.entrySet()){
                            builder.append(entry.getValue().getUnlockModeSerial())
                                    .append(",")
                                    .append(entry.getValue().getUserSerial())
                                    .append(",")
                                    .append(entry.getValue().getData())
                                    .append(",");
                        }
                        String joined=builder.toString();
                        // 去掉末尾多余的逗号
                        final String newFigerprinting = joined.length()>0 ? joined.substring(0, joined.length() - 1) : joined;

                        // Every field except the fingerprint string is copied from mSmartLock, so
                        // the write changes only the fingerprint set for this user.
                        final List<UserAccreditItem> authList = new ArrayList<>();
                        final UserAccreditItem item = new UserAccreditItem();
                        item.setUserId(userSerialNumber);
                        item.setIsPinCode(mSmartLock.getIsPinCode());
                        item.setIsFingerprintCode(mSmartLock.getIsFingerprintCode());
                        item.setIsIcCode(mSmartLock.getIsIcCode());

                        item.setPinCode(mSmartLock.getPinCode());
                        item.setFingerprintCode(newFigerprinting);
                        item.setIcCode(mSmartLock.getIcCode());
                        item.setIdCode(mSmartLock.getIdCode());

                        item.setStatus(mSmartLock.getStatus());
                        item.setUseStartTime(mSmartLock.getUseStartTime());
                        item.setUseEndTime(mSmartLock.getUseEndTime());

                        item.setAuthenticationTime(mSmartLock.getAuthenticationTime());
                        item.setNextVerifyTime(mSmartLock.getNextVerifyTime());
                        item.setFrequency(mSmartLock.getFrequency());

                        item.setFrequencyMode(mSmartLock.getFrequencyMode());
                        item.setUserType(mSmartLock.getUserType());
                        authList.add(item);

                        // Lock info is read first because its accredit time is a required argument
                        // of batchWriteAuthInfo.
                        BLEManager.getInstance(FigerprintingActivity.this).getLockManager().getLockInfo(new GetLockInfoListener() {
                            @Override
                            public void success(int code, final LockInfoEntity lockInfoEntity) {
                                BLEManager.getInstance(FigerprintingActivity.this).getLockManager()
                                        .batchWriteAuthInfo(authList, lockInfoEntity.getAccreditTime(), serverTime, mSmartLock.getAlertId()
                                                , new WriteAuthInfoListener() {
                                                    @Override
                                                    public void success(int code, Object object) {

                                                        Log.i(TAG, "指纹写入成功 serialNumber=" + userSerialNumber);

                                                         // The server is updated only after the lock has
                                                         // stored the new set, so the two stay in step when
                                                         // the lock write fails.
                                                         service.merchant_smartlock_changeInfo(mSmartLock.getSerialNo(),
                                                                mSmartLock.getPinCode(), newFigerprinting,
                                                                mSmartLock.getIcCode(), mSmartLock.getIdCode()
                                                        ).enqueue(new Callback<Result_Api>() {
                                                            @Override
                                                            public void onResponse(Call<Result_Api> call, Response<Result_Api> response) {
                                                                // A null body or a body that is not a success counts
                                                                // as a failed upload and leads to the rollback
                                                                // below.
                                                                if (response.body() != null && response.body().isSuccess()) {
                                                                    mHandler.post(()->{
                                                                        dialog.dismiss();
                                                                        LoadingUtil.showLoading(FigerprintingActivity.this, "录制成功", R.mipmap.icon_right);
                                                                        // The 2000 ms delay keeps the success message
                                                                        // visible before the screen closes.
                                                                        mHandler.postDelayed(()->{
                                                                            finish();
                                                                        }, 2000);

                                                                        //同步读取一次权限信息
                                                                        syncModifyAccredit(mSmartLock);

                                                                    });
                                                                } else {
                                                                    operateFail("录制失败");

                                                                    Log.i(TAG, "上传失败");
                                                                    //还原门锁信息
                                                                    long newTime=response.body() != null ? response.body().getServerTime() : getServerTime();
                                                                    recycle(newTime);
                                                                }
                                                            }

                                                            @Override
                                                            public void onFailure(Call<Result_Api> call, Throwable t) {
                                                                operateFail("录制失败");

                                                                Log.i(TAG, "上传失败");
                                                                //还原门锁信息
                                                                long newTime=getServerTime();
                                                                recycle(newTime);
                                                            }
                                                        });
                                                    }

                                                    // Rollback sets the original stored string on the
                                                    // same item and rewrites the same list, so the lock
                                                    // returns to its state before enrollment; the result
                                                    // is only logged.
                                                    private void recycle(long newTime) {
                                                        item.setFingerprintCode(mSmartLock.getFingerprintCode());
                                                        BLEManager.getInstance(FigerprintingActivity.this).getLockManager().batchWriteAuthInfo(authList, lockInfoEntity.getAccreditTime(),
                                                                newTime, mSmartLock.getAlertId(), new WriteAuthInfoListener() {
                                                                    @Override
                                                                    public void success(int code, Object object) {
                                                                        Log.i(TAG, "恢复成功");
                                                                    }

                                                                    @Override
                                                                    public void fail(int code, String errMsg) {
                                                                        Log.i(TAG, "恢复失败");
                                                                    }
                                                                });
                                                    }

                                                    @Override
                                                    public void fail(int code, String errMsg) {
                                                        // The lock rejected the write, so nothing was
                                                        // uploaded and no rollback is needed.
                                                        operateFail("录制失败");
                                                        Log.i(TAG, "指纹写入失败 " + errMsg);

                                                    }
                                                });
                            }

                            @Override
                            public void fail(int code, String errMsg) {
                                operateFail("获取锁信息失败");
                                Log.i(TAG, "获取锁信息失败 " + errMsg);
                            }
                        });
                    }

                    @Override
                    public void fail(int code, String errMsg) {
                        // The lock reports code 19 for a finger that is already enrolled, and this
                        // case gets its own message.
                        if (code==19){
                            operateFail("指纹已存在");
                            Log.i(TAG, "指纹已经存在");
                        }else {
                            operateFail("读取指纹失败 "+errMsg);
                            Log.i(TAG, "查询录入指纹失败");
                        }

                    }
                });

            }

            @Override
            public void fail(int code, String errMsg) {
                operateFail("读取指纹失败 "+errMsg);
                Log.i(TAG, "读取指纹失败");
            }
        });


    }

    /**
     * Parses a comma-separated list of index,serial,data triples into a map keyed by index; a
     * later triple with the same index overwrites an earlier one.
     */
    private Map<Integer,Figerprinting> handlerFingeprinting(String figerprinting) {
        Map<Integer,Figerprinting> map=new HashMap();
        String[] values=figerprinting.split(",");
        if (values.length>0){
            // A bad number or an incomplete final triple throws and is caught, so only that group
            // is skipped; an empty string splits to one empty value and gives an empty map.
            for (int i = 0; i < values.length; i+=3) {
                try {
                    Figerprinting f=new Figerprinting.Builder().index(Integer.parseInt(values[i]))
                            .serialNumber(Integer.parseInt(values[i+1])).data(values[i+2]).build();
                    map.put(Integer.parseInt(values[i]),f);
                }catch (Exception e){
                    Log.i(TAG, "服务端指纹数据错误");
                }


            }
        }
        return map;
    }

    /**
     * Dismisses any showing dialog and shows the message with an error icon, then closes the
     * screen after 1000 ms; an empty message leaves the activity open.
     */
    private void operateFail(String str){
        mHandler.post(()->{
            if (dialog!=null&&dialog.isShowing()){
                dialog.dismiss();
            }
            if (!TextUtils.isEmpty(str)) {
                LoadingUtil.showLoading(this, str, R.mipmap.icon_wrong);
                mHandler.postDelayed(()->{
                    LoadingUtil.hideLoading();
                    finish();
                }, 1000);
            }
        });
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()){

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any read still running on the lock when the screen closes; the outcome is ignored.
        BLEManager.getInstance(this).getLockManager().stopReadICCardFingerprint(new StopReadICCardFingerprintListener() {
            @Override
            public void success(int code, Object data) {

            }

            @Override
            public void fail(int code, String errMsg) {

            }
        });

    }
}
