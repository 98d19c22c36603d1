/*
 * Carries a response with a boxed result, three text fields pno, fingercode and transactionid, and
 * a boxed order number, each exposed through a plain getter and setter.
 */
package com.drarito.IdReader.http.response;

public class LockFingerprintResponse extends BaseResponse {
    private Integer result;
    private String pno;
    private String fingercode;
    private String transactionid;
    /**
     * Boxed, so an absent order reads as null rather than 0.
     */
    private Integer order;

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public String getPno() {
        return pno;
    }

    public void setPno(String pno) {
        this.pno = pno;
    }

    public String getFingercode() {
        return fingercode;
    }

    public void setFingercode(String fingercode) {
        this.fingercode = fingercode;
    }

    public String getTransactionid() {
        return transactionid;
    }

    public void setTransactionid(String transactionid) {
        this.transactionid = transactionid;
    }

    public Integer getResult() {
        return result;
    }

    public void setResult(Integer result) {
        this.result = result;
    }
}
