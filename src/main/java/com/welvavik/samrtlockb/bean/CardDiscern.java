package com.welvavik.samrtlockb.bean;

/**
 * What the server read from a photo of an ID card's front: name, ID number (pno) and the id of
 * the recognition record.
 */
public class CardDiscern {

    private Integer cardDiscernId;
    private String name;
    private String pno;

    public Integer getCardDiscernId() {
        return cardDiscernId;
    }

    public String getName() {
        return name;
    }

    public String getPno() {
        return pno;
    }
}
