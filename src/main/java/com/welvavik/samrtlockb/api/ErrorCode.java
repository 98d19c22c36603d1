/*
 * Maps a four-character result code from the lock service to a fixed Chinese message through one
 * static lookup that holds no state.
 */
package com.welvavik.samrtlockb.api;

public class ErrorCode {
    /**
     * A null code throws NullPointerException, since a switch on a String dereferences it; any
     * code not listed falls to default and yields the unknown-error message, so the initial empty
     * string is never returned.
     */
    public static String getMsgByCode(String errCode){
        String errMsg="";
        // Codes cluster by leading digit: 0xxx for request rate and timing, 1xxx for parameters
        // and signature, 2000 for no data found, 8xxx for IP and merchant access, and 9001 for a
        // system error.
        switch (errCode){
            case "0000":
                errMsg = "本次请求处理成功";
                break;
            case "0001":
                errMsg = "接口每天流量超额(即商户每接口每日查询成功次数超过该接口限制次数)";
                break;
            case "0002":
                errMsg = "接口并发超限";
                break;
            case "0003":
                errMsg = "接口处理超时";
                break;
            case "0004":
                errMsg = "短时间多次调用同样请求";
                break;
            case "1001":
                errMsg = "查询条件参数不足";
                break;
            case "1002":
                errMsg = "查询参数不合法";
                break;
            case "1003":
                errMsg = "参数SIGN不匹配";
                break;
            case "1004":
                errMsg = "没有匹配的请求接口";
                break;
            case "2000":
                errMsg = "未找到指定数据";
                break;
            case "8001":
                errMsg = "IP在黑名单中，限制访问";
                break;
            case "8002":
                errMsg = "非法IP访问(只能商户生产环境固定IP访问)";
                break;
            case "8003":
                errMsg = "查询商户没有该API接口查询权限";
                break;
            case "8004":
                errMsg = "无效的查询商户或商户已被禁用";
                break;
            case "9001":
                errMsg = "系统错误";
                break;
            default:
                errMsg = "未知错误";
                break;
        }
        return errMsg;
    }
}
