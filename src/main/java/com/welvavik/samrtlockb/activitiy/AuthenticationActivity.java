/*
 * Runs an ID-card check on a Bluetooth lock and then hands the scanned card to a face-verification
 * screen. The "type" extra picks the mode. In "normal" mode the card number must match the
 * identity card of the SmartLock passed in. In "wyf" mode it must match the expected identity
 * card; a mismatch opens a phone-and-SMS-code dialog that either updates the current user's card
 * or registers a new check-in member and triggers a relogin. Reading starts in onResume and
 * repeats after failures and mismatches. isRead gates every repeat and is cleared in onDestroy.
 */
package com.welvavik.samrtlockb.activitiy;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welvavik.samrtlockb.Navigation;
import com.welvavik.samrtlockb.R;
import com.welvavik.samrtlockb.api.Result_Api;
import com.welvavik.samrtlockb.api.WyfApiService;
import com.welvavik.samrtlockb.api.WyfRetrofitFactory;
import com.welvavik.samrtlockb.base.BaseActivity;
import com.welvavik.samrtlockb.base.m.TempPasswordModle;
import com.welvavik.samrtlockb.base.p.TempPasswoldPresenter;
import com.welvavik.samrtlockb.base.v.TemporarypassContract;
import com.welvavik.samrtlockb.bean.SmartLock;
import com.welvavik.samrtlockb.event.WyfAutoReloginEvent;
import com.welvavik.samrtlockb.utils.AppManager;
import com.welvavik.samrtlockb.utils.LoadingUtil;
import com.welvavik.samrtlockb.utils.PermissionUtil;
import com.welvavik.samrtlockb.utils.SoundUtils;
import com.welvavik.samrtlockb.utils.StatusBarUtil;
import com.welvavik.samrtlockb.widget.dialog.ConfirmMobileDialog;
import com.drarito.IdReader.ble.BLEManager;
import com.drarito.IdReader.ble.listener.ReadIDCardListener;
import com.drarito.IdReader.ble.listener.StopReadIDCardListener;
import com.drarito.IdReader.domain.IdCard;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the TemporarypassContract view, with TempPasswoldPresenter and TempPasswordModle
 * bound as the base activity's type parameters.
 */
public class AuthenticationActivity extends BaseActivity<TempPasswoldPresenter, TempPasswordModle> implements TemporarypassContract.View {

    /**
     * readIDCard returns at once while this is false. onResume sets it and onDestroy clears it, so
     * the retry loops and delayed re-reads below stop once the activity is destroyed.
     */
    private boolean isRead = false;
    /**
     * The progress callback writes to this only when it is non-null.
     */
    ProgressBar progressBar;
    String type = "normal"; // normal：用户身份证认证，wyf：来宾登记

    /**
     * Set only in "wyf" mode, to -1 when the "id" extra is absent; otherwise it stays 0. It is
     * sent as checkInId to the Budeng screen, passed to addCheckInMember2, and forwarded as "id"
     * to the face screen.
     */
    int id;
    /**
     * Set only in "wyf" mode and only forwarded to the face screen.
     */
    private String name;
    /**
     * Card number expected in "wyf" mode; when it is null or empty, any card is accepted as
     * matching.
     */
    String identityCard;

    /**
     * Lock whose identity card a "normal" read must match; while it is null, every card read takes
     * the mismatch branch.
     */
    SmartLock mSmartLock;

    ImageView title_back;
    TextView title_name;
    Toolbar toolbar;

    private PermissionUtil permissionUtil;

    /**
     * Counted only in "wyf" mode and never reset, so failures add up across all retries of this
     * activity instance.
     */
    int readFailCount = 0; // 识别失败次数

    /**
     * Keeps the lock link awake while the mobile confirmation dialog is open; cancelled when a
     * later mismatching card starts a new one, and in onDestroy.
     */
    Timer keepConnectTimer;

    @Override
    public int getLayoutId() {
        return R.layout.activity_authentication;
    }

    @Override
    public void initView() {
        // Applies the status bar style against the toolbar, then shows the title and a visible
        // back icon.
        StatusBarUtil.initStatusBar(this, toolbar, false);
        title_name.setText(getString(R.string.authentication3));
        title_back.setVisibility(View.VISIBLE);
        title_back.setImageResource(R.mipmap.icon_fanhui);
    }

