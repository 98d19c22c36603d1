/*
 * Holds the same values as LockFingerprintResponse except order: pno, fingercode, transactionid
 * and a boxed result, each with a plain getter and setter.
 */
package com.drarito.IdReader.http.response;

public class PersonAuthorInfoResponse extends BaseResponse {

    private String pno;
    private String fingercode;
    private String transactionid;
    /**
     * Boxed, so null when unset; unboxing it to int before a null check throws
     * NullPointerException.
     */
    private Integer result;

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
