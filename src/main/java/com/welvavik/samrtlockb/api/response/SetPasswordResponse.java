/*
 * Holds a response with a pincode string, a result number and a transaction id. It adds these
 * three plain get/set fields to BaseResponse and checks nothing.
 */
package com.welvavik.samrtlockb.api.response;

public class SetPasswordResponse extends BaseResponse {
    private String pincode;
    /**
     * Boxed Integer, so a missing result stays null, and unboxing it to int would throw.
     */
    private Integer result;
    private String transactionid;

    public String getPincode() {
        return pincode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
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
