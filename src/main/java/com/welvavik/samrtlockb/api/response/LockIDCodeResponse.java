/*
 * Holds a response with an ID code string, a result number and a transaction id. It adds these
 * three plain get/set fields to BaseResponse and checks nothing.
 */
package com.welvavik.samrtlockb.api.response;

public class LockIDCodeResponse extends BaseResponse {
    private String idcode;
    /**
     * Boxed Integer, so a missing result stays null, and unboxing it to int would throw.
     */
    private Integer result;
    private String transactionid;

    public String getIdcode() {
        return idcode;
    }

    public void setIdcode(String idcode) {
        this.idcode = idcode;
    }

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
