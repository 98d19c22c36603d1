/*
 * Converts between digit strings and their ASCII codes written as two-digit pairs, where '0' is
 * "30" and '9' is "39". The decoding uses decimal arithmetic on the pairs.
 */
package com.drarito.IdReader.utils;

import android.text.TextUtils;

public class NumberUtils {
    /**
     * Turns each pair into the number it spells minus 30, for example "3132" gives 1 then 2, which
     * is "12". Empty, odd-length or non-numeric input is returned unchanged. A pair such as "41"
     * gives "11" without being rejected.
     */
    public static String asciiToNumber(String asciiStr) {
        if (TextUtils.isEmpty(asciiStr) || asciiStr.length() % 2 != 0) {
            return asciiStr;
        }
        String numberStr = "";
        try {
            char[] pub = asciiStr.toCharArray();
            for (int i = 0; i < pub.length; i += 2) {
                int ascii = Integer.parseInt(pub[i] + "" + pub[i + 1]) - 30;
                numberStr += ascii;
            }
        } catch (Exception e) {
            return asciiStr;
        }
        return numberStr;
    }

    /**
     * Adds 30 to each digit, so "12" gives "3132". Every character must be a digit, or parseInt
     * throws. Empty input gives null.
     */
    public static String numberToAscii(String numberStr) {
        if (TextUtils.isEmpty(numberStr)) {
            return null;
        }
        char[] numberChar = numberStr.toCharArray();
        String res = "";
        for (int i = 0; i < numberChar.length; i++) {
            int ascii = Integer.parseInt("" + numberChar[i]) + 30;
            res += "" + ascii;
        }
        return res;
    }

    /**
     * A stricter form of asciiToNumber that returns "" for empty, odd-length or non-numeric input,
     * or any pair outside 30 to 39.
     */
    public static String asciiToPwd(String asciiStr) {
        if (TextUtils.isEmpty(asciiStr)) {
            return "";
        }
        char[] pub = asciiStr.toCharArray();
        if (pub.length % 2 == 1) {
            return "";
        }
        String numberStr = "";
        try {
            for (int i = 0; i < pub.length; i += 2) {
                int ascii = Integer.parseInt(
                        Character.toString(pub[i]) + Character.toString(pub[i + 1]));
                if (ascii < 30 || ascii > 39) {
                    return "";
                }
                ascii -= 30;
                numberStr += ascii;
            }
            return numberStr;
        } catch (Exception e) {
        }
        return "";
    }
}
