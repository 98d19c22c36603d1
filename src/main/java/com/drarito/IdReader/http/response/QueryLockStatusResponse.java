/*
 * Wraps a boxed result and a LockStatusData that holds a lock serial number and a boxed connection
 * status, all exposed as plain getters and setters.
 */
package com.drarito.IdReader.http.response;

public class QueryLockStatusResponse extends BaseResponse {

    private Integer result;
    private LockStatusData data;

    public LockStatusData getData() {
        return data;
    }

    public void setData(LockStatusData data) {
        this.data = data;
    }

    public Integer getResult() {
        return result;
    }

    public void setResult(Integer result) {
        this.result = result;
    }

    /**
     * Not static, so each instance is tied to an enclosing QueryLockStatusResponse and must be
     * built as response.new LockStatusData().
     */
    public class LockStatusData {
        private String lock_serial_no;
        private Integer lock_connect_status;

        public String getLock_serial_no() {
            return lock_serial_no;
        }

        public void setLock_serial_no(String lock_serial_no) {
            this.lock_serial_no = lock_serial_no;
        }

        public Integer getLock_connect_status() {
            return lock_connect_status;
        }

        public void setLock_connect_status(Integer lock_connect_status) {
            this.lock_connect_status = lock_connect_status;
        }

    }
}
