package com.welvavik.samrtlockb.bean;

import java.util.List;

/**
 * One page of a lock's unlock records; total counts every record on the server.
 */
public class SmartlockRecordResult {

    private int total;
    private List<UnlockRecord> rows;

    public int getTotal() {
        return total;
    }

    public List<UnlockRecord> getRows() {
        return rows;
    }
}
