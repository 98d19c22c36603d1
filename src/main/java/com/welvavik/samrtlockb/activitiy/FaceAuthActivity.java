/*
 * Runs a timed face check against an ID card received in the launch Intent and, on a match, writes
 * an access authorization to a Bluetooth lock. initdata starts two one-second timers. The first
 * drives the progress bar, sends lock keep-alives and enforces a 60-second timeout. The second
 * captures images, gated by the shared flags isRunning and isCapture so that only one image is
 * compared at a time. handlePreviewData compresses each capture, compares it with the card
 * portrait, and on a retryable failure re-arms isRunning after four seconds. The "type" extra
 * picks the lock-API path or the "wyf" check-in path, and onDestroy reports an unmatched "wyf"
 * session as failed.
 */
package com.welvavik.samrtlockb.activitiy;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.camerakit.CameraKitView;
import com.welvavik.samrtlockb.R;
import com.welvavik.samrtlockb.api.PostCallback;
import com.welvavik.samrtlockb.api.Result_Api;
import com.welvavik.samrtlockb.api.WyfApiService;
import com.welvavik.samrtlockb.api.WyfRetrofitFactory;
import com.welvavik.samrtlockb.api.response.LockIDCodeResponse;
import com.welvavik.samrtlockb.api.response.QueryMemberAvatarResponse;
import com.welvavik.samrtlockb.api.response.UploadVerifyLogResponse;
import com.welvavik.samrtlockb.base.BaseActivity;
import com.welvavik.samrtlockb.bean.SmartLock;
import com.welvavik.samrtlockb.bean.WyfHandleCheckIn;
import com.welvavik.samrtlockb.event.WyfReloadPage;
import com.welvavik.samrtlockb.utils.AppManager;
import com.welvavik.samrtlockb.utils.BitmapUtils;
import com.welvavik.samrtlockb.utils.DateUtils;
import com.welvavik.samrtlockb.utils.LoadingUtil;
import com.welvavik.samrtlockb.utils.ScreenUtil;
import com.welvavik.samrtlockb.utils.SoundUtils;
import com.drarito.IdReader.ble.BLEManager;
import com.drarito.IdReader.ble.entity.LockInfoEntity;
import com.drarito.IdReader.ble.listener.GetLockInfoListener;
import com.drarito.IdReader.ble.listener.StopReadIDCardListener;
import com.drarito.IdReader.ble.listener.WriteAuthInfoListener;
import com.drarito.IdReader.ble.protocol.UserAccreditItem;
import com.drarito.IdReader.ble.utils.ThreadPoolManager;
import com.drarito.IdReader.domain.FaceCompareResult;
import com.drarito.IdReader.domain.IdCard;
import com.drarito.IdReader.utils.FaceCompareUtils;
import com.drarito.IdReader.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import misc.BASE64Decoder;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Implements the BaseActivity hooks getLayoutId, initView, initListener and initdata. The camera
 * view's lifecycle is driven from this activity's own onStart, onPause and onStop.
 */
public class FaceAuthActivity extends BaseActivity {

    private static final String TAG = "FaceAuthActivity";
    private TextView tvName;
    private TextView tvIdcard;

    CameraKitView cameraKitView;
    ImageView ivPhotoLeft;
    ImageView ivPhotoRight;
    TextView tvFaceCompareResult;
    ProgressBar progressBar;
    /**
     * Keep-alive and timeout timer. It is cancelled and nulled when a face match passes or when
     * the timeout fires, and cancelled again in onDestroy, so every cancel is guarded by a null
     * check.
     */
    Timer keepConnectTimer;
    /**
     * True while a captured image may be accepted for comparison. It is set four seconds after
     * initdata and cleared by handlePreviewData for each accepted image, by the timeout and by
     * onDestroy. After a liveness, similarity or compression failure it is set back to true after
     * four seconds.
     */
    boolean isRunning = false;
    /**
     * 记录倒计时的开始时间
     */
    private long  activityStartTime;
    /**
     * Limit in whole seconds. isForceExit compares the elapsed seconds since activityStartTime
     * against it, and the same seconds count feeds the progress bar.
     */
    private final int faceTimeout = 60;
    /**
     * Only set on the normal path. The normal write reads the serial number, the codes, the times
     * and the alert id from this object.
     */
    SmartLock mSmartLock;
    /**
     * Static, so the 0.1f assigned on the "wyf" path in initdata stays for later instances in the
     * same process. The match test in handlePreviewData compares against the baseline returned
     * with each compare result.
     */
    private static float SIMILAR_THRESHOLD = 0.65f;
    /**
     * 传入的IdCard对象
     */
    IdCard idCard;
    /**
     * Capture timer, cancelled only in onDestroy.
     */
    private Timer timer;
    /**
     * Keeps the capture timer from issuing a new captureImage call until the previous image
     * callback has returned.
     */
    private boolean isCapture;
    /**
     * Base64 of the card portrait, filled by a pool task in initdata. It is sent only as the card
     * avatar in the "wyf" check-in calls.
     */
    String idCardAvatar;
    /**
     * Base64 of the first decoded capture in handlePreviewData. The "wyf" success path overwrites
     * it with the compressed matching capture.
     */
    String verifyAvatar;
    String smallVerifyAvatar;
    /**
     * Either "normal" (the default when the extra is absent) or "wyf". It chooses the server flow
     * after a match and whether onDestroy reports a failed check-in.
     */
    String type;
    /**
     * Is -1 when a "wyf" launch has no "id" extra.
     */
    int id;
    private String name;
    private String identityCard;
    /**
     * Set once a face match passes, before any server or lock step. onDestroy sends the failed
     * "wyf" check-in only while this is still false.
     */
    boolean verifyStatus = false;

