/*
 * Accepts a serial number only when it is neither null, empty nor exactly fifteen zeros.
 */
package com.drarito.IdReader.utils;

import android.text.TextUtils;

/**
 * 数据检查工具类
 */

public class DataCheckUtils {
	
	public static boolean checkSerialNo(String serial_no) {
		if (TextUtils.isEmpty(serial_no)){
			return false;
		}
		if ("000000000000000".equals(serial_no)){
			return false;
		}
		return true;
	}
	
}
