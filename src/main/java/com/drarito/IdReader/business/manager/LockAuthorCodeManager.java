/*
 * Keeps the list of credential items for one open mode and converts it to and from a comma-joined
 * run of "order,userId,code" entries, with each entry handled by LockAuthorCodeItem. Items are
 * identified by their order number: adding an item replaces one with the same order or is
 * appended, and removing drops the first item with that order. Static helpers reduce password
 * types to comparable classes that depend on the firmware version, compare dotted version strings,
 * rewrite the temporary-password type byte in raw data for older firmware, and fill items with
 * all-F codes. findEmptyItem treats items whose code starts with "FFFF" as free.
 */
package com.drarito.IdReader.business.manager;

import com.drarito.IdReader.ble.batch.LockAuthInfoEntity;
import com.drarito.IdReader.ble.batch.LockAuthItemInfo;
import com.drarito.IdReader.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LockAuthorCodeManager {
    private static final String TAG = "LockAuthorCodeManager";
    /**
     * PASSWORD_TYPE_DELETE is above 255, so getPasswordMatchType passes it through unchanged and
     * it can never clash with a real one-byte type.
     */
    public static final int PASSWORD_TYPE_INPUTIDCARD = 255;
    public static final int PASSWORD_TYPE_DELETE = 256;

    private ArrayList<LockAuthorCodeItem> list = new ArrayList<LockAuthorCodeItem>();
    private int OpenMode = 0;  //开锁方式
    //开锁方式和开锁的参数, 密码(1),IC卡(2), ID卡(3),指纹(4),APP(5)
    public ArrayList<LockAuthorCodeItem> getList() {
        return list;
    }

    public void setList(ArrayList<LockAuthorCodeItem> list) {
        this.list = list;
    }

    public int getOpenMode() {
        return OpenMode;
    }

    public void setOpenMode(int openMode) {
        OpenMode = openMode;
    }

    /**
     * Same entry shape as the item pattern, plus an optional trailing comma so that consecutive
     * matches consume a whole list such as "1,0,AB12,2,0,CD34".
     */
    private static final String MATCHSTRING = "(\\d{1,2}\\,\\d+\\,[0-9A-Za-z]+" + "\\,?)";

    /**
     * Clears the list before parsing, so a failed parse leaves it empty or partly filled. codeText
     * must not be null, because toUpperCase runs before the try block.
     */
    public void initWithString(int openModeType, String codeText) {
        list.clear();
        OpenMode = openModeType;
        codeText = codeText.toUpperCase();
        Pattern pattern = Pattern.compile(MATCHSTRING);
        Matcher matcher = pattern.matcher(codeText);
        try {
            int startIndex = 0;
            ArrayList<String> strings = new ArrayList<String>();
            // Each search starts where the previous match ended, so every entry is collected
            // exactly once and in order.
            while (matcher.find(startIndex)) {
                String c = matcher.group(1);
                startIndex = matcher.end();
                strings.add(c);
            }

            for (String s : strings) {
                LockAuthorCodeItem item = new LockAuthorCodeItem();
                item.initWithString(openModeType, s);
                list.add(item);
            }


        } catch (Exception ex) {
            Logger.e(TAG, "LockAuthorCodeManager InitWithString" + ex.getMessage());
        }
    }

    /**
     * Returns false only when the item's mode differs from the list's mode. An item whose order is
     * already present replaces that entry in place.
     */
    public boolean addItem(LockAuthorCodeItem item) {
        if (item.getOpenModeOnLock() != OpenMode) return false;

        int pos = 0;
        for (LockAuthorCodeItem i : list) {
            if (i.getOrder() == item.getOrder()) break;
            pos++;
        }
        if (pos >= 0 && pos < list.size()) {
            list.set(pos, item);
        } else {
            // An item with order 0 or below gets the smallest order from 1 to 49 that no item uses
            // yet; for example, with orders 1, 2 and 4 taken it gets 3. If all 49 are taken, its
            // order is left as it was.
            if (item.getOrder() <= 0) {
                int orderLen = 50;
                int[] orders = new int[orderLen];
                for (LockAuthorCodeItem i : list) {
                    if (i.getOrder() >= 0 && i.getOrder() < orderLen) {
                        orders[i.getOrder()]++;
                    }
                }
                for (int i = 1; i < orderLen; i++) {
                    if (orders[i] == 0) {
                        item.setOrder(i);
                        break;
                    }
                }
                list.add(item);
            } else {
                list.add(item);
            }
        }
        return true;
    }

    /**
     * Removes at most the first item with the same order. It returns true even when nothing
     * matched, and false only on a mode mismatch.
     */
    public boolean removeItem(LockAuthorCodeItem item) {
        if (item.getOpenModeOnLock() != OpenMode) return false;

        int pos = 0;
        for (LockAuthorCodeItem i : list) {
            if (i.getOrder() == item.getOrder()) break;
            pos++;
        }
        if (pos >= 0 && pos < list.size()) {
            list.remove(pos);
        }
        return true;
    }

    /**
     * 按序号删除
     *
     * @param order
     * @return
     */
    public boolean removeItem(int order) {
        int pos = 0;
        for (LockAuthorCodeItem i : list) {
            if (i.getOrder() == order) break;
            pos++;
        }
        if (pos >= 0 && pos < list.size()) {
            list.remove(pos);
        }
        return true;
    }

    /**
     * Joins the entries with commas. With displayOnUI false, the result can be parsed again by
     * initWithString.
     */
    public String toString(boolean displayOnUI) {
        StringBuilder stringBuilder = new StringBuilder();
        for (LockAuthorCodeItem item : list) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(',');
            }
            stringBuilder.append(item.toString(displayOnUI));
        }
        return stringBuilder.toString();
    }

    /**
     * Returns the first item in the given list with the requested mode, the same normalized type
     * (for passwords) and a code that is null, shorter than 4 characters or starts with "FFFF".
     * Otherwise it returns a new blank item, which is not added to any list.
     */
    public static LockAuthorCodeItem findEmptyItem(List<LockAuthorCodeItem> list, int openModeType, int passwordType, boolean isNewVersion) {
        if (list == null || list.size() == 0) return new LockAuthorCodeItem();

        LockAuthorCodeItem item = null;
        if (openModeType == OpenModeTypeOnLock.Password) {
            passwordType = getPasswordMatchType(passwordType, isNewVersion);
        }
        for (LockAuthorCodeItem i : list) {
            if (i.getOpenModeOnLock() != openModeType) continue;
            int pwdType = i.getCodeType();
            if (openModeType == OpenModeTypeOnLock.Password) {
                pwdType = getPasswordMatchType(pwdType, isNewVersion);
            }
            if (passwordType != pwdType) continue;

            if (i.getCode() == null || i.getCode().length() < 4 || i.getCode().toUpperCase().startsWith("FFFF")) {
                item = i;
                break;
            }
        }
        if (item == null) {
            item = new LockAuthorCodeItem();
        }
        return item;
    }

    /**
     * Types are compared after normalization. Non-password items report -1 and therefore only
     * match a requested type of -1. With PASSWORD_TYPE_DELETE, an item also matches when its code
     * starts with a prefix at least 12 characters long.
     */
    public LockAuthorCodeItem findMatchItem(int passwordType, String passwordPrefix, boolean isNewVersion) {
        if (list == null || list.size() == 0) return null;

        passwordType = getPasswordMatchType(passwordType, isNewVersion);
        for (LockAuthorCodeItem i : list) {
            int pwdType = getPasswordMatchType(i.getPasswordType(), isNewVersion);
            if ((pwdType == passwordType) || (passwordType == PASSWORD_TYPE_DELETE && i.getCode().startsWith(passwordPrefix) && passwordPrefix.length() >= 12)) {
                return i;
            }
        }
        return null;
    }

    /**
     * Returns the first item whose code starts with the prefix; an empty prefix matches the first
     * item.
     */
    public LockAuthorCodeItem findMatchItem(String passwordPrefix) {
        if (list == null || list.size() == 0) return null;

        for (LockAuthorCodeItem i : list) {
            if (i.getCode().startsWith(passwordPrefix)) {
                return i;
            }
        }
        return null;
    }

    public LockAuthorCodeItem findMatchItemByOrder(int order) {
        if (list == null || list.size() == 0) return null;

        for (LockAuthorCodeItem i : list) {
            if (i.getOrder() == order) return i;
        }
        return null;
    }

    /**
     * Reduces a type byte to a class: values above 255 are returned unchanged. Old firmware maps 1
     * to 254 to 1 and leaves the rest alone. New firmware keeps 0 and below, maps any value whose
     * high nibble is F to 0xFF, and maps the rest to 1. For example, 0xF3 gives 0xFF on new
     * firmware but 1 on old firmware.
     */
    public static int getPasswordMatchType(int passwordType, boolean isNewVersion) {
        int pwdType = passwordType;
        if (pwdType > 255) return pwdType;

        if (isNewVersion == false) {
            if (pwdType > 0 && pwdType < 255) {
                pwdType = 0x0001;
            }
        } else {
            if (pwdType <= 0) return pwdType;

            if ((pwdType & 0x00f0) == 0x00f0) {
                pwdType = 0x00ff;
            } else {
                pwdType = 0x0001;
            }
        }
        return pwdType;
    }

    /**
     * 假设version为X.X.X.X 格式
     * 返回newVersion是否不旧于oldVersion
     *
     * @param oldVirsion
     * @param newVirsion
     * @return
     */
    public static boolean isNewVersion(String oldVirsion, String newVirsion) {
        int[] v1 = new int[4];
        v1[0] = 0;
        v1[1] = 0;
        v1[2] = 0;
        v1[3] = 0;
        int[] v2 = new int[4];
        v2[0] = 0;
        v2[1] = 0;
        v2[2] = 0;
        v2[3] = 0;

        if (oldVirsion != null && newVirsion != null && oldVirsion.equalsIgnoreCase(newVirsion))
            return true;

        // Up to four dot-separated parts are read; missing parts and null or empty strings count
        // as 0. A part that is not a number makes Integer.parseInt throw.
        if (oldVirsion != null && oldVirsion.length() > 0) {
            String[] strs = oldVirsion.split("\\.");
            for (int i = 0; i < strs.length && i < 4; i++) {
                v1[i] = Integer.parseInt(strs[i]);
            }
        }
        if (newVirsion != null && newVirsion.length() > 0) {
            String[] strs = newVirsion.split("\\.");
            for (int i = 0; i < strs.length && i < 4; i++) {
                v2[i] = Integer.parseInt(strs[i]);
            }
        }

        // Compares part by part from the left, so "1.2.10" is newer than "1.2.3" because 10 > 3.
        for (int i = 0; i < 4; i++) {
            if (v2[i] > v1[i]) return true;
            if (v2[i] < v1[i]) return false;
        }
        return true;
    }

    /**
     * 对于旧版本固件，转换临时密码的参数。
     *
     * @param infoEntity
     * @return
     */
    public static LockAuthInfoEntity tempPwdRevertForOldVersion(LockAuthInfoEntity infoEntity) {
        // Each password item's data is replaced by a converted copy, and the same entity object is
        // returned.
        if (infoEntity == null) return infoEntity;

        for (LockAuthItemInfo info : infoEntity.getItems()) {
            if (info.getOpenMode() == OpenModeTypeOnLock.Password) {
                byte[] data = info.getData();
                info.setData(tempPwdRevertForOldVersion(data));
            }
        }
        return infoEntity;
    }

    public static byte[] tempPwdRevertForOldVersion(byte[] pwdData) {
        // Works on a copy, so the caller's array is not changed. Byte 6 is the type byte that
        // follows the six code bytes of a 9-byte password record.
        byte[] tempPwdData = new byte[pwdData.length];
        System.arraycopy(pwdData, 0, tempPwdData, 0, pwdData.length);
        if (tempPwdData.length >= 9) {
            if ((tempPwdData[6] & 0xf0) == 0xf0) {
                tempPwdData[6] = (byte) 0xff;
                tempPwdData[7] = 0x00;
                tempPwdData[8] = 0x00;
            } else {
                // Bits 4 to 6 are shifted down by 5 to become the old type: for example, 0x40
                // gives 2 and 0x20 gives 1, while 0x10 gives 0. The reserved bytes are cleared
                // only when this result is nonzero.
                int x = (tempPwdData[6] & 0x70);

                if (x > 0) {
                    x = x >>> 5;
                    tempPwdData[6] = (byte) x;
                    tempPwdData[7] = 0x00;
                    tempPwdData[8] = 0x00;
                }
            }
        }
        return tempPwdData;
    }

    /**
     * 按开锁方式为成员填充空值
     *
     * @param item
     * @return
     */
    public static LockAuthorCodeItem fillAuthEmptyValue(LockAuthorCodeItem item) {
        // Sets the code in place to all F hex digits sized for the mode; for example, Password
        // gets 12 digits (6 bytes) and Fringer gets 4 digits (2 bytes). Other modes are left
        // unchanged. findEmptyItem recognizes these codes by their leading "FFFF".
        if (item == null) return null;

        switch (item.getOpenModeOnLock()) {
            case OpenModeTypeOnLock.Password:
                item.setCode("FFFFFFFFFFFF");
                break;
            case OpenModeTypeOnLock.ICCard:
                item.setCode("FFFFFFFFFF");
                break;
            case OpenModeTypeOnLock.IDCard:
                item.setCode("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF");
                break;
            case OpenModeTypeOnLock.Fringer:
                item.setCode("FFFF");
                break;
            default:
                break;
        }
        return item;
    }

    public static String getMatchstring() {
        return MATCHSTRING;
    }
}
