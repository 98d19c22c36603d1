/*
 * Shared constants: string keys, a default server IP string and a default server port, all static
 * final and so fixed at compile time.
 */
package com.drarito.IdReader;

public class HolyConstant {
	
	//当前选择线路 
	public static final String currentIndex = "currentIpIndexTip";
	
	//上次研判时间
	public static final String currentDateKey = "VT_CURRENT_DATE";
	// 默认服务器IP
	public static final String defaultServerIp = "203.0.113.10";
	// 默认服务器端口
	public static final int defaultServerPort = 25801;
	
	public static final String DEFAULT_SERVER_IP_KEY = "VT_DEFAULT_SERVER_IP_KEY";
	public static final String DEFAULT_SERVER_PORT_KEY = "VT_DEFAULT_SERVER_PORT_KEY";
	
	public static final String UNCOMMON_CHARACTER_KEY = "UNCOMMON_CHARACTER_KEY";
	// 返回IP组
	public static final String serverIPListKey = "VTServerListKey";
}
