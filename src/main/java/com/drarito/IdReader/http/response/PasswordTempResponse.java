/*
 * Carries a boxed result plus a password string and a transactionid string, each stored and
 * returned unchanged by a plain getter and setter, so any unset field reads as null.
 */
package com.drarito.IdReader.http.response;

public class PasswordTempResponse extends BaseResponse {
    private Integer result;
    private String password;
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

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