    @Override
    public void initListener() {
        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the lock to stop reading before leaving; both listener results are ignored
                // and finish runs without waiting for either.
                BLEManager.getInstance(AuthenticationActivity.this).getLockManager().stopReadIDCard(new StopReadIDCardListener() {
                    @Override
                    public void fail(int i, String msg) {

                    }

                    @Override
                    public void success(int i, Object o) {

                    }
                });
                finish();
            }
        });
    }

    @Override
    public void initdata() {
        // Without extras, type stays "normal" and mSmartLock stays null. A type other than
        // "normal" or "wyf" leaves every field at its default.
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            // A bundle without "type" also falls back to "normal".
            type = bundle.getString("type", "normal");
            if ("normal".equals(type)) {
                if (bundle.containsKey("smartlock")) {
                    // Only read when the key is present, so a missing lock leaves mSmartLock null
                    // rather than failing.
                    mSmartLock = (SmartLock) bundle.getSerializable("smartlock");
                }
            } else if ("wyf".equals(type)) {
                // These three fields are filled only in "wyf" mode; "normal" mode never touches
                // them.
                id = bundle.getInt("id", -1);
                name = bundle.getString("name");
                identityCard = bundle.getString("identityCard");
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume re-enables reading and starts a fresh read, including a return from another
        // screen.
        isRead = true;
        readIDCard();
    }

    /**
     * Shows the wait prompt, then starts a card read if the lock is connected. The fail and
     * mismatch paths call this method again, so it forms a retry loop that ends on a matching
     * card, on three failures in "wyf" mode, or once isRead is false. With no connection it shows
     * a message and finishes instead.
     */
    final void readIDCard() {
        if (!isRead) return;
        // 请等待门锁提示音
        LoadingUtil.showLoading(this, "请等待门锁提示音");
        if (BLEManager.getInstance(this).isConnect()) {
            BLEManager.getInstance(this).getLockManager().readIDCard("1111111111", new ReadIDCardListener() {
                @Override
                public void fail(int i, String s) { // 读卡失败
                    // In "wyf" mode failures are counted. Example: the first and second failures
                    // raise the count to 1 and 2 and retry; the third reaches 3 and leaves for the
                    // Budeng screen.
                    if ("wyf".equals(type)) {
                        readFailCount++;
                        if (readFailCount >= 3) {
                            // 连续失败3次，跳转补登
                            Bundle bundle = new Bundle();
                            // The Budeng screen receives the check-in id under "checkInId", not
                            // under "id".
                            bundle.putInt("checkInId", id);
                            Navigation.showBudeng(bundle);
                            // onBackPressed also tells the lock to stop reading, so no further
                            // read follows this third failure.
                            mHandler.post(() -> {
                                onBackPressed();
                                // 播放读卡失败语音
                                SoundUtils.play(AuthenticationActivity.this, R.raw.voice_read_fail);
                            });
                        } else {
                            mHandler.post(() -> Toast.makeText(AuthenticationActivity.this, s + ",请重试", Toast.LENGTH_SHORT).show());
                            // Waits 2 s on the callback's thread before retrying; the retry
                            // returns at once if isRead has gone false meanwhile.
                            SystemClock.sleep(2000);
                            readIDCard();
                        }
                    } else {
                        // "normal" mode, and any other type, retries after each failure with no
                        // limit.
                        mHandler.post(() -> Toast.makeText(AuthenticationActivity.this, s + ",请重试", Toast.LENGTH_SHORT).show());
                        SystemClock.sleep(2000);
                        readIDCard();
                    }
                }

                @Override
                public void success(int i, IdCard idCard) {
                    if ("normal".equals(type)) {
                        // equalsIgnoreCase makes a number ending in lowercase x match one stored
                        // with X. If the lock's stored number is null, equalsIgnoreCase returns
                        // false and the mismatch branch runs.
                        if (mSmartLock != null && idCard.getNumber().equalsIgnoreCase(mSmartLock.getIdentityCard())) {
                            mHandler.post(() -> {
                                // The face screen receives the mode, the scanned IdCard as a
                                // Parcelable and the lock itself.
                                Bundle bundle = new Bundle();
                                bundle.putString("type", type);
                                bundle.putParcelable("idcard", idCard);
                                bundle.putSerializable("smartlock", mSmartLock);
                                Navigation.showFaceArcsoft(bundle);
                                // Closes the dialog field, if showing, before this activity
                                // finishes.
                                if (dialog != null && dialog.isShowing())
                                    dialog.dismiss();
                                finish();
                            });
                        } else {
                            mHandler.post(() -> {
                                // Shows the wrong-card icon for 2 s, then hides it and reads
                                // again; this repeats until the right card is read or the activity
                                // is destroyed.
                                LoadingUtil.showLoading(AuthenticationActivity.this, "请使用本人\n身份证", R.mipmap.icon_wrong);
                                mHandler.postDelayed(() -> {
                                    LoadingUtil.hideLoading();
                                    readIDCard();
                                }, 2000);
                            });
                        }
                    } else if ("wyf".equals(type)) {
                        if (TextUtils.isEmpty(identityCard) || idCard.getNumber().equalsIgnoreCase(identityCard)) { // 一致
                            gotoArcfaceActivity(idCard);
                        } else {
                            // Cancelling first keeps only one keep-awake timer running when
                            // several mismatching cards are read, since each one creates a new
                            // timer and a new dialog. Each tick calls keepRouse with a null
                            // listener.
                            if (keepConnectTimer != null) keepConnectTimer.cancel();
                            keepConnectTimer = new Timer();
                            // First call after 1 s, then every 2 s, until the next mismatching card or onDestroy cancels it.
                            keepConnectTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    BLEManager.getInstance(AuthenticationActivity.this).getLockManager().keepRouse(null);
                                }
                            }, 1000, 2000);
                            // One service instance per mismatch, shared by the confirm and
                            // send-SMS listeners of this dialog.
                            WyfApiService wyfApiService = WyfRetrofitFactory.getINSTANCE().create(WyfApiService.class);
                            mHandler.post(() -> {
                                // Inside the listeners below, dialog means this local
                                // ConfirmMobileDialog, not the dialog field that
                                // gotoArcfaceActivity checks.
                                ConfirmMobileDialog dialog = new ConfirmMobileDialog(AuthenticationActivity.this);
                                // Cancelling closes the dialog and the activity; the keep-awake
                                // timer keeps ticking until onDestroy cancels it.
                                dialog.setOnCancelListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                });
                                dialog.setOnConfirmListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String mobile = dialog.getMobile();
                                        String validCode = dialog.getValidCode();
                                        // Checks run in order and stop at the first failure. Only
                                        // minimum lengths are checked: a mobile of 11 or more
                                        // characters and a code of 6 or more pass. Example:
                                        // "1380000" has 7 characters and gets the format error.
                                        if (TextUtils.isEmpty(mobile)) {
                                            showMsg("手机号不能为空");
                                        } else if (mobile.length() < 11) {
                                            showMsg("手机号格式错误");
                                        } else if (TextUtils.isEmpty(validCode)) {
                                            showMsg("验证码不能为空");
                                        } else if (validCode.length() < 6) {
                                            showMsg("验证码长度必须为6位");
                                        } else {
                                            // The code is verified with the server first; the card
                                            // number or member record is changed only after it
                                            // returns SUCCESS.
                                            wyfApiService.checkValidCode(mobile, validCode).enqueue(new Callback<Result_Api>() {
                                                @Override
                                                public void onResponse(Call<Result_Api> call, Response<Result_Api> response) {
                                                    // A missing body and any status other than "SUCCESS"
                                                    // are both treated as a wrong code.
                                                    if (response.body() != null && "SUCCESS".equals(response.body().getStatus())) {
                                                        // 修改会员的身份证号
                                                        if (idCard.getNumber().equals(AppManager.getInstance().getUser().getIdentityCard())
                                                                || mobile.equals(AppManager.getInstance().getUser().getMobile())) {
                                                            // Reached when the scanned number equals the
                                                            // logged-in user's stored card, or the entered
                                                            // mobile equals the user's mobile. The server record
                                                            // is updated first, and the local user object only
                                                            // after SUCCESS.
                                                            wyfApiService.modifyIdentityCard(idCard.getNumber()).enqueue(new Callback<Result_Api>() {
                                                                @Override
                                                                public void onResponse(Call<Result_Api> call, Response<Result_Api> response) {
                                                                    if (response.body() != null && "SUCCESS".equals(response.body().getStatus())) {
                                                                        AppManager.getInstance().getUser().setIdentityCard(idCard.getNumber()); // 重新认证身份证时更换
                                                                        gotoArcfaceActivity(idCard);
                                                                    } else {
                                                                        // Any non-SUCCESS reply gives a system-error
                                                                        // message, and the activity closes after 2 s through
                                                                        // delayFinish.
                                                                        showMsg("系统错误，请稍后重试");
                                                                        delayFinish(2000);
                                                                    }
                                                                }

                                                                @Override
                                                                public void onFailure(Call<Result_Api> call, Throwable t) {
                                                                    showMsg("网络错误，请检查网络后重试");
                                                                    delayFinish(2000);
                                                                }
                                                            });
                                                        } else {
                                                            // Reached when neither the card nor the mobile
                                                            // belongs to the current user: registers a check-in
                                                            // member under id, with the card's name and the
                                                            // entered mobile. The string in the reply body is
                                                            // used for the relogin event.
                                                            wyfApiService.addCheckInMember2(id, idCard.getName(), mobile).enqueue(new Callback<Result_Api<String>>() {
                                                                @Override
                                                                public void onResponse(Call<Result_Api<String>> call, Response<Result_Api<String>> response) {
                                                                    if (response.body() != null && "SUCCESS".equals(response.body().getStatus())) {
                                                                        // A notice that cannot be cancelled covers the
                                                                        // relogin sequence. After 1 s the relogin event is
                                                                        // posted with the mobile and returned string; 2 s
                                                                        // after that, both dialogs close and the activity
                                                                        // finishes, so about 3 s in all.
                                                                        AlertDialog.Builder builder = new AlertDialog.Builder(AuthenticationActivity.this);
                                                                        builder.setTitle("提示");
                                                                        builder.setMessage("系统即将自动重新登录您的账户！\n请稍等");
                                                                        builder.setCancelable(false);
                                                                        AlertDialog notice = builder.show();
                                                                        mHandler.postDelayed(() -> {
                                                                            EventBus.getDefault().post(new WyfAutoReloginEvent(mobile, response.body().getT()));
                                                                            mHandler.postDelayed(() -> {
                                                                                notice.dismiss();
                                                                                dialog.dismiss();
                                                                                delayFinish(0);
                                                                            }, 2000);
                                                                        }, 1000);
                                                                        // Issued at once, before the delayed relogin steps
                                                                        // run.
                                                                        BLEManager.getInstance(AuthenticationActivity.this).getLockManager().stopReadIDCard(new StopReadIDCardListener() { // 停止读卡
                                                                            @Override
                                                                            public void fail(int i, String s) {

                                                                            }

                                                                            @Override
                                                                            public void success(int i, Object o) {

                                                                            }
                                                                        });
                                                                    } else {
                                                                        showMsg("系统错误，请稍后重试");
                                                                        delayFinish(2000);
                                                                    }
                                                                }

                                                                @Override
                                                                public void onFailure(Call<Result_Api<String>> call, Throwable t) {
                                                                    showMsg("网络错误，请检查网络后重试");
                                                                    delayFinish(2000);
                                                                }
                                                            });
                                                        }
                                                    } else {
                                                        // A wrong code leaves the dialog open so the user
                                                        // can try again; the network failure below closes
                                                        // the activity after 2 s instead.
                                                        showMsg("验证码错误");
                                                    }
                                                }

                                                @Override
                                                public void onFailure(Call<Result_Api> call, Throwable t) {
                                                    showMsg("网络异常，请检查网络");
                                                    delayFinish(2000);
                                                }
                                            });
                                        }
                                    }
                                });
                                dialog.setOnSendSmsListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String mobile = dialog.getMobile();
                                        if (TextUtils.isEmpty(mobile)) {
                                            showMsg("手机号不能为空");
                                        } else if (mobile.length() < 11) {
                                            showMsg("手机号格式错误");
                                        } else {
                                            // Disables the send button and counts down 60 s,
                                            // updating the label every second with whole seconds
                                            // left. Example: 59500 ms remaining shows "59".
                                            // onFinish re-enables the button and restores "发送".
                                            dialog.getBtnSendSms().setEnabled(false);
                                            CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                                                @Override
                                                public void onTick(long millisUntilFinished) {
                                                    dialog.getBtnSendSms().setText(millisUntilFinished / 1000 + "");
                                                }

                                                @Override
                                                public void onFinish() {
                                                    dialog.getBtnSendSms().setEnabled(true);
                                                    dialog.getBtnSendSms().setText("发送");
                                                }
                                            };
                                            countDownTimer.start();
                                            // The countdown starts before the request, so the
                                            // button stays disabled while the request is in
                                            // flight; the second argument is an empty map.
                                            wyfApiService.sms_sendLoginSmsCode(mobile, new HashMap<>()).enqueue(new Callback<Result_Api>() {
                                                @Override
                                                public void onResponse(Call<Result_Api> call, Response<Result_Api> response) {
                                                    if (response.body() != null && "SUCCESS".equals(response.body().getStatus())) {
                                                        showMsg("发送成功");
                                                    } else {
                                                        // The server's description is appended only when a
                                                        // body exists; otherwise the message ends after
                                                        // "发送失败 ".
                                                        showMsg("发送失败 " + (response.body() != null ? response.body().getDescription() : ""));
                                                        // On a failed send, the countdown stops and onFinish is
                                                        // called directly so the button is enabled again and reads "发送".
                                                        countDownTimer.cancel();
                                                        countDownTimer.onFinish();
                                                    }
                                                }

                                                @Override
                                                public void onFailure(Call<Result_Api> call, Throwable t) {
                                                    showMsg("发送失败,请重试");
                                                    // A transport failure re-enables the button the same
                                                    // way as a rejected send.
                                                    countDownTimer.cancel();
                                                    countDownTimer.onFinish();
                                                }
                                            });
                                        }
                                    }
                                });
                                // Shown only after all three listeners are set.
                                dialog.show();
                            });
                        }

                    }
                }

                @Override
                public void progress(int i, String s, int countDown) {
                    // The first value is written to the progress bar. When it is 0, the wait
                    // prompt is hidden and the "do not move the card" sound plays; countDown is
                    // not used.
                    if (progressBar != null)
                        progressBar.setProgress(i);
                    if (i == 0) {
                        LoadingUtil.hideLoading();
                        SoundUtils.play(AuthenticationActivity.this, R.raw.voice_read_idcard_not_move);
                    }
                }
            });
        } else {
           // Without a connection there is no retry; the user only sees the message as the
           // activity closes.
           showMsg( "BLE未连接");
            finish();
        }
    }

    @Override
    public void changeInfoSucess() {
        // Contract callback from the presenter side: reports success and closes the screen.
        showMsg("修改成功");
        finish();
    }

    final void gotoArcfaceActivity(IdCard idCard) {
        // Posts through mHandler, so callers in the BLE listener and in Retrofit callbacks share
        // one navigation path.
        mHandler.post(() -> {
            Bundle bundle = new Bundle();
            bundle.putString("type", type);
            bundle.putParcelable("idcard", idCard);
            bundle.putInt("id", id);
            bundle.putString("name", name);
            // Forwards the scanned number, not the expected identityCard field, so the face screen
            // gets a number even when the expected one was empty.
            bundle.putString("identityCard", idCard.getNumber());
            Navigation.showFaceArcsoft(bundle);
            // Only the dialog field is closed here; the local ConfirmMobileDialog from the
            // mismatch branch is a separate object.
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
            finish();
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() { // 返回键监听
        // The default back handling runs first; stopping the read follows, and its result is
        // ignored.
        super.onBackPressed();
        BLEManager.getInstance(this).getLockManager().stopReadIDCard(new StopReadIDCardListener() {

            @Override
            public void fail(int errorCode, String errorMessage) {

            }

            @Override
            public void success(int successCode, Object o) {

            }
        }); // 停止读卡
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag makes any pending or delayed readIDCard call return at once.
        // Cancelling and nulling the timer stops the keepRouse calls that were started for the
        // confirmation dialog.
        isRead = false;
        if (keepConnectTimer != null) {
            keepConnectTimer.cancel();
            keepConnectTimer = null;
        }
    }

}
