package com.drarito.IdReader.utils;

/**
 * Format checks of the values sent to locks and gateways.
 */
public class RegularUtils {

    /**
     * "AA:BB:CC:DD:EE:FF", hex digits in either case.
     */
    public static boolean isMacAdress(String mac) {
        return mac != null && mac.matches("([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}");
    }

    /**
     * A device serial number: 16 hex digits.
     */
    public static boolean isSerialNo(String serialNo) {
        return serialNo != null && serialNo.matches("[0-9A-Fa-f]{16}");
    }

    /**
     * "xx.xx.xx", one or two digits a part.
     */
    public static boolean isVersion(String version) {
        return version != null && version.matches("\\d{1,2}\\.\\d{1,2}\\.\\d{1,2}");
    }
}
