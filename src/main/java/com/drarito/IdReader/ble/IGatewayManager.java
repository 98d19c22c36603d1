/*
 * Declares the gateway operations that GatewayManager implements: factory initialisation, reading
 * gateway info and status, changing which locks the gateway connects to, firmware upgrade and WiFi
 * setup. Each operation reports its result through its own listener type rather than a return
 * value.
 */
package com.drarito.IdReader.ble;

import com.drarito.IdReader.ble.listener.gw.GWConfigWIFIListener;
import com.drarito.IdReader.ble.listener.gw.GWControlLockConnectStatusListener;
import com.drarito.IdReader.ble.listener.gw.GWFirmwareUpdateListener;
import com.drarito.IdReader.ble.listener.gw.GWGetInfoListener;
import com.drarito.IdReader.ble.listener.gw.GWGetStatusListener;
import com.drarito.IdReader.ble.listener.gw.GWInitFactoryListener;

import java.util.List;

/**
 * Package-private, so code outside this package reaches these operations only through the public
 * GatewayManager class.
 */
interface IGatewayManager {

    /**
     * 初始化网关
     */
    void initGatewayFactory(String lockNo, String secrytKey, long baseTime, String StandardServerAddress, int StandardServerPort, String AppServerAddress, int AppServerPort, String OtaServerAddress, GWInitFactoryListener gwInitFactoryListener);

    /**
     * 获取网关数据
     */
    void getGatewayInfo(GWGetInfoListener gwetInfoListener);

    /**
     * 网关状态查询
     */
    void queryGatewayStatus(GWGetStatusListener getGatewayStatusListener);

    /**
     * 连接状态变更
     *
     * @param connectList               需要连接的锁列表
     * @param disConnectList            需要断开的锁列表
     */
    void controlLockConnectStatus(List<String> connectList, List<String> disConnectList, GWControlLockConnectStatusListener gwControlLockConnectStatusListener);

    /**
     * 网关升级
     *
     * @param version       版本号 (格式 xx.xx.xx)
     * @param isForceUpdate 是否强制升级 false 普通升级；true 强制升级
     */
    void firmwareUpdate(String version, boolean isForceUpdate, GWFirmwareUpdateListener gwFirmwareUpdateListener);

    /**
     * 网关配置wifi
     *
     * @param ssid              wifi名字
     * @param password          wifi密码
     */
    void configWifi(String ssid, String password, GWConfigWIFIListener gwConfigWIFIListener);
}
