package com.welvavik.samrtlockb.api;

/**
 * Envelope of every answer of the operator's REST servers: status "SUCCESS" or an error status,
 * a Chinese description, the payload t and the server's clock in ms.
 */
public class Result_Api<T> {

    private String status;
    private String description;
    private T t;
    private Long serverTime;

    public T getT() {
        return t;
    }

    public void setT(T t) {
        this.t = t;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Long getServerTime() {
        return serverTime;
    }

    public void setServerTime(Long serverTime) {
        this.serverTime = serverTime;
    }

    public boolean isSuccess() {
        return "SUCCESS".equals(status);
    }
}
