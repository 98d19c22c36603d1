/*
 * Links a lock reached over BLE to a remote account service reached through Retrofit, behind one
 * shared singleton. Callers first call setServerIP to build the ApiService. They then log in by
 * SMS code or by user key and access token; the user and login time are kept both in memory and in
 * SPUtils, and most later calls check isLogin first. Each credential change reads the lock's
 * current lists with getLockInfo, edits a local list manager, and writes the change to the lock
 * with setAutoInfo or removeAutoInfo. Only after that does it report the new list to the server
 * through modifyUserAuthorize. Results reach the caller through listener callbacks, with fail code
 * 1 for most errors and success code 2 for server replies.
 */
package com.drarito.IdReader.business;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.drarito.IdReader.ble.BLEManager;
import com.drarito.IdReader.ble.entity.LockInfoEntity;
import com.drarito.IdReader.ble.listener.AbsListener;
import com.drarito.IdReader.ble.listener.GetLockInfoListener;
import com.drarito.IdReader.ble.listener.ReadIDCardListener;
import com.drarito.IdReader.ble.listener.ReaderEIDListener;
import com.drarito.IdReader.ble.listener.RemoveAutoInfoListener;
import com.drarito.IdReader.ble.listener.SetAutoInfoListener;
import com.drarito.IdReader.ble.listener.StopReadICCardFingerprintListener;
import com.drarito.IdReader.ble.listener.StopReadIDCardListener;
import com.drarito.IdReader.ble.param.AppParams;
import com.drarito.IdReader.ble.utils.ThreadPoolManager;
import com.drarito.IdReader.business.bean.Accredit;
import com.drarito.IdReader.business.bean.AuthorizeInfo;
import com.drarito.IdReader.business.bean.SmartlockRecordResult;
import com.drarito.IdReader.business.bean.User;
import com.drarito.IdReader.business.http.ApiService;
import com.drarito.IdReader.business.http.Result_Api;
import com.drarito.IdReader.business.http.RetrofitFactory;
import com.drarito.IdReader.business.manager.LockAuthorCodeItem;
import com.drarito.IdReader.business.manager.LockAuthorCodeManager;
import com.drarito.IdReader.business.manager.LockAuthorFingerprintItem;
import com.drarito.IdReader.business.manager.LockAuthorFingerprintManager;
import com.drarito.IdReader.business.manager.LockAuthorIcItem;
import com.drarito.IdReader.business.manager.LockAuthorIcManager;
import com.drarito.IdReader.business.manager.LockAuthorIdCardItem;
import com.drarito.IdReader.business.manager.LockAuthorIdCardManager;
import com.drarito.IdReader.business.manager.LockAuthorPwdItem;
import com.drarito.IdReader.business.manager.LockAuthorPwdManager;
import com.drarito.IdReader.business.manager.OpenModeTypeOnLock;
import com.drarito.IdReader.domain.IdCard;
import com.drarito.IdReader.utils.DateUtils;
import com.drarito.IdReader.utils.SPUtils;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * State sits in static and instance fields of one shared object, so every caller shares one
 * session, one ApiService and the Context passed most recently.
 */
public class LockBusinessManager implements ILockBusinessManager {

    /**
     * Created on the first getInstance call and only assigned while null, so the cached user and
     * the service last for the life of the process.
     */
    private static LockBusinessManager   instance;
    //用户
    private User          mUser;
    /**
     * Set by setServerIP together with appid and appkey; the same three values are also persisted
     * in SPUtils under the keys serverUrl, appid and appkey.
     */
    private String serverUrl;
    private String appid;
    private String appkey;
    /**
     * Static and overwritten by every getInstance call, so SPUtils, BLEManager and getPackageName
     * here use whichever Context was passed last.
     */
    static Context mContext;
    /**
     * Null until setServerIP runs. The two login methods and sendSmsCode check for that and fail
     * with code 1, asking for the server address first.
     */
    public ApiService service;
    private LockBusinessManager() {
    }

    /**
     * The Context is replaced on each call, but LoginManager.setContext runs only on the call that
     * creates the instance.
     */
    public static LockBusinessManager getInstance(Context context) {
        mContext = context;
        if (instance == null) {
            instance = new LockBusinessManager();
            LoginManager.setContext(context);
        }
        return instance;
    }

    @Override
    public void setServerIP(String serverIP, String appid, String appkey) {
        // The three values are persisted before the service is built and before AppParams is
        // updated; the key-and-token login later reads appid back from SPUtils rather than from
        // the field.
        SPUtils.getInstance(mContext).put("serverUrl", serverIP);
        SPUtils.getInstance(mContext).put("appid", appid);
        SPUtils.getInstance(mContext).put("appkey", appkey);
        this.serverUrl = serverIP;
        this.appid = appid;
        this.appkey = appkey;
        // A new ApiService is created each time this method runs, replacing any earlier one, so
        // calls made afterwards go through the new instance.
        service = RetrofitFactory.getINSTANCE().create(ApiService.class);
        // AppParams receives the same id and key as static values, so other code that reads
        // AppParams sees them without going through this class.
        AppParams.APPID = appid;
        AppParams.APPKEY = appkey;
    }

    @Override
    public void login(String userKey, String accessToken, int spdkFlag,AbsListener<User> listener) {
        // Clearing the session first means the previous user is gone as soon as a new login
        // starts. A login that fails, or that is rejected by the checks below, therefore leaves
        // nobody logged in.
        logout();
        if (service == null) {
            listener.fail(1, "请先设置服务器地址");
            return;
        }
        //验证userkey和accesstoken参数
        if (TextUtils.isEmpty(userKey) || TextUtils.isEmpty(accessToken)) {
            // An empty user key or access token is the only case in this class reported with code
            // 4 instead of 1.
            listener.fail(4, "userkey和accesstoken不允许为空");
            return;
        }
        // appid is read from the value stored by setServerIP; if nothing was stored, the empty
        // string is sent.
        String appid = SPUtils.getInstance(mContext).getString("appid", "");
        // Brand and model joined by a space, plus the numeric Android API level as text, are sent
        // as device details; the last two arguments of the call are always empty strings.
        String deviceModel = Build.BRAND + " " + Build.MODEL;
        String sdkextra = Build.VERSION.SDK_INT + "";
        String bundleId = mContext.getPackageName();
        Call<Result_Api<User>> call = service.otherLogin(appid, accessToken, userKey, spdkFlag, bundleId, deviceModel, sdkextra, "", "");
        // The reply is handled asynchronously, so the listener is called from Retrofit's callback
        // after login has already returned.
        call.enqueue(new Callback<Result_Api<User>>() {
            @Override
            public void onResponse(Call<Result_Api<User>> call, Response<Result_Api<User>> response) {
                handleLoginResponse(response, listener);
            }

            @Override
            public void onFailure(Call<Result_Api<User>> call, Throwable t) {
                listener.fail(1, "网络错误");
            }
        });
    }

