/*
 * Adds a nullable result number and a transaction id to BaseResponse, with plain getters and
 * setters and no checks.
 */
package com.welvavik.samrtlockb.api.response;

public class UploadVerifyLogResponse extends BaseResponse {
    private Integer result;
    private String transactionid;

    public Integer getResult() {
        return result;
    }

    public void setResult(Integer result) {
        this.result = result;
    }

    public String getTransactionid() {
        return transactionid;
    }

    public void setTransactionid(String transactionid) {
        this.transactionid = transactionid;
    }
}
