package com.drarito.IdReader.business;

import com.drarito.IdReader.ble.entity.LockInfoEntity;
import com.drarito.IdReader.ble.listener.AbsListener;
import com.drarito.IdReader.ble.listener.ReadIDCardListener;
import com.drarito.IdReader.ble.listener.ReaderEIDListener;
import com.drarito.IdReader.business.bean.Accredit;
import com.drarito.IdReader.business.bean.AuthorizeInfo;
import com.drarito.IdReader.business.bean.SmartlockRecordResult;
import com.drarito.IdReader.business.bean.User;

import java.util.Date;
import java.util.List;

/**
 * 描述: 手机智能锁业务接口。
 */

public interface ILockBusinessManager {

    /**
     * 设置智能锁服务http地址和websocket地址
     *
     * @param httpAddress      http地址,形如"http://192.168.0.57:8002/"
     * @param websocketAddress websocket地址,形如"ws://192.168.0.57:8002/"
     */
    void setServerIP(String httpAddress, String websocketAddress, String filePath);

    /**
     * 登录
     *
     * @param phone    手机号码
     * @param password 密码
     * @param listener 回调接口
     */
    void login(String phone, String password, AbsListener<User> listener);

    /**
     * 登录
     *
     * @param phone     手机号码
     * @param password  密码
     * @param loginType 登录类型（1.密码登录2.手机号登录）
     * @param listener  回调接口
     */
    void login(String phone, String password, int loginType, AbsListener<User> listener);

    /**
     * 判断用户是否已经登录
     */
    boolean isLogin();

    /**
     * 注销/退出
     */
    void logout();

    /**
     * 根据手机号码获取头像
     *
     * @param phone    手机号码
     * @param listener 回调接口
     */
    void getMemberAvatar(String phone, AbsListener<String> listener);

    /**
     * 获取客服电话号码
     *
     * @param listener 回调
     */
    void getServicePhoneNum(AbsListener<String> listener);

    /**
     * 手机号码发送短信验证码
     *
     * @param phone    手机号码
     * @param listener 回调接口
     */
    void sendSmsCode(String phone, AbsListener listener);

    /**
     * 上报意见反馈
     *
     * @param phone    手机号码
     * @param content  反馈内容
     * @param listener 回调接口
     */
    void reportBug(String phone, String content, AbsListener listener);

    /**
     * 调用身份证阅读器读取用户身份信息
     */
    void readIDCard(ReadIDCardListener listener);

    /**
     * 调用社保卡阅读器读取用户身份信息
     */
    void readEIDCard(ReaderEIDListener listener);

    /**
     * Stops reading the ID card. The method returns nothing, so the result is reported only
     * through the listener. The listener is the raw AbsListener type, so no typed payload comes
     * back with it.
     */
    void stopReadIDCard(AbsListener listener);

    /**
     * 停止读取ic终端的指纹
     */
    void stopReadICFinger(AbsListener listener);

    /**
     * 获取当前用户对任意一把门锁的权限信息（包括所拥有的门锁权限的详细信息（密码列表权限、历史记录权限与有效期以及屏保信息））
     */
    void getUserLockAuthorizeInfo(String macId, AbsListener<AuthorizeInfo> listener);

    /**
     * 获取智能锁信息（包括锁的类型id、基础锁id、lockbin版本、appbin版本、电量、权限信息等）
     */
    void getLockInfo(AbsListener<LockInfoEntity> listener);

    /**
     * 根据macId或者所有者id获取智能锁使用记录
     *
     * @param macId     门锁Mac
     * @param accountId 操作人id
     * @param from      开始时间
     * @param to        结束时间
     * @param page      页码
     * @param rows      数据量
     * @param listener  回调接口
     */
    void getUnlockRecord(String macId, String accountId, Date from, Date to, int page, int rows, AbsListener<SmartlockRecordResult> listener);

    /**
     * 获取当前用户所拥有的门锁权限信息列表
     *
     * @param listener 回调接口
     */
    void getUserAllAuthorizeInfo(AbsListener<List<AuthorizeInfo>> listener);

    /**
     * 根据门锁Mac获取门锁的授权用户列表
     *
     * @param macId    逗号分割的mac列表
     * @param listener 回调接口
     */
    void getAuthorListOnLock(String macId, AbsListener<Accredit> listener);

    /**
     * 添加指纹
     *
     * @param fingerIndex 指纹在指纹模块中的编号
     */
    void setFingerprint(int fingerIndex, AbsListener listener);

    /**
     * 添加身份证
     *
     * @param name   姓名
     * @param number 身份证号
     */
    void setIDCard(String name, String number, AbsListener listener);

    /**
     * 添加IC卡
     *
     * @param userIndex 用户编号
     * @param cardIndex 卡编号
     */
    void setICCard(int userIndex, int cardIndex, AbsListener listener);

    /**
     * 添加密码
     *
     * @param password  密码内容
     * @param macType   身份类型（0: 密码1: IC卡, 2: 指纹,3:身份证,4:MacId[默认4]）
     */
    void setPassword(String password, int macType, AbsListener listener);

    /**
     * 删除指纹
     *
     * @param fingerNum 指纹在指纹模组中对应的ID
     */
    void removeFingerprint(int fingerNum, AbsListener listener);

    /**
     * 删除密码
     *
     * @param mac       密码mac（IC卡为卡别名， 指纹为指纹编号，密码为密码mac）
     */
    void removePassword(String mac, AbsListener listener);

    /**
     * 删除身份证
     */
    void removeIDCard(AbsListener listener);

    /**
     * 删除IC卡
     *
     * @param macIndex mac对应的序号
     */
    void removeICCcard(int macIndex, AbsListener listener);

    /**
     * 获取格式化时间
     */
    long getServerTime();
}
