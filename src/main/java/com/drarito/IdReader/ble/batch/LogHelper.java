/*
 * Offers static logging calls and state queries used by the batch classes, such as
 * LockAuthItemInfo. Every logging method has an empty body, so its arguments are ignored and
 * nothing is written. The debug, trace-time and delay flags are private, default to false and are
 * not assigned anywhere in this class, so their getters return false.
 */
package com.drarito.IdReader.ble.batch;

import java.io.IOException;
import java.util.logging.Logger;

public class LogHelper {

    private static boolean isDebug = false;
    private static boolean isTraceTime = false;
    private static boolean isDelay = false;
    private static volatile Logger instance_info;
    private static volatile Logger instance_error;
    private static volatile Logger instance_request;



    private static final Object lockObject = new Object();

    /**
     * The clazz argument is not used. When the volatile field is null it is read again inside the
     * lockObject block and returned, possibly still null.
     */
    public static Logger getLogger(Class<?> clazz) throws IOException, SecurityException {
        if (instance_info != null) {
            return instance_info;
        } else {
            synchronized (lockObject) {
                return instance_info;
            }
        }
    }


    /**
     * True only once instance_info holds a logger.
     */
    public static boolean isInited() {
        return instance_info != null;
    }

    private static Logger getInstance() throws IOException, SecurityException {
        if (instance_info != null) {
            return instance_info;
        } else {
            synchronized (lockObject) {
                return instance_info;
            }
        }
    }

    private static Logger getInstance_Error() throws IOException, SecurityException {
        if (instance_info != null) {
            return instance_info;
        } else {
            synchronized (lockObject) {
                return instance_info;
            }
        }
    }

    private static Logger getInstance_Request() throws IOException, SecurityException {
        return instance_info;
    }

    public static boolean isDebug() {
        return isDebug;
    }

    public static boolean isTraceTicks() {
        return isTraceTime;
    }

    public static boolean isSAMDelay() {
        return isDelay;
    }


    public static void error(String format) {
    }

    public static void e(String name, String format) {
    }

    public static void fata(String format) {
    }

    public static void d(String name, String format) {
    }

    public static void debug(String format) {
    }

    public static void d(String format, Object[] args) {
    }

    public static void e(String format, Object[] args) {
    }

    public static void info(String format, Object[] args) {
    }

    public static void e(String format, Throwable e) {
    }

    public static void e(String name, String format, Throwable e) {
    }

    public static void warn(String format) {
    }

    public static void info(String format) {
    }

}