    /**登录结果的处理
     * @param response
     * @param listener
     */
    private void handleLoginResponse(Response<Result_Api<User>> response, AbsListener<User> listener) {
        // Success needs a body, a status of exactly SUCCESS and a non-null payload. Any other
        // reply goes to the failure branch, including an HTTP error whose body is null.
        if(response.body() != null && "SUCCESS".equals(response.body().getStatus()) && response.body().getT() != null) {
            // The user and login time are stored before the listener runs, so isLogin and
            // getCurUser inside this callback already see the new session.
            String objStr = JSON.toJSON(response.body().getT()).toString();
            SPUtils.getInstance(mContext).put("user", objStr);
            SPUtils.getInstance(mContext).put("logintime", new Date().getTime());
            mUser = response.body().getT();
            listener.success(2, response.body().getT());
        }else {
            // The server's description is forwarded when both body and description exist;
            // otherwise the generic network error text is used.
            listener.fail(1, response.body() != null && response.body().getDescription() != null ? response.body().getDescription() : "网络错误");
        }
    }

    @Override
    public void login(String phone, String smsCode, AbsListener<User> listener) {
        // As with the key-and-token login, the old session is cleared before the inputs are
        // validated.
        logout();
        if (service == null) {
            listener.fail(1, "请先设置服务器地址");
            return;
        }
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(smsCode)) {
            listener.fail(1, "手机号和验证码不能为空");
            return;
        }
        String deviceModel = Build.BRAND + " " + Build.MODEL;
        String sdkextra = Build.VERSION.SDK_INT + "";

