package com.welvavik.samrtlockb.bean;

import java.util.List;

/**
 * One page of notices; the rows stay as the server's JSON objects.
 */
public class NoticeResult {

    private List<Object> rows;

    public List<Object> getRows() {
        return rows;
    }
}
