/*
 * Plain holder for the logged-in member's session and identity fields. AppManager.addUser copies
 * it field by field through these setters before saving it as JSON. A new field is therefore lost
 * on save unless addUser copies it too.
 */
package com.welvavik.samrtlockb.bean;

/**
 * The member logged in on the H5 page. memberId is the member's number as decimal text.
 */
public class User {

    private String accessToken;
    private String memberId;
    private String mobile;
    /**
     * Kept as text, the form in which it is stored and read back.
     */
    private String expiresIn;
    private String realName;
    private String identityCard;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(String expiresIn) {
        this.expiresIn = expiresIn;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIdentityCard() {
        return identityCard;
    }

    public void setIdentityCard(String identityCard) {
        this.identityCard = identityCard;
    }
}
