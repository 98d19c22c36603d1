/*
 * Holds a response with an IC code string, a result number and a transaction id. It adds these
 * three plain get/set fields to BaseResponse and checks nothing.
 */
package com.welvavik.samrtlockb.api.response;

public class LockICCodeResponse extends BaseResponse {
    private String iccode;
    /**
     * Boxed Integer, so a missing result stays null, and unboxing it to int would throw.
     */
    private Integer result;
    private String transactionid;
    
    public String getIccode() {
        return iccode;
    }

    public void setIccode(String iccode) {
        this.iccode = iccode;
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
