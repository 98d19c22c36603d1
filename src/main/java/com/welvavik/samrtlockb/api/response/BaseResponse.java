package com.welvavik.samrtlockb.api.response;

/**
 * Common part of the lock API's answers: code "0000" means done, any other code is an error
 * whose text ErrorCode gives; msg is the server's own text.
 */
public class BaseResponse {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