    @Override
    public int getLayoutId() {
        // Creates the Handler used by every UI and delayed post in this class. new Handler() binds
        // to the looper of the thread running this method.
        this.mHandler = new Handler();
        return R.layout.activity_faceauth_2;
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView() {
        // 进入Activity的时间点
        activityStartTime = (new Date()).getTime();
        //设置屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The immersive flag needs API 19, hence the version check.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            //隐藏导航栏（沉浸模式）
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            getWindow().setAttributes(params);
        }
        //锁定屏幕方向
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        //实例化身份证信息
        tvName = findViewById(R.id.face_tv_name);
        tvIdcard = findViewById(R.id.face_tv_idcard);
    }

    /**
     * Reads the launch extras and starts, in order, the keep-alive/timeout timer, the avatar
     * lookup, the four-second arming delay, the card photo upload and the capture timer. After
     * that, the chain through handlePreviewData drives the rest of the screen.
     */
    @Override
    public void initdata() {
        Intent intent = getIntent();
        // Assumes the Intent carries extras. The "type" key falls back to "normal".
        Bundle bundle = intent.getExtras();
        idCard = intent.getParcelableExtra("idcard");
        type = bundle.getString("type", "normal");
        // The "wyf" flow reads the check-in record id and the person fields and needs no
        // SmartLock. The normal flow reads only the SmartLock.
        if ("wyf".equals(type)) {
            id = intent.getIntExtra("id", -1);
            name = intent.getStringExtra("name");
            identityCard = intent.getStringExtra("identityCard");
            SIMILAR_THRESHOLD = 0.1f;
        } else {
            //获取智能锁实体
            mSmartLock = (SmartLock) intent.getSerializableExtra("smartlock");
        }

        // Without a card there is nothing to compare against, so the screen closes before any
        // timer, lookup or capture is started.
        if (null == idCard) {
            showMsg("身份证信息为空");
            finish();
            return;
        }
        // Encoded on a pool thread rather than the calling thread.
        ThreadPoolManager.getInstance().execute(() -> {
            idCardAvatar = BitmapUtils.bitmapToBase64(idCard.getPortrait());
        });
        //显示姓名
        tvName.setText(idCard.getName().trim());
        //显示证件号码
        String idcard = idCard.getNumber().substring(0, 4) + "**********" + idCard.getNumber().substring(idCard.getNumber().length() - 4, idCard.getNumber().length());
        // Shows the number masked, keeping the first four and last four characters. For example,
        // an 18-character number displays as 4 characters, 10 stars and 4 characters.
        tvIdcard.setText(idcard);
        SoundUtils.play(this, R.raw.face_voice);
        showMsg("请将手机对准脸部");
        ScreenUtil.setLight(this, 255);/**
         * 定时输出进度并检查是否超时
         */
        keepConnectTimer = new Timer();
        // Fires every second after a one-second delay, on the Timer's own background thread. Each
        // tick updates progress, may send a keep-alive and then checks the timeout.
        keepConnectTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                long  now = (new Date()).getTime();
                // Integer division truncates, so 2999 ms elapsed gives second 2.
                long second = (now - activityStartTime) / 1000;

                if (progressBar != null) {
                    progressBar.setProgress((int) second);
                }

                //每隔3秒发送一次握手
                if (second % 3 == 0 && BLEManager.getInstance(FaceAuthActivity.this).isConnect()) {
                    // The keep-alive is sent only when the elapsed second is divisible by 3 and
                    // the lock is connected, for example at seconds 3, 6 and 9.
                    BLEManager.getInstance(FaceAuthActivity.this).getLockManager().keepRouse(null);
                }

                //判断是否超时
                isForceExit();
            }
        }, 1000, 1000);
        // Looks up a stored member avatar, which may replace the card portrait before comparisons
        // begin.
        loadAvatar();
        // Captures are accepted only after four seconds. Until then the capture timer returns
        // without doing anything.
        mHandler.postDelayed(() -> {
            isRunning = true;
            isCapture = true;
        }, 4000);
        // 上传身份证照片
        uploadPhoto(idCard.getPortrait(), idCard.getPortrait(), idCard.getNumber(), 1 ,2);
        // Capture loop. Each second, if both flags are set, it clears isCapture and requests one
        // still, and the callback passes the still to handlePreviewData and sets isCapture again.
        // At most one capture is outstanding, and because handlePreviewData clears isRunning, no
        // further image is taken until a retry re-arms it.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // isRunning says images are wanted; isCapture says no capture is pending.
                if (!isRunning || !isCapture) {
                    return;
                }
                //暂停拍照
                isCapture = false;
                //拍摄预览图
                cameraKitView.captureImage(new CameraKitView.ImageCallback() {
                    @Override
                    public void onImage(CameraKitView cameraKitView, final byte[] savedImage) {
                        handlePreviewData(savedImage);
                        // Set again even when handlePreviewData dropped the image, so the loop
                        // keeps polling. While isRunning is false nothing new is captured.
                        isCapture = true;
                    }
                });
            }
        }, 1000, 1000);
    }

    /**
     * 上传照片接口
     * @param bitmap 图片
     * @param smallBitmap 缩略图
     * @param idNumber 身份证号
     * @param photoType 图片类型
     * @param photoSource 上传来源
     */
    private void uploadPhoto(Bitmap bitmap, Bitmap smallBitmap, String idNumber, Integer photoType, Integer photoSource) {
        // The Base64 encoding and the request both run on a pool thread. initdata passes the card
        // portrait as both photo and thumbnail, with photo type 1 and source 2.
        ThreadPoolManager.getInstance().execute(() -> {
            String photo = BitmapUtils.bitmapToBase64(bitmap);
            String thumnailPhoto = BitmapUtils.bitmapToBase64(smallBitmap);
            service.memberPhotoUpload(
                    idNumber,
                    photoType,
                    photoSource,
                    photo,
                    thumnailPhoto
            ).enqueue(new PostCallback<Result_Api>() {
                        @Override
                        public void successCallback(Result_Api body) {
                            if (null != body){
                                    body.isSuccess();
                            }
                        }

                        @Override
                        public void failCallback() {}
                    });
        });
    }

    /**
     * 加载头像（用于人脸比对）
     */
    private void loadAvatar() {
        // Queries the server for the stored avatar of this card number. Success, a decode error, a
        // rejected response and a network failure all end by showing the portrait after 500 ms.
        lockApiService.queryMemberAvatar(idCard.getNumber()).enqueue(new Callback<QueryMemberAvatarResponse>() {
            @Override
            public void onResponse(Call<QueryMemberAvatarResponse> call, Response<QueryMemberAvatarResponse> response) {
                // Requires a body, code "0000" and result 1. Otherwise the card's own portrait is
                // kept for comparison.
                if (null != response.body() && "0000".equals(response.body().getCode()) && response.body().getResult() == 1) {
                    try {
                        //Base64解码头像
                        BASE64Decoder decoder = new BASE64Decoder();
                        byte[] b = decoder.decodeBuffer(response.body().getData());
                        // Replacing the portrait here also changes what handlePreviewData later
                        // compares against, because that method reads idCard.getPortrait() at
                        // compare time.
                        idCard.setPortrait(BitmapFactory.decodeByteArray(b, 0, b.length));
                    } catch (IOException e) {
                    }
                }
                //显示头像
                mHandler.postDelayed(() -> {
                    loadIdCard();
                }, 500);
            }

            @Override
            public void onFailure(Call<QueryMemberAvatarResponse> call, Throwable t) {
                mHandler.postDelayed(() -> {
                    loadIdCard();
                }, 500);
            }
        });
    }

    /**
     * 加载身份证数据
     */
    private void loadIdCard() {

        // The pool task only hands the work back to the handler's thread, where the ImageView is
        // set. The step is skipped when ivPhotoLeft is null.
        ThreadPoolManager.getInstance().execute(() -> {
            mHandler.post(() -> {
                if (null != ivPhotoLeft) {
                    ivPhotoLeft.setImageBitmap(idCard.getPortrait());
                }
            });
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        //前置摄像头
        cameraKitView.setFacing(1);
        // Starting and resuming the camera view is deferred 200 ms after onStart. onPause and
        // onStop below forward the matching calls at once.
        mHandler.postDelayed(() -> {
            cameraKitView.onStart();
            cameraKitView.onResume();
        },200);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        // The camera view is paused before the superclass call, mirroring how onStart starts it
        // after super.
        cameraKitView.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        cameraKitView.onStop();
        super.onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards permission results to the camera view as well.
        cameraKitView.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * @param data 预览图
     */
    private void handlePreviewData(byte[] data) {
        //如果当前未进入识别状态，则直接丢弃数据
        if (!isRunning) {
            // Images that arrive after a comparison has started, or after the timeout or
            // onDestroy, are dropped here.
            return;
        }
        //不允许继续接收图片
        isRunning = false;
        //转换成位图流
        final Bitmap[] bitmap = {BitmapUtils.bytesToBitmap(data)};
        //显示本地拍摄图片
        if (null != bitmap[0]) {
            // The bitmap is held in a one-element array so that the compression callback can swap
            // in the compressed image while the lambdas still capture a final reference.
            mHandler.post(() -> ivPhotoRight.setImageBitmap(bitmap[0]));
            // Only the first decoded capture is kept here; later attempts leave verifyAvatar
            // unchanged.
            if (null == verifyAvatar) {
                verifyAvatar = BitmapUtils.bitmapToBase64(bitmap[0]);
            }
        }

        //压缩后的自定义目录
        File customDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        //如果不存在则创建目录
        if (!customDir.exists()) {
            customDir.mkdir();
        }
        //定义图片名
        File file = new File(customDir.getAbsolutePath() + "/" + UUID.randomUUID().toString() + ".jpg");
        //保存该图片
        BitmapUtils.saveBitmapToFile(bitmap[0], file);
        // Saves the capture as a JPEG and compresses it with Luban, which skips files under 100 KB
        // and writes its output to the same directory. The comparison runs only after compression
        // reports success; a compression error hides the overlay and re-arms isRunning after four
        // seconds.
        Luban.with(this)
                .load(file)
                .ignoreBy(100)
                .setTargetDir(customDir.getAbsolutePath())
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        // 压缩成功后调用，返回压缩后的图片文件
                        //转换成位图流
                        try (FileInputStream in = new FileInputStream(file)) {
                            // Replaces the in-memory capture with the bitmap from the compressed
                            // file. If reading the file throws, the uncompressed bitmap stays in
                            // bitmap[0].
                            bitmap[0] = BitmapFactory.decodeStream(in);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // The compare call runs on a pool thread. Both images are Base64-encoded
                        // with carriage returns and line feeds stripped before being sent.
                        ThreadPoolManager.getInstance().execute(() -> {

                            FaceCompareResult result = FaceCompareUtils.faceCompare(
                                BitmapUtils.bitmapToBase64(idCard.getPortrait()).replaceAll("\r|\n", ""),
                                BitmapUtils.bitmapToBase64(bitmap[0]).replaceAll("\r|\n", ""),
                                idCard.getName(),
                                idCard.getNumber(),
                                FaceAuthActivity.this
                            );
                            // A missing result or missing data ends the attempt. operateFail shows
                            // the error and calls delayFinish(2000), and isRunning is not
                            // re-armed, so no further image is compared.
                            if (null == result || null == result.getData()) {
                                operateFail("比对失败");
                                SoundUtils.play(FaceAuthActivity.this, R.raw.voice_verify_fail);
                                return;
                            }
                            //如果活体检测失败
                            if (result.getCode()!=1) {
                                // Any code other than 1 is treated as a liveness failure. The user
                                // is warned and comparison resumes after four seconds, while the
                                // 60-second timeout keeps running.
                                SoundUtils.play(FaceAuthActivity.this, R.raw.face_no_liveness);
                                mHandler.post(() -> showMsg("请不要使用照片"));
                                mHandler.postDelayed(() -> isRunning = true, 4000);
                                return;
                            }
                            //如果人脸匹配通过
                            if (result.getData().getSimilarity() >= result.getData().getBaseline().intValue()) {
                                float similarValue = result.getData().getSimilarity();
                                mHandler.post(() -> {
                                    // Shows the passing similarity as text, for example "82.5".
                                    tvFaceCompareResult.setText(similarValue + "");
                                });
                            } else {
                                SoundUtils.play(FaceAuthActivity.this, R.raw.voice_please_self_verify);
                                showMsg("请本人做认证");
                                mHandler.postDelayed(() -> isRunning = true, 4000);
                                return;
                            }
                            // The same value read again as a final local for the "wyf" request
                            // below.
                            final float similarValue = result.getData().getSimilarity();

                            // Set before any server or lock step, so leaving the screen after a
                            // match skips the failed "wyf" report in onDestroy, even if the later
                            // steps fail.
                            verifyStatus = true;
                            ThreadPoolManager.getInstance().execute(() -> {
                                //获取服务器当前时间
                                long serverTime = getServerTime();
                                // This timer is the only caller of isForceExit, so cancelling it
                                // here stops both the keep-alives and the 60-second timeout during
                                // the write.
                                if (null != keepConnectTimer) {
                                    keepConnectTimer.cancel();
                                    keepConnectTimer = null;
                                }
                                //如果是普通写入
                                if ("normal".equals(type)) {
                                    //获取服务端的idCode
                                    lockApiService.setIdCodeDN("", "", 1, mSmartLock.getIdentityCard(),
                                            mSmartLock.getSerialNo(), idCard.getName(), 20, idCard.getDn()).enqueue(new Callback<LockIDCodeResponse>() {
                                        @Override
                                        public void onResponse(Call<LockIDCodeResponse> call, Response<LockIDCodeResponse> response) {
                                            // Normal flow: the server must return code "0000" and
                                            // result 1 with an idcode. Any other response, or a
                                            // network failure, goes through operateFail.
                                            if (null == response.body() || !"0000".equals(response.body().getCode())) {
                                                operateFail("认证失败");
                                                Log.i(TAG, "认证信息上传失败");
                                                showMsg("认证信息上传失败");
                                                return;
                                            }
                                            //如果上传成功
                                            if (1 == response.body().getResult().intValue()) {
                                                // The returned idcode is stored on the SmartLock so
                                                // that it is copied into the authorization item
                                                // below.
                                                mSmartLock.setIdCode(response.body().getIdcode());
                                            } else {
                                                operateFail("认证失败");
                                                Log.i(TAG, "认证信息上传失败");
                                                showMsg("认证信息上传失败");
                                                return;
                                            }
                                            //获取用户ID
                                            int userId = Integer.parseInt(AppManager.getInstance().getUser().getMemberId());
                                            //下次验证时间
                                            long endTime = mSmartLock.getNextVerifyTime();
                                            // The next verify time is getNextVerifyTime unless
                                            // getNextNextVerifyTime is non-null, in which case
                                            // that value is written instead.
                                            if (null != mSmartLock.getNextNextVerifyTime()) {
                                                endTime = mSmartLock.getNextNextVerifyTime().longValue();
                                            }
                                            //创建一个批量验证用户配置集合
                                            final List<UserAccreditItem> poList = new ArrayList<>();
                                            //创建一个批量验证用户配置实体
                                            UserAccreditItem item = new UserAccreditItem();
                                            // userId comes from parsing the logged-in member id. A
                                            // non-numeric id throws NumberFormatException inside
                                            // this callback, before any lock access.
                                            item.setUserId(userId);
                                            item.setIsPinCode(mSmartLock.getIsPinCode());
                                            item.setIsFingerprintCode(mSmartLock.getIsFingerprintCode());
                                            item.setIsIcCode(mSmartLock.getIsIcCode());
                                            item.setPinCode(mSmartLock.getPinCode());
                                            item.setFingerprintCode(mSmartLock.getFingerprintCode());
                                            item.setIcCode(mSmartLock.getIcCode());
                                            item.setIdCode(mSmartLock.getIdCode());
                                            item.setStatus(mSmartLock.getStatus());
                                            item.setUseStartTime(mSmartLock.getUseStartTime());
                                            item.setUseEndTime(mSmartLock.getUseEndTime());
                                            item.setAuthenticationTime(mSmartLock.getAuthenticationTime());
                                            item.setNextVerifyTime(endTime);
                                            item.setFrequency(mSmartLock.getFrequency());
                                            item.setFrequencyMode(mSmartLock.getFrequencyMode());
                                            item.setUserType(mSmartLock.getUserType());
                                            // A one-item list: only the current user's
                                            // authorization is written.
                                            poList.add(item);

                                            // The write takes two Bluetooth steps. Lock info is
                                            // read first, and its accredit time is passed to
                                            // batchWriteAuthInfo as the offset.
                                            Log.i(TAG, "写入DN码");
                                            //获取锁信息
                                            BLEManager.getInstance(FaceAuthActivity.this).getLockManager().getLockInfo(new GetLockInfoListener() {
                                                @Override
                                                public void success(int lockState, LockInfoEntity lockInfoEntity) {
                                                    //锁的授权时间
                                                    long offsetTime = lockInfoEntity.getAccreditTime();
                                                    //调用批量写入锁权限接口
                                                    BLEManager.getInstance(FaceAuthActivity.this).getLockManager().batchWriteAuthInfo(poList, offsetTime, serverTime, mSmartLock.getAlertId(), new WriteAuthInfoListener() {
                                                        // On success the method plays the success voice,
                                                        // shows the success overlay, and closes
                                                        // BindingSl1Activity and this screen after one
                                                        // second. It then syncs the lock authorization and
                                                        // uploads a verify log.
                                                        @Override
                                                        public void success(int lockState, Object o) {
                                                            Log.i(TAG, "DN码写入成功");
                                                            //播放语音
                                                            SoundUtils.play(FaceAuthActivity.this, R.raw.voice_verify_success);
                                                            //认证成功
                                                            mHandler.post(() -> {
                                                                LoadingUtil.showLoading(FaceAuthActivity.this, "认证成功", R.mipmap.icon_right);
                                                            });
                                                            //退出Activity
                                                            mHandler.postDelayed(() -> {
                                                                AppManager.getInstance().finishActivity(BindingSl1Activity.class);
                                                                finish();
                                                            }, 1000);

                                                            // syncModifyAccredit runs after both a write success
                                                            // and a write failure, through finallyOperate.
                                                            finallyOperate();

                                                            // The verify log sends the similarity truncated to
                                                            // an int (87.6 sends 87), a pass flag from the same
                                                            // baseline test as above, and the avatar, photo and
                                                            // thumbnail returned by the compare service. The
                                                            // upload outcome is only logged.
                                                            lockApiService.uploadVerifyLog(
                                                                    "",
                                                                    "",
                                                                    "",
                                                                    lockInfoEntity.getSn(),
                                                                    AppManager.getInstance().getUser().getMemberId(),
                                                                    "",
                                                                    (int)result.getData().getSimilarity().floatValue(),
                                                                    result.getData().getSimilarity().floatValue() >= result.getData().getBaseline().intValue() ? 1 : 0,
                                                                    idCard.getNumber(),
                                                                    result.getData().getAvatar(),
                                                                    result.getData().getPhoto(),
                                                                    result.getData().getThumnate(),
                                                                    10,
                                                                    ""
                                                            ).enqueue(new Callback<UploadVerifyLogResponse>() {
                                                                @Override
                                                                public void onResponse(Call<UploadVerifyLogResponse> call, Response<UploadVerifyLogResponse> response) {
                                                                    Log.i(TAG, "上传成功......");
                                                                }
                                                                @Override
                                                                public void onFailure(Call<UploadVerifyLogResponse> call, Throwable t) {
                                                                    Log.i(TAG, "上传失败......");
                                                                }
                                                            });
                                                        }

                                                        @Override
                                                        public void fail(int i, String s) {
                                                            // A write failure shows the code and message but
                                                            // re-arms nothing. With the timeout timer already
                                                            // cancelled, the screen stays open until the user
                                                            // leaves it.
                                                            Log.i(TAG, "DN码写入失败 " + i + s);
                                                            showMsg("DN码写入失败 "+ i +s );
                                                            finallyOperate();
                                                        }

                                                        //最终操作
                                                        public void finallyOperate() {
                                                            //需要同步门锁授权
                                                            syncModifyAccredit(mSmartLock);
                                                        }
                                                    });

                                                }

                                                @Override
                                                public void fail(int i, String s) {
                                                    // A lock-info failure only shows a message. The
                                                    // authorization is not written and
                                                    // syncModifyAccredit is not called.
                                                    Log.i(TAG, "获取锁信息失败");
                                                    showMsg("获取锁信息失败");
                                                }
                                            });
                                        }

                                        @Override
                                        public void onFailure(Call<LockIDCodeResponse> call, Throwable t) {
                                            // A network failure is handled the same way as a
                                            // rejected response.
                                            operateFail("认证失败");
                                            Log.i(TAG, "认证信息上传失败");
                                            showMsg("认证信息上传失败");
                                            return;
                                        }
                                    });
                                } else if ("wyf".equals(type)) {
                                    // Check-in flow. The compressed capture is Base64-encoded and
                                    // sent as both the full and the small verify avatar, along
                                    // with the card avatar, the truncated similarity and the
                                    // baseline. The last field is 1 only when the compare result's
                                    // error field equals "SUCCESS".
                                    Logger.i(TAG, "handleCheckin begin..." + new Date().getTime());
                                    verifyAvatar = BitmapUtils.bitmapToBase64(bitmap[0]);
                                    //小头像传原图
                                    smallVerifyAvatar = verifyAvatar;
                                    WyfRetrofitFactory.getINSTANCE().create(WyfApiService.class).handleCheckin(
                                            id,
                                            idCard.getName(),
                                            idCard.getNumber(),
                                            idCard.getDn(),
                                            idCardAvatar,
                                            verifyAvatar,
                                            smallVerifyAvatar,
                                            1,
                                            (int) similarValue,
                                            result.getData().getBaseline(),
                                            "SUCCESS".equals(result.getData().getError()) ? 1 : 0
                                    ).enqueue(new Callback<Result_Api<WyfHandleCheckIn>>() {
                                        @Override
                                        public void onResponse(Call<Result_Api<WyfHandleCheckIn>> call, Response<Result_Api<WyfHandleCheckIn>> response) {
                                            // Requires a body with status "SUCCESS" and a non-null
                                            // payload. The server description, or an empty string
                                            // when there is no body, is shown with the error.
                                            if (null == response.body() || !"SUCCESS".equals(response.body().getStatus()) ||null == response.body().getT()) {
                                                String description = null == response.body() ? "" : response.body().getDescription();
                                                operateFail("认证失败");
                                                Log.i(TAG, "认证信息上传失败 " + description);
                                                showMsg("认证信息上传失败 " + description);
                                                return;
                                            }

                                            WyfHandleCheckIn t = response.body().getT();
                                            //创建一个批量验证用户配置集合
                                            final List<UserAccreditItem> poList = new ArrayList<>();
                                            //创建一个批量验证用户配置实体
                                            UserAccreditItem item = new UserAccreditItem();
                                            // Unlike the normal flow, every field of this item
                                            // comes from the server's lock author info rather than
                                            // from a SmartLock.
                                            item.setUserId(t.getLockAuthorInfo().getUserid());
                                            item.setIsPinCode(t.getLockAuthorInfo().getIspincode());
                                            item.setIsFingerprintCode(t.getLockAuthorInfo().getIsfingerprintcode());
                                            item.setIsIcCode(t.getLockAuthorInfo().getIsiccode());
                                            item.setPinCode(t.getLockAuthorInfo().getPincode());
                                            item.setFingerprintCode(t.getLockAuthorInfo().getFingerprintcode());
                                            item.setIcCode(t.getLockAuthorInfo().getIccode());
                                            item.setIdCode(t.getLockAuthorInfo().getIdcode());
                                            item.setStatus(t.getLockAuthorInfo().getStatus());

                                            // The four times arrive as strings and are turned into
                                            // millisecond timestamps through
                                            // DateUtils.parse(...).getTime().
                                            item.setUseStartTime(DateUtils.parse(t.getLockAuthorInfo().getUsestarttime()).getTime());
                                            item.setUseEndTime(DateUtils.parse(t.getLockAuthorInfo().getUseendtime()).getTime());
                                            item.setAuthenticationTime(DateUtils.parse(t.getLockAuthorInfo().getAuthenticationtime()).getTime());
                                            item.setNextVerifyTime(DateUtils.parse(t.getLockAuthorInfo().getNextverifytime()).getTime());
                                            item.setFrequency(t.getLockAuthorInfo().getFrequency());
                                            item.setFrequencyMode(t.getLockAuthorInfo().getFrequencymode());
                                            item.setUserType(t.getLockAuthorInfo().getUsertype());
                                            poList.add(item);

                                            Log.i(TAG, "写入DN码");
                                            //获取锁信息
                                            BLEManager.getInstance(FaceAuthActivity.this).getLockManager().getLockInfo(new GetLockInfoListener() {
                                                @Override
                                                public void success(int lockState, LockInfoEntity lockInfoEntity) {
                                                    //锁的授权时间
                                                    long offsetTime = lockInfoEntity.getAccreditTime();
                                                    //调用批量写入锁权限接口
                                                    BLEManager.getInstance(FaceAuthActivity.this).getLockManager().batchWriteAuthInfo(poList, offsetTime, serverTime, t.getLockAuthorInfo().getAlertid(), new WriteAuthInfoListener() {
                                                        // Same success handling as the normal flow, but
                                                        // without a syncModifyAccredit call. Here the alert
                                                        // id comes from the server response.
                                                        @Override
                                                        public void success(int lockState, Object o) {
                                                            Log.i(TAG, "DN码写入成功");
                                                            //播放语音
                                                            SoundUtils.play(FaceAuthActivity.this, R.raw.voice_verify_success);
                                                            //认证成功
                                                            mHandler.post(() -> {
                                                                LoadingUtil.showLoading(FaceAuthActivity.this, "认证成功", R.mipmap.icon_right);
                                                            });
                                                            //退出Activity
                                                            mHandler.postDelayed(() -> {
                                                                AppManager.getInstance().finishActivity(BindingSl1Activity.class);
                                                                finish();
                                                            }, 1000);

                                                            lockApiService.uploadVerifyLog(
                                                                    "",
                                                                    "",
                                                                    "",
                                                                    lockInfoEntity.getSn(),
                                                                    AppManager.getInstance().getUser().getMemberId(),
                                                                    "",
                                                                    (int)result.getData().getSimilarity().floatValue(),
                                                                    result.getData().getSimilarity().floatValue() >= result.getData().getBaseline().intValue() ? 1 : 0,
                                                                    idCard.getNumber(),
                                                                    result.getData().getAvatar(),
                                                                    result.getData().getPhoto(),
                                                                    result.getData().getThumnate(),
                                                                    10,
                                                                    ""
                                                            ).enqueue(new Callback<UploadVerifyLogResponse>() {
                                                                @Override
                                                                public void onResponse(Call<UploadVerifyLogResponse> call, Response<UploadVerifyLogResponse> response) {
                                                                    Log.i(TAG, "上传成功......");
                                                                    // Both outcomes of the log upload post
                                                                    // WyfReloadPage, so subscribers refresh whether or
                                                                    // not the log was stored.
                                                                    EventBus.getDefault().post(new WyfReloadPage());
                                                                }
                                                                @Override
                                                                public void onFailure(Call<UploadVerifyLogResponse> call, Throwable t) {
                                                                    Log.i(TAG, "上传失败......");
                                                                    EventBus.getDefault().post(new WyfReloadPage());
                                                                }
                                                            });
                                                        }

                                                        @Override
                                                        public void fail(int i, String s) {
                                                            // As in the normal flow, a write failure only shows
                                                            // a message and re-arms neither the comparison nor
                                                            // the timeout.
                                                            Log.i(TAG, "DN码写入失败 " + i + s);
                                                            showMsg("DN码写入失败 "+ i +s );
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void fail(int i, String s) {
                                                    Log.i(TAG, "获取锁信息失败");
                                                    showMsg("获取锁信息失败");
                                                }
                                            });
                                        }

                                        @Override
                                        public void onFailure(Call<Result_Api<WyfHandleCheckIn>> call, Throwable t) {
                                            // A network failure is handled the same way as a
                                            // rejected check-in.
                                            operateFail("认证失败");
                                            Log.i(TAG, "认证信息上传失败");
                                            showMsg("认证信息上传失败");
                                        }
                                    });
                                }
                            });
                        });

                    }

                    @Override
                    public void onError(Throwable e) {
                        // 压缩过程出错时调用
                        mHandler.post(() -> {
                            LoadingUtil.hideLoading();
                            showMsg("图片压缩失败,请重试");
                        });
                        mHandler.postDelayed(() -> isRunning = true, 4000);
                    }
                }).launch();
    }

    /**
     * 认证失败
     */
    final void operateFail(String msg) {
        //显示错误
        mHandler.post(() -> {
            // The overlay is posted to the handler because callers run on pool threads and in
            // network callbacks. delayFinish(2000) is then called on the caller's own thread.
            LoadingUtil.showLoading(this, msg, R.mipmap.icon_wrong);
        });
        //退出Activity
        delayFinish(2000);
    }

    /**
     * 是否认证超时
     * @return
     */
    private boolean isForceExit() {

        // Called from the keep-connect timer each second. For example, 59.9 s elapsed gives 59 and
        // returns false, while 60.0 s gives 60 and starts the timeout.
        long endTime = (new Date()).getTime();


        long second = (endTime - activityStartTime) / 1000;

        if (second >= faceTimeout) {

            // Clearing isRunning makes handlePreviewData drop any image still arriving and stops
            // the capture timer from taking new ones.
            isRunning = false;//停止人脸比对
            if (keepConnectTimer != null){
                // Cancelling the timer from inside its own task prevents later ticks, so the
                // timeout path runs only once.
                keepConnectTimer.cancel();
                keepConnectTimer = null;
            }
            //认证超时
            mHandler.post(() -> {
                LoadingUtil.showLoading(FaceAuthActivity.this, "认证超时", R.mipmap.icon_wrong);
                SoundUtils.play(FaceAuthActivity.this, R.raw.voice_verify_timeout);
            });

            //设置个延迟时间给它看
            mHandler.postDelayed(() -> {
                LoadingUtil.hideLoading();
                // The two-second delay leaves the timeout overlay and voice visible before the
                // screen closes.
                finish();
            }, 2000);

            return true;
        }else {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops acceptance of images before the timers are cancelled.
        isRunning = false;
        if (null != timer) {
            timer.cancel();
        }
        if (null != keepConnectTimer) {
            keepConnectTimer.cancel();
        }
        // A "wyf" session that ends without a match is reported with status 0, similarity 0,
        // baseline 100 and flag 0. smallVerifyAvatar is always null here because it is only set
        // after verifyStatus becomes true, and verifyAvatar is null if no image was decoded. The
        // response is not examined.
        if ("wyf".equals(type) && !verifyStatus) {
            WyfRetrofitFactory.getINSTANCE().create(WyfApiService.class).handleCheckin(
                    id,
                    idCard.getName(),
                    idCard.getNumber(),
                    idCard.getDn(),
                    idCardAvatar,
                    verifyAvatar,
                    smallVerifyAvatar,
                    0,
                    0,
                    100,
                    0
            ).enqueue(new Callback<Result_Api<WyfHandleCheckIn>>() {
                @Override
                public void onResponse(Call<Result_Api<WyfHandleCheckIn>> call, Response<Result_Api<WyfHandleCheckIn>> response) {

                }

                @Override
                public void onFailure(Call<Result_Api<WyfHandleCheckIn>> call, Throwable t) {

                }
            });
        }
        // Asks the lock manager to stop reading ID cards on every exit. Both callbacks are empty.
        BLEManager.getInstance(this).getLockManager().stopReadIDCard(new StopReadIDCardListener() {
            @Override
            public void success(int lockState, Object o) {

            }

            @Override
            public void fail(int code, String msg) {

            }
        });

        super.onDestroy();
    }
}
