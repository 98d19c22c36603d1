/*
 * Turns Android connectivity broadcasts into a three-state code and forwards each change to
 * registered listeners. onReceive classifies the NetworkInfo extra. setChange then notifies each
 * listener with the state constants, the previous state and the new one, and records the new state
 * as oldState for the next call.
 */
package com.drarito.IdReader.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

public class NetWorkChangReceiver extends BroadcastReceiver {
    private final String TAG = NetWorkChangReceiver.class.getSimpleName();
    /**
     * Codes passed to listeners: 2 for Wi-Fi, 1 for mobile, 0 for none. They are also handed to
     * onChange, so listeners get them with each call.
     */
    public final int wifi = 2;
    public final int mobile = 1;
    public final int none = 0;
    /**
     * Starts at none, so the first notification reports an old state of 0.
     */
    public int oldState = none;



    private static NetWorkChangReceiver networkChange;

    /**
     * Creates the instance on the first call and returns that same instance on later calls.
     */
    public static NetWorkChangReceiver getInstance() {
        if (networkChange == null) {
            networkChange = new NetWorkChangReceiver();
        }
        return networkChange;
    }

    /**
     * 接口回调 监听网络状态改变
     */
    public interface OnNetWorkChange {
        /**
         * @param wifi
         * @param mobile
         * @param none//没网络
         * @param oldstate//旧状态
         * @param newState//新状态
         */
        void onChange(int wifi, int mobile, int none, int oldstate, int newState);
    }


    public List<OnNetWorkChange> onNetWorkChange = new ArrayList<>();


    public void setOnNetWorkChange(OnNetWorkChange onNetWorkChange) {
        // A listener that is already present by equals is ignored, so adding it twice still gets
        // it called once per change.
        if (this.onNetWorkChange.contains(onNetWorkChange)) {
            return;
        }
        this.onNetWorkChange.add(onNetWorkChange);
    }


    public void delOnNetWorkChange(OnNetWorkChange onNetWorkChange) {
        if (this.onNetWorkChange.contains(onNetWorkChange)) {
            this.onNetWorkChange.remove(onNetWorkChange);
        }
    }


    private void setChange(int Status) {
        for (OnNetWorkChange o : onNetWorkChange) {
            o.onChange(wifi, mobile, none, this.oldState, Status);

        }
        // Written after the loop so every listener sees the same previous value. A repeated state
        // still notifies, with old equal to new.
        this.oldState = Status;
    }



    @Override
    public void onReceive(Context context, Intent intent) {
        // The list is a public field and can be replaced with null, in which case broadcasts are
        // dropped.
        if (onNetWorkChange == null) {
            return;
        }
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            if (networkInfo != null) {
                NetworkInfo.State state = networkInfo.getState();
                // Connected on a type other than mobile or Wi-Fi notifies nobody and leaves
                // oldState unchanged. States other than connected and disconnected are also
                // ignored.
                if (NetworkInfo.State.CONNECTED == state) {
                    if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        setChange(mobile);
                    } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        setChange(wifi);
                    }

                } else if (NetworkInfo.State.DISCONNECTED == state) {
                    setChange(none);
                }
            }
        }

    }

    /**
     * 获取网络类型
     *
     * @param type
     * @return
     */
    private String getConnectionType(int type) {
        // Stays empty for any type other than mobile or Wi-Fi.
        String connType = "";
        if (type == ConnectivityManager.TYPE_MOBILE) {
            connType = "3G网络数据";
        } else if (type == ConnectivityManager.TYPE_WIFI) {
            connType = "WIFI网络";
        }
        return connType;
    }

}
