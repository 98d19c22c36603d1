/*
 * Sends messages to Android Log at five levels only while a shared static debug flag is on, and
 * the flag is off by default. Changing the flag also sets the Bluetooth library's BluetoothLog
 * flag, so both kinds of output turn on and off together.
 */
package com.drarito.IdReader.utils;

import android.util.Log;

import com.inuker.bluetooth.library.utils.BluetoothLog;

public class Logger {
    private static boolean isDebug = false;

    public static boolean isDebug() {
        return isDebug;
    }

    public static void setIsDebug(boolean isDebug) {
        Logger.isDebug = isDebug;
        BluetoothLog.isDebug = isDebug;
    }


    public static void v(String tag, String msg) {
        if (isDebug) {
            Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (isDebug) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, msg);
        }
    }
}
