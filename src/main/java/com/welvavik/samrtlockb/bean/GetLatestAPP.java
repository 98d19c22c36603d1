package com.welvavik.samrtlockb.bean;

/**
 * The newest app release the server offers. updateType 1 is a forced update.
 */
public class GetLatestAPP {

    private int versionCode;
    private String versionName;
    private int updateType;
    private String content;
    private String downloadUrl;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getUpdateType() {
        return updateType;
    }

    public String getContent() {
        return content;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
