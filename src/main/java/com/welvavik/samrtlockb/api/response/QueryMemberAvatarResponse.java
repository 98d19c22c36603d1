package com.welvavik.samrtlockb.api.response;

/**
 * A member's avatar: result 1 when the server holds one, data the image in base64.
 */
public class QueryMemberAvatarResponse extends BaseResponse {
    private int result;
    private String data;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