        // Unlike the other login, no appid or package name is sent: only the phone, SMS code and
        // device details, plus two empty strings.
        Call<Result_Api<User>> call = service.login(phone, smsCode, deviceModel, sdkextra, "", "");
        call.enqueue(new Callback<Result_Api<User>>() {
            @Override
            public void onResponse(Call<Result_Api<User>> call, Response<Result_Api<User>> response) {
                handleLoginResponse(response, listener);
            }

            @Override
            public void onFailure(Call<Result_Api<User>> call, Throwable t) {
                listener.fail(1, "网络错误");
            }
        });

    }

    @Override
    public boolean isLogin() {
        // A session needs both a user, from memory or from SPUtils, and a login time less than
        // five days old.
        if (getCurUser() == null) {
            return false;
        }
        // Five days is 5 * 24 * 60 * 60 * 1000 = 432,000,000 ms. After logout the stored time is
        // 0, so the difference equals the full epoch time and is far past that limit.
        long logintime = SPUtils.getInstance(mContext).getLong("logintime", 0);
        long curtime = new Date().getTime();
        //登录有效期5天，时间以毫秒计
        if ((curtime - logintime) > (5 * 24 * 60 * 60 * 1000L)) {
            return false;
        }
        return true;
    }

    //获取当前登录用户信息
    public User getCurUser() {
        // The in-memory user wins. After a process restart mUser is null and the user is parsed
        // from the JSON saved by handleLoginResponse; the parsed copy is not stored back, so each
        // such call parses again.
        if (mUser != null) {
            return mUser;
        }
        String objStr = SPUtils.getInstance(mContext).getString("user", "");
        // logout stores an empty string under user, which lands here and yields null.
        if (TextUtils.isEmpty(objStr)) {
            return null;
        }
        return JSON.parseObject(objStr, User.class);
    }

    @Override
    public void logout() {
        // The keys are overwritten with an empty user and a time of 0 rather than removed;
        // getCurUser and isLogin both read these values as no session.
        mUser = null;
        SPUtils.getInstance(mContext).put("user", "");
        SPUtils.getInstance(mContext).put("logintime", 0);
    }

    @Override
    public void setPassword(String pinCode, int userId, AbsListener listener) {
        // The checks run before any lock traffic, in this order: session, PIN length, user id
        // range, then BLE connection. The first that fails ends the call with code 1.
        if (!isLogin()) {
            listener.fail(1, "未登录或登录失效");
            return;
        }
        if (TextUtils.isEmpty(pinCode) || pinCode.length() != 6) {
            listener.fail(1, "密码格式错误，必须为6位数字");
            return;
        }
        // 0xFE is 254, so user id 255 is rejected along with negative values.
        if (userId < 0 || userId > 0xFE) {
            listener.fail(1, "密码类型值必须为0~254之间");
            return;
        }
        // Past this point the add runs as nested callbacks: lock info, then the lock write, then
        // the server update. The caller's listener hears only the final result or the first
        // failure, with that step's code.
        if (!BLEManager.getInstance(mContext).isConnect()) {
            listener.fail(1, "BLE未连接");
            return;
        }
        //先读取锁的基本信息
        BLEManager.getInstance(mContext).getLockManager().getLockInfo(new GetLockInfoListener() {
            @Override
            public void success(int what, LockInfoEntity data) {
                if (data == null) {
                    listener.fail(1, "数据为空");
                    return;
                }
                //判断存储密码信息的储存空间是否已经存满
                if (data.getPwdStorage() != "0") {
                    // A reported free storage count of 0 stops the add before the lock is written.
                    if (Integer.parseInt(data.getPwdStorage()) == 0) {
                        listener.fail(1, "密码储存空间已经存满");
                        return;
                    }
                }
                // A fresh manager is built on every call from the list the lock just reported, so
                // existing PINs are taken from the lock rather than from any local cache.
                LockAuthorPwdManager lockAuthorPwdManager = new LockAuthorPwdManager();
                //添加次密码到锁管理管理列表 ,写锁参数
                LockAuthorPwdItem item = new LockAuthorPwdItem();
                item.setValid(true);
                item.setPwd(pinCode);
                item.setSerialNo(data.getSn());
                item.setUserid(userId);
                // The date is kept in whole seconds since the epoch; for example 12,345 ms becomes
                // 12.
                item.setDate(new Date().getTime() / 1000);
                item.setOrder(0);
                // The lock's existing entries are loaded before the duplicate test, and the new
                // item is added only after it, so the list sent to the lock holds the old PINs
                // plus this one.
                lockAuthorPwdManager.initWithString(data.getPwdCount(), data.getPwds());

                // A PIN already present on the lock is refused with code 1, so this method does
                // not add the same PIN twice.
                if (lockAuthorPwdManager.hasPwds(pinCode)) {
                    listener.fail(1, "设置失败，该密码已存在");
                    return;
                }
                // The write that follows uses kind code 0, the same code removePassword passes to
                // removeAutoInfo, together with the lock's dn. The lock receives toString(true) of
                // the list.
                lockAuthorPwdManager.addItem(item);
                //调用setAutoInfo将更新后的数据写在锁上
                BLEManager.getInstance(mContext).getLockManager().setAutoInfo(0, 2, data.getDn(), lockAuthorPwdManager.toString(true), "", null, new SetAutoInfoListener() {
                    @Override
                    public void success(int what, String data) {
                        // The server gets toString(false) of the same list, and the string from
                        // setAutoInfo's success is used as the lock serial. Only the PIN field
                        // carries data. If the server call fails, the lock already holds the new
                        // PIN and the caller still gets fail.
                        String pwdStr = lockAuthorPwdManager.toString(false);
                        //将最新的授权信息写到后台
                        modifyUserAuthorize(data, pwdStr, "", "", "", new AbsListener() {
                            @Override
                            public void success(int what, Object data) {
                                listener.success(what, null);
                            }

                            @Override
                            public void fail(int what, String msg) {
                                listener.fail(what, msg);
                            }

                        });
                    }

                    @Override
                    public void fail(int what, String msg) {
                        listener.fail(what, msg);
                    }
                });
            }

            @Override
            public void fail(int what, String msg) {
                listener.fail(what, msg);
            }
        });
    }

    /**设置IC卡
     * @param IC_id 卡序号(order)
     * @param userId 分组(group)
     * @param listener
     */
    @Override
    public void setICCard(int IC_id, int userId, AbsListener listener) {
        if (!isLogin()) {
            listener.fail(1, "未登录或登录失效");
            return;
        }
        // order must fit one unsigned byte, 0 to 255, and group must be 0, 1 or 2.
        if (IC_id < 0 || IC_id > 0xFF) {
            listener.fail(1, "order必须在0~255之间");
            return;
        }
        if (userId < 0 || userId > 2) {
            listener.fail(1, "group必须在0~2之间");
            return;
        }
        if (!BLEManager.getInstance(mContext).isConnect()) {
            listener.fail(1, "BLE未连接");
            return;
        }
        //先读取锁的基本信息
        BLEManager.getInstance(mContext).getLockManager().getLockInfo(new GetLockInfoListener() {
            @Override
            public void success(int what, LockInfoEntity data) {
                if (data == null) {
                    listener.fail(1, "数据为空");
                    return;
                }
                //判断储存空间是否已经存满
                if (data.getIccardStorage() != "0") {
                    if (Integer.parseInt(data.getIccardStorage()) == 0) {
                        listener.fail(1, "IC卡储存空间已经存满");
                        return;
                    }
                }
                // As in setPassword, the manager starts empty and is filled from the IC list the
                // lock reports, never from earlier calls.
                LockAuthorIcManager lockAuthorIcManager = new LockAuthorIcManager();
                //添加此IC卡到锁管理管理列表 ,写锁参数
                LockAuthorIcItem item = new LockAuthorIcItem();
                item.setValid(true);
                item.setOrder(IC_id);
                item.setDate(new Date().getTime() / 1000);
                item.setSerialNo(data.getSn());
                item.setUserId(userId);
                // The lock's IC list is loaded first; hasItem then looks entries up by order, so
                // this method refuses a second card with the same order.
                lockAuthorIcManager.initWithString(data.getIccardCount(), data.getIccards());

                if (lockAuthorIcManager.hasItem(IC_id)) {
                    listener.fail(1, "IC卡已存在");
                    return;
                }
                lockAuthorIcManager.addItem(item);
                // Kind code 1 matches removeICCcard. The order goes in the second argument and the
                // list string in the fourth; the lock gets toString() and the server later gets
                // toString(false).
                BLEManager.getInstance(mContext).getLockManager().setAutoInfo(1, IC_id, "", lockAuthorIcManager.toString(), "", null, new SetAutoInfoListener() {
                    @Override
                    public void success(int what, String data) {
                        // IC data is the fourth argument of modifyUserAuthorize, after the lock
                        // serial, PIN and fingerprint fields, which are sent empty.
                        String icStr = lockAuthorIcManager.toString(false);
                        //将最新的授权信息写到后台
                        modifyUserAuthorize(data, "", "", icStr, "", new AbsListener() {
                            @Override
                            public void success(int what, Object data) {
                                listener.success(what, null);
                            }

                            @Override
                            public void fail(int what, String msg) {
                                listener.fail(what, msg);
                            }

                        });
                    }

                    @Override
                    public void fail(int what, String msg) {
                        listener.fail(what, msg);
                    }
                });
            }

            @Override
            public void fail(int what, String msg) {
                listener.fail(what, msg);
            }
        });
    }

    @Override
    public void setFingerprint(int Finger_id, AbsListener listener) {
        if (!isLogin()) {
            listener.fail(1, "未登录或登录失效");
            return;
        }
        // There is no group parameter here, unlike setICCard; only the order is range-checked,
        // from 0 to 255.
        if (Finger_id < 0 || Finger_id > 0xFF) {
            listener.fail(1, "order必须在0~255之间");
            return;
        }
        if (!BLEManager.getInstance(mContext).isConnect()) {
            listener.fail(1, "BLE未连接");
            return;
        }
        //先读取锁的基本信息
        BLEManager.getInstance(mContext).getLockManager().getLockInfo(new GetLockInfoListener() {
            @Override
            public void success(int what, LockInfoEntity data) {
                if (data == null) {
                    listener.fail(1, "数据为空");
                    return;
                }
                //判断储存空间是否已经存满
                if (data.getFingerStorage() != "0") {
                    if (Integer.parseInt(data.getFingerStorage()) == 0) {
                        listener.fail(1, "IC卡储存空间已经存满");
                        return;
                    }
                }
                LockAuthorFingerprintManager lockAuthorFingerprintManager = new LockAuthorFingerprintManager();
                //添加此指纹到锁管理列表 ,写锁参数
                LockAuthorFingerprintItem item = new LockAuthorFingerprintItem();
                item.setValid(true);
                item.setOrder(Finger_id);
                item.setDate(new Date().getTime() / 1000);
                item.setSerialNo(data.getSn());
                // The fingerprint item's user id is fixed to 1 instead of coming from the caller.
                item.setUserId(1);
                lockAuthorFingerprintManager.initWithString(data.getFingerCount(), data.getFingerprints());

                // Duplicates are detected by order, so an order already present in the lock's
                // fingerprint list ends the call with code 1 before any write.
                if (lockAuthorFingerprintManager.hasItem(Finger_id)) {
                    listener.fail(1, "指纹已存在");
                    return;
                }
                lockAuthorFingerprintManager.addItem(item);
                // Kind code 2 with the list in the fifth argument; the third and fourth arguments
                // are empty and the sixth is an empty string rather than null.
                BLEManager.getInstance(mContext).getLockManager().setAutoInfo(2, Finger_id, "", "", lockAuthorFingerprintManager.toString(), "", new SetAutoInfoListener() {
                    @Override
                    public void success(int what, String data) {
                        // The server receives the fingerprint list as the third argument of
                        // modifyUserAuthorize, with the other credential fields empty.
                        String fingerprintStr = lockAuthorFingerprintManager.toString(false);
                        //将最新的授权信息写到后台
                        modifyUserAuthorize(data, "", fingerprintStr, "", "", new AbsListener() {
                            @Override
                            public void success(int what, Object data) {
                                listener.success(what, null);
                            }

                            @Override
                            public void fail(int what, String msg) {
                                listener.fail(what, msg);
                            }

                        });
                    }

                    @Override
                    public void fail(int what, String msg) {
                        listener.fail(what, msg);
                    }
                });
            }

            @Override
            public void fail(int what, String msg) {
                listener.fail(what, msg);
            }
        });
    }

    @Override
    public void stopReadICFinger(AbsListener listener) {
        // Asks the lock to stop an IC card or fingerprint read. Any data in the lock's reply is
        // dropped and only the result code reaches the caller; no session or connection check is
        // made.
        BLEManager.getInstance(mContext).getLockManager().stopReadICCardFingerprint(new StopReadICCardFingerprintListener() {
            @Override
            public void success(int what, Object data) { listener.success(what, null); }

            @Override
            public void fail(int what, String msg) { listener.fail(what, msg); }
        });
    }

    @Override
    public void stopReadIDCard(AbsListener listener) {
        // Same forwarding pattern for stopping an ID card read: the code and message pass through
        // and the data becomes null.
        BLEManager.getInstance(mContext).getLockManager().stopReadIDCard(new StopReadIDCardListener() {
            @Override
            public void success(int what, Object data) { listener.success(what, null); }

            @Override
            public void fail(int what, String msg) { listener.fail(what, msg); }
        });
    }

    @Override
    public void setIDCard(String idCode, String idcardSn, AbsListener listener) {
        if (!isLogin()) {
            listener.fail(1, "未登录或登录失效");
            return;
        }
        // idCode must be 18 characters and idcardSn 64. After this check only idcardSn is used, as
        // the stored code and for the duplicate test.
        if (TextUtils.isEmpty(idCode) || idCode.length() != 18) {
            listener.fail(1, "身份证号码格式错误");
            return;
        }
        if (TextUtils.isEmpty(idcardSn) || idcardSn.length() != 64) {
            listener.fail(1, "DN码格式错误");
            return;
        }
        if (!BLEManager.getInstance(mContext).isConnect()) {
            listener.fail(1, "BLE未连接");
            return;
        }
        //先读取锁的基本信息
        BLEManager.getInstance(mContext).getLockManager().getLockInfo(new GetLockInfoListener() {
            @Override
            public void success(int what, LockInfoEntity data) {
                if (data == null) {
                    listener.fail(1, "数据为空");
                    return;
                }
                //判断储存空间是否已经存满
                if (data.getIdcardStorage() != "0") {
                    if (Integer.parseInt(data.getIdcardStorage()) == 0) {
                        listener.fail(1, "IC卡储存空间已经存满");
                        return;
                    }
                }

                LockAuthorIdCardManager lockAuthorIdCardManager = new LockAuthorIdCardManager();
                //添加此IDCard到锁管理管理列表 ,写锁参数
                LockAuthorIdCardItem item = new LockAuthorIdCardItem();
                item.setValid(true);
                // Order and user id are fixed values here, 65535 and 0, rather than taken from the
                // caller.
                item.setOrder(65535);

                item.setDate(new Date().getTime() / 1000);
                item.setSerialNo(data.getSn());
                item.setUserId(0);
                item.setIdCode(idcardSn);

                lockAuthorIdCardManager.initWithString(data.getIdcardCount(), data.getIdcards());

                // Because every ID card item gets the same order, duplicates are found by the
                // 64-character idcardSn instead.
                if (lockAuthorIdCardManager.hasItem(idcardSn)) {
                    listener.fail(1, "身份证已存在");
                    return;
                }
                lockAuthorIdCardManager.addItem(item);
                // Kind code 3 with order 0 and the list in the sixth argument; the three text
                // arguments before it are empty.
                BLEManager.getInstance(mContext).getLockManager().setAutoInfo(3, 0, "", "", "", lockAuthorIdCardManager.toString(), new SetAutoInfoListener() {
                    @Override
                    public void success(int what, String data) {
                        // The ID card list goes in the last field of modifyUserAuthorize, with the
                        // PIN, fingerprint and IC fields sent empty.
                        String idCardStr = lockAuthorIdCardManager.toString(false);
                        //将最新的授权信息写到后台
                        modifyUserAuthorize(data, "", "", "", idCardStr, new AbsListener() {
                            @Override
                            public void success(int what, Object data) {
                                listener.success(what, null);
                            }

                            @Override
                            public void fail(int what, String msg) {
                                listener.fail(what, msg);
                            }

                        });
                    }

                    @Override
                    public void fail(int what, String msg) {
                        listener.fail(what, msg);
                    }
                });
            }

            @Override
            public void fail(int what, String msg) {
                listener.fail(what, msg);
            }
        });
    }

    @Override
    public void removePassword(String pin, AbsListener listener) {
        if (!isLogin()) {
            listener.fail(1, "未登录或登录失效");
            return;
        }
        // Only the PIN text is needed; the entry's order and user id are read from the lock's own
        // list below.
        if (TextUtils.isEmpty(pin) || pin.length() != 6) {
            listener.fail(1, "密码格式错误，必须为6位数字");
            return;
        }
        if (!BLEManager.getInstance(mContext).isConnect()) {
            listener.fail(1, "BLE未连接");
            return;
        }
        //先读取锁的基本信息
        BLEManager.getInstance(mContext).getLockManager().getLockInfo(new GetLockInfoListener() {
            @Override
            public void success(int what, LockInfoEntity data) {
                if (data == null) {
                    listener.fail(1, "数据为空");
                    return;
                }
                LockAuthorPwdManager lockAuthorPwdManager = new LockAuthorPwdManager();

                lockAuthorPwdManager.initWithString(data.getPwdCount(), data.getPwds());

                // An unknown PIN fails before any lock command, so it causes no BLE write and no
                // server call.
                if (!lockAuthorPwdManager.hasPwds(pin)) {
                    listener.fail(1, "删除失败，未找到该密码");
                    return;
                }
                //在manager列表中删除该密码项
                LockAuthorPwdItem item = lockAuthorPwdManager.getItem(pin);
                // The entry is removed from the local list before the lock command, so the
                // toString(false) taken after the lock confirms already lacks it.
                lockAuthorPwdManager.removeItem(item);

                // The lock is told which entry to drop by kind 0 plus the stored order and user
                // id, not by the PIN text.
                BLEManager.getInstance(mContext).getLockManager().removeAutoInfo(0, item.getOrder(), item.getUserId(), new RemoveAutoInfoListener() {

                    @Override
                    public void success(int what, Object data) {
                        // The server update uses the removed item's serial number as the lock
                        // serial, rather than the removeAutoInfo reply, and sends only the PIN
                        // list.
                        String pwdStr = lockAuthorPwdManager.toString(false);
                        //将最新的授权信息写到后台
                        modifyUserAuthorize(item.getSerialNo(), pwdStr, "", "", "", new AbsListener() {
                            @Override
                            public void success(int what, Object data) {
                                listener.success(what, null);
                            }

                            @Override
                            public void fail(int what, String msg) {
                                listener.fail(what, msg);
                            }

                        });
                    }

                    @Override
                    public void fail(int what, String msg) {
                        listener.fail(what, msg);
                    }
                });
            }

            @Override
            public void fail(int what, String msg) {
                listener.fail(what, msg);
            }
        });
    }

    @Override
    public void removeICCcard(int order, AbsListener listener) {
        if (!isLogin()) {
            listener.fail(1, "未登录或登录失效");
            return;
        }
        // Removal looks the card up by order alone; the group is not passed in because the user id
        // comes from the stored item.
        if (order < 0 || order > 0xFF) {
            listener.fail(1, "order必须在0~255之间");
            return;
        }
        if (!BLEManager.getInstance(mContext).isConnect()) {
            listener.fail(1, "BLE未连接");
            return;
        }
        //先读取锁的基本信息
        BLEManager.getInstance(mContext).getLockManager().getLockInfo(new GetLockInfoListener() {
            @Override
            public void success(int what, LockInfoEntity data) {
                if (data == null) {
                    listener.fail(1, "数据为空");
                    return;
                }
                LockAuthorIcManager lockAuthorIcManager = new LockAuthorIcManager();

                lockAuthorIcManager.initWithString(data.getIccardCount(), data.getIccards());

                if (!lockAuthorIcManager.hasItem(order)) {
                    listener.fail(1, "删除失败，未找到该密码");
                    return;
                }
                //在manager列表中删除该项
                LockAuthorIcItem item = lockAuthorIcManager.getItem(order);
                // Removing the item from the local manager first keeps the string sent to the
                // server in step with what the lock is told to delete.
                lockAuthorIcManager.removeItem(item);

                // Kind code 1 with the stored entry's order and user id, matching the code
                // setICCard writes with.
                BLEManager.getInstance(mContext).getLockManager().removeAutoInfo(1, item.getOrder(), item.getUserId(), new RemoveAutoInfoListener() {

                    @Override
                    public void success(int what, Object data) {
                        // The server receives the IC list without the removed card; the other
                        // credential fields are sent empty.
                        String icStr = lockAuthorIcManager.toString(false);
                        //将最新的授权信息写到后台
                        modifyUserAuthorize(item.getSerialNo(), "", "", icStr, "", new AbsListener() {
                            @Override
                            public void success(int what, Object data) {
                                listener.success(what, null);
                            }

                            @Override
                            public void fail(int what, String msg) {
                                listener.fail(what, msg);
                            }

                        });
                    }

                    @Override
                    public void fail(int what, String msg) {
                        listener.fail(what, msg);
                    }
                });
            }

            @Override
            public void fail(int what, String msg) {
                listener.fail(what, msg);
            }
        });
    }

    @Override
    public void removeFingerprint(int order, AbsListener listener) {
        if (!isLogin()) {
            listener.fail(1, "未登录或登录失效");
            return;
        }
        if (order < 0 || order > 0xFF) {
            listener.fail(1, "order必须在0~255之间");
            return;
        }
        if (!BLEManager.getInstance(mContext).isConnect()) {
            listener.fail(1, "BLE未连接");
            return;
        }
        //先读取锁的基本信息
        BLEManager.getInstance(mContext).getLockManager().getLockInfo(new GetLockInfoListener() {
            @Override
            public void success(int what, LockInfoEntity data) {
                if (data == null) {
                    listener.fail(1, "数据为空");
                    return;
                }
                LockAuthorFingerprintManager lockAuthorFingerManager = new LockAuthorFingerprintManager();

                lockAuthorFingerManager.initWithString(data.getFingerCount(), data.getFingerprints());

                // The lookup is by order in the lock's fingerprint list; a missing order ends with
                // code 1 and no lock command.
                if (!lockAuthorFingerManager.hasItem(order)) {
                    listener.fail(1, "删除失败，未找到该密码");
                    return;
                }
                //在manager列表中删除该项
                LockAuthorFingerprintItem item = lockAuthorFingerManager.getItem(order);
                lockAuthorFingerManager.removeItem(item);

                // Kind code 2 with the stored order and user id; on success the remaining
                // fingerprint list is sent to the server as the third field.
                BLEManager.getInstance(mContext).getLockManager().removeAutoInfo(2, item.getOrder(), item.getUserId(), new RemoveAutoInfoListener() {

                    @Override
                    public void success(int what, Object data) {
                        String fingerStr = lockAuthorFingerManager.toString(false);
                        //将最新的授权信息写到后台
                        modifyUserAuthorize(item.getSerialNo(), "", fingerStr, "", "", new AbsListener() {
                            @Override
                            public void success(int what, Object data) {
                                listener.success(what, null);
                            }

                            @Override
                            public void fail(int what, String msg) {
                                listener.fail(what, msg);
                            }

                        });
                    }

                    @Override
                    public void fail(int what, String msg) {
                        listener.fail(what, msg);
                    }
                });
            }

            @Override
            public void fail(int what, String msg) {
                listener.fail(what, msg);
            }
        });
    }

    @Override
    public void removeIDCard(AbsListener listener) {
        if (!isLogin()) {
            listener.fail(1, "未登录或登录失效");
            return;
        }

        // No card value is taken from the caller. The entry to remove is found through the
        // server's authorization record for this lock's sn, not through the lock's own ID card
        // list.
        if (!BLEManager.getInstance(mContext).isConnect()) {
            listener.fail(1, "BLE未连接");
            return;
        }
        //先读取锁的基本信息
        BLEManager.getInstance(mContext).getLockManager().getLockInfo(new GetLockInfoListener() {
            @Override
            public void success(int what, LockInfoEntity lockInfoEntity) {
                //查询本用户在本锁上已经授权的信息
                getUserLockAuthorizeInfo(lockInfoEntity.getSn(), new AbsListener<AuthorizeInfo>() {
                    @Override
                    public void success(int what, AuthorizeInfo authorizeInfo) {
                        // A null record, meaning no entry matched the lock's sn, is turned into a
                        // failure in the else branch, even though getUserLockAuthorizeInfo
                        // reported success.
                        if (authorizeInfo != null) {
                            LockAuthorCodeManager manager = new LockAuthorCodeManager();
                            // The stored ID card string is parsed as an IDCard list; a null or
                            // empty list ends with fail code 1 before any lock command.
                            manager.initWithString(OpenModeTypeOnLock.IDCard, authorizeInfo.getIdCode());
                            if (manager.getList() == null || manager.getList().size() <= 0) {
                                listener.fail(1, "删除失败，未设置身份证");
                                return;
                            }
                            // Only the first entry is removed. For example, with two cards stored,
                            // the second stays on the lock and in the string sent to the server.
                            LockAuthorCodeItem item = (LockAuthorCodeItem) manager.getList().get(0);
                            manager.removeItem(item);
                        // Kind code 3 with that entry's order and user id, the same kind code
                        // setIDCard writes with.
                        BLEManager.getInstance(mContext).getLockManager().removeAutoInfo(3, item.getOrder(), item.getUserId(), new RemoveAutoInfoListener() {
                                @Override
                                public void success(int what, Object data) {
                                    // The PIN, fingerprint and IC values from the server record
                                    // are resent unchanged beside the new ID card string, so the
                                    // server keeps them instead of receiving empty fields.
                                    String idCode = manager.toString(false);
                                    //将最新的授权信息写到后台
                                    modifyUserAuthorize(lockInfoEntity.getSn(), authorizeInfo.getPinCode(), authorizeInfo.getFingerprintCode(),
                                    authorizeInfo.getIcCode(), idCode, new AbsListener() {
                                        @Override
                                        public void success(int what, Object data) {
                                            // The local AuthorizeInfo copy is updated only after
                                            // the server accepts the change.
                                            authorizeInfo.setIdCode(idCode);
                                            listener.success(what, null);
                                        }

                                        @Override
                                        public void fail(int what, String msg) {
                                            listener.fail(what, msg);
                                        }

                                    });
                                }

                                @Override
                                public void fail(int what, String msg) {
                                    listener.fail(what, msg);
                                }
                            });
                        }else{
                            listener.fail(1, "未找到该用户在锁上的授权信息");
                        }
                    }

                    @Override
                    public void fail(int what, String msg) {
                        // The incoming code is replaced by 1; only the message is kept.
                        listener.fail(1, msg);
                    }
                });
            }

            @Override
            public void fail(int what, String msg) {
                listener.fail(what, msg);
            }
        });
    }
    //读身份证
    @Override
    public void readIDCard(ReadIDCardListener listener) {
        // Unlike readEIDCard, this path has no session check. The lock is called with an empty
        // first argument, and progress updates are forwarded as they arrive.
        BLEManager.getInstance(mContext).getLockManager().readIDCard("", new ReadIDCardListener() {
            @Override
            public void success(int what, IdCard data) {
                listener.success(what, data);
            }

            @Override
            public void fail(int what, String msg) {
                listener.fail(what, msg);
                // The caller hears the failure first; the lock is then asked to show a message
                // through showMsg.
                BLEManager.getInstance(mContext).getLockManager().showMsg(6, null);
            }

            @Override
            public void progress(int what, String msg, int progress) {
                listener.progress(what, msg, progress);
            }
        });
    }

    @Override
    public void readEIDCard(ReaderEIDListener listener) {
        // The session is the only precondition checked before the lock is asked to read; success
        // and failure are forwarded with their codes.
        if (!isLogin()) {
            listener.fail(1, "未登录或登录失效");
            return;
        }
        BLEManager.getInstance(mContext).getLockManager().readEID(new ReaderEIDListener() {
            @Override
            public void success(int what, IdCard data) {
                listener.success(what, data);
            }

            @Override
            public void fail(int what, String msg) {
                listener.fail(what, msg);
            }
        });
    }

    @Override
    public void getLockInfo(AbsListener<LockInfoEntity> listener) {
        // Pass-through for the lock's info with no session or connection check; codes and data are
        // forwarded as received.
        BLEManager.getInstance(mContext).getLockManager().getLockInfo(new GetLockInfoListener() {
            @Override
            public void fail(int what, String msg) {
                listener.fail(what, msg);
            }

            @Override
            public void success(int what, LockInfoEntity data) {
                listener.success(what, data);
            }
        });
    }

    /**
     * Sends the four credential strings for one lock to the server. The single-category callers
     * pass empty strings for the other three, while removeIDCard resends all four.
     */
    final void modifyUserAuthorize(String lockSn, String autoPinCode, String fingerprintCode, String icCode, String idcardSn, AbsListener listener) {
        // The enqueue itself runs inside a ThreadPoolManager task, so it happens off the calling
        // thread; the result still arrives through Retrofit's callback.
        ThreadPoolManager.getInstance().execute(() -> {
            Call<Result_Api> call = service.merchant_smartlock_changeInfo(lockSn, autoPinCode, fingerprintCode, icCode, idcardSn);
            call.enqueue(new Callback<Result_Api>() {
                @Override
                public void onResponse(Call<Result_Api> call, Response<Result_Api> response) {
                    // Success gives code 2 and no data. A missing body or a non-SUCCESS status
                    // gives code 1 with the server's description, or the network error text when
                    // there is no body.
                    if(response.body() != null && "SUCCESS".equals(response.body().getStatus())) {
                        listener.success(2,null);
                    }else{
                        listener.fail(1, response.body() != null ? response.body().getDescription() : "网络错误");
                    }
                }

                @Override
                public void onFailure(Call<Result_Api> call, Throwable t) {
                    listener.fail(1, "网络错误");
                }
            });
        });
    }
    /**
     * 获取用户在某把锁的授权信息
     * @param lockSn 锁的序列号
     * @param listener 回调
     */
    @Override
    public void getUserLockAuthorizeInfo(String lockSn, AbsListener<AuthorizeInfo> listener) {
        // Fetches the user's full list and filters it locally. Any fetch failure, including no
        // session, is passed on with its own code.
        getUserAllAuthorizeInfo(new AbsListener<List<AuthorizeInfo>>() {
            @Override
            public void success(int what, List<AuthorizeInfo> authorizeInfos) {
                // A null or empty list yields success with null rather than fail, so callers must
                // test the result for null.
                if (authorizeInfos == null || authorizeInfos.size() <= 0) {
                    listener.success(what, null);
                    return;
                }
                // The first entry whose serial number matches wins; later entries for the same
                // lock are ignored. No match is reported like an empty list.
                for (AuthorizeInfo info : authorizeInfos) {
                    if (info.getSerialNo().equals(lockSn)) {
                        listener.success(what, info);
                        return;
                    }
                }
                listener.success(what, null);
            }

            @Override
            public void fail(int what, String msg) {
                listener.fail(what, msg);
            }
        });
    }
    /**
     * 获取用户的所有授权信息
     * @param listener 成功返回的数据放在 data中，AuthorizeInfo数组
     */
    @Override
    public void getUserAllAuthorizeInfo(AbsListener<List<AuthorizeInfo>> listener) {
        // service.home() returns every authorization of the logged-in user; after a SUCCESS status
        // the payload is forwarded as is, even if null.
        if (!isLogin()) {
            listener.fail(1, "未登录或登录失效");
            return;
        }
        Call<Result_Api<List<AuthorizeInfo>>> call = service.home();
        call.enqueue(new Callback<Result_Api<List<AuthorizeInfo>>>() {
            @Override
            public void onResponse(Call<Result_Api<List<AuthorizeInfo>>> call, Response<Result_Api<List<AuthorizeInfo>>> response) {
                if(response.body() != null && "SUCCESS".equals(response.body().getStatus())) {
                    listener.success(2, response.body().getT());
                }else{
                    listener.fail(1, response.body() != null ? response.body().getDescription() : "网络错误");
                }
            }

            @Override
            public void onFailure(Call<Result_Api<List<AuthorizeInfo>>> call, Throwable t) {
                listener.fail(1, "网络错误");
            }
        });
    }

    @Override
    public void getServicePhoneNum(AbsListener<String> listener) {
        if (!isLogin()) {
            listener.fail(1, "未登录或登录失效");
            return;
        }
        // After a SUCCESS status the payload string is forwarded unchanged; error handling matches
        // the other server calls.
        Call<Result_Api<String>> call = service.tel();
        call.enqueue(new Callback<Result_Api<String>>() {
            @Override
            public void onResponse(Call<Result_Api<String>> call, Response<Result_Api<String>> response) {
                if(response.body() != null && "SUCCESS".equals(response.body().getStatus())) {
                    listener.success(2, response.body().getT());
                }else{
                    listener.fail(1, response.body() != null ? response.body().getDescription() : "网络错误");
                }
            }

            @Override
            public void onFailure(Call<Result_Api<String>> call, Throwable t) {
                listener.fail(1, "网络错误");
            }
        });
    }
    /**
     * 获取当前锁的开锁记录
     * @param serialNo  锁的唯一标识
     * @param searchKey 名称关键字
     * @param startDate 开始时间
     * @param endDate 结束时间
     * @param pageIndex 页码
     * @param pageSize 分页大小
     * @param listener 回调
     */
    @Override
    public void getUnlockRecord(String serialNo, String searchKey, Date startDate, Date endDate, int pageIndex, int pageSize, AbsListener<SmartlockRecordResult> listener) {
        if (!isLogin()) {
            listener.fail(1, "未登录或登录失效");
            return;
        }
        if(TextUtils.isEmpty(serialNo)) {
            listener.fail(1, "序列号不能为空");
            return;
        }
        // A missing start or end date is sent as an empty string; a given date is formatted by
        // DateUtils.dateToFullStr.
        String startTime = "";
        String endTime = "";
        if(startDate != null) {
            startTime = DateUtils.dateToFullStr(startDate);
        }
        if(endDate != null) {
            endTime = DateUtils.dateToFullStr(endDate);
        }
        // pageIndex counts from 1 and becomes a row offset: pageIndex 3 with pageSize 20 gives
        // offset 40, and pageIndex 1 gives 0. getCurUser is non-null here because isLogin has just
        // passed.
        Call<Result_Api<SmartlockRecordResult>> call = service.unlockrecord_search(serialNo, (pageIndex - 1) * pageSize, pageSize, searchKey, startTime, endTime, getCurUser().getMemberId());
        call.enqueue(new Callback<Result_Api<SmartlockRecordResult>>() {
            @Override
            public void onResponse(Call<Result_Api<SmartlockRecordResult>> call, Response<Result_Api<SmartlockRecordResult>> response) {
                if (response.body() != null && "SUCCESS".equals(response.body().getStatus())) {
                    listener.success(2, response.body().getT());
                }else {
                    listener.fail(1, response.body() != null ? response.body().getDescription() : "网络错误");
                }
            }

            @Override
            public void onFailure(Call<Result_Api<SmartlockRecordResult>> call, Throwable t) {
                listener.fail(1, "网络错误");
            }
        });
    }
    @Override
    public void reportBug(String lockSn, String desc, AbsListener listener) {
        if (!isLogin()) {
            listener.fail(1, "未登录或登录失效");
            return;
        }
        // Both the lock serial and the description are required; on success the listener gets code
        // 2 and no data.
        if (TextUtils.isEmpty(lockSn) || TextUtils.isEmpty(desc)) {
            listener.fail(1, "锁序列号和问题描述不能为空");
            return;
        }
        Call<Result_Api> call = service.declare(lockSn, desc);
        call.enqueue(new Callback<Result_Api>() {
            @Override
            public void onResponse(Call<Result_Api> call, Response<Result_Api> response) {
                if (response.body() != null && "SUCCESS".equals(response.body().getStatus())) {
                    listener.success(2, null);
                } else {
                    listener.fail(1, response.body() != null ? response.body().getDescription() : "网络错误");
                }
            }

            @Override
            public void onFailure(Call<Result_Api> call, Throwable t) {
                listener.fail(1, "网络错误");
            }
        });
    }

    @Override
    public long getServerTime() {
        try {
            // execute() runs the request synchronously, so the caller's thread waits for the
            // reply; this is the only blocking server call in the class.
            Response<Result_Api<Long>> response = service.getSystemTime().execute();
            if (response.body() != null && response.body().getServerTime() != null) {
                return response.body().getServerTime();
            } else {
                // With no body, or no server time in it, the device clock in milliseconds is
                // returned instead.
                return new Date().getTime();
            }
        } catch (IOException e) {
            // An IOException, such as a network failure, also falls back to the device clock, so
            // callers get a number rather than that exception.
            e.printStackTrace();
            return new Date().getTime();
        }
    }
    //获取用户头像
    @Override
    public void getMemberAvatar(String idNo, AbsListener<String> listener) {
        if (!isLogin()) {
            listener.fail(1, "未登录或登录失效");
            return;
        }
        if (TextUtils.isEmpty(idNo)) {
            listener.fail(1, "身份证号不能为空");
            return;
        }
        // idNo is sent as given, and the avatar arrives as the payload string after a SUCCESS
        // status.
        Call<Result_Api<String>> call = service.getMemberAvatar(idNo);
        call.enqueue(new Callback<Result_Api<String>>() {
            @Override
            public void onResponse(Call<Result_Api<String>> call, Response<Result_Api<String>> response) {
                if (response.body() != null && "SUCCESS".equals(response.body().getStatus())) {
                    listener.success(2, response.body().getT());
                }else {
                    listener.fail(1, response.body() != null ? response.body().getDescription() : "网络错误");
                }
            }

            @Override
            public void onFailure(Call<Result_Api<String>> call, Throwable t) {
                listener.fail(1, "网络错误");
            }
        });
    }
    //获取当前锁授权信息
    @Override
    public void getAuthorListOnLock(String serialNo, AbsListener<Accredit> listener) {
        if (!isLogin()) {
            listener.fail(1, "未登录或登录失效");
            return;
        }
        if (TextUtils.isEmpty(serialNo)) {
            listener.fail(1, "锁序列号不能为空");
            return;
        }
        // The lock serial is required; after a SUCCESS status the server's Accredit payload is
        // passed through unchanged, and the second argument is fixed at 0L.
        Call<Result_Api<Accredit>> call = service.allModifyValidAuthor(serialNo, 0L);
        call.enqueue(new Callback<Result_Api<Accredit>>() {
            @Override
            public void onResponse(Call<Result_Api<Accredit>> call, Response<Result_Api<Accredit>> response) {
                if (response.body() != null && "SUCCESS".equals(response.body().getStatus())) {
                    listener.success(2, response.body().getT());
                }else {
                    listener.fail(1, response.body() != null ? response.body().getDescription() : "网络错误");
                }
            }

            @Override
            public void onFailure(Call<Result_Api<Accredit>> call, Throwable t) {
                listener.fail(1, "网络错误");
            }
        });
    }
    //发送验证码
    @Override
    public void sendSmsCode(String phone, AbsListener listener) {
        // Only the service is checked, not the session. That matches login(phone, smsCode), which
        // clears the session before it uses the code.
        if (service == null) {
            listener.fail(1, "请先设置服务器地址");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            listener.fail(1, "手机号不能为空s");
            return;
        }
        Call<Result_Api> call = service.sendLoginSmsCode(phone);
        call.enqueue(new Callback<Result_Api>() {
            @Override
            public void onResponse(Call<Result_Api> call, Response<Result_Api> response) {
                if (response.body() != null && "SUCCESS".equals(response.body().getStatus())) {
                    listener.success(2, null);
                }else {
                    listener.fail(1, response.body() != null ? response.body().getDescription() : "网络错误");
                }
            }

            @Override
            public void onFailure(Call<Result_Api> call, Throwable t) {
                listener.fail(1, "网络错误");
            }
        });
    }

}
