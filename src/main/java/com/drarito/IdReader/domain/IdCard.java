/*
 * Holds the fields read from an identity card, plus reader state such as the step reached, error
 * messages, Base64 images and the server address used. Part of it can cross Android component
 * boundaries as a Parcelable. writeToParcel and the Parcel constructor must handle the same fields
 * in the same order: nine strings from Name to expiryDate, then the portrait bitmap, then Dn.
 * Every other field is reached only through its getter and setter, and it comes back null, or 0
 * for the port, after parcelling.
 */
package com.drarito.IdReader.domain;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 对身份证各项信息进行封装
 */
public class IdCard implements Parcelable {
    /**
     * These nine text fields, in declaration order, are the first values written to and read from
     * a Parcel.
     */
    private String Name;
    private String gender;
    private String ethnic;
    private String birthday;
    private String address;
    private String number;
    private String issuing;
    private String issuingDate;
    private String expiryDate;
    /**
     * Written as a nested Parcelable after the nine strings and read back with the Bitmap class
     * loader.
     */
    private Bitmap portrait;
    private String Dn;
    /**
     * PassId, SignFreq and PapersType are not parcelled, so a copy rebuilt from a Parcel has them
     * null.
     */
    private String PassId;

    private String SignFreq;
    private String PapersType;

    /**
     * Like stepStr, step, orderNum and the other reader-state fields below, errMsg is not written
     * to the Parcel.
     */
    private String errMsg;

    private String stepStr;
    public void setStepStr(String stepStr){
        this.stepStr = stepStr;
    }
    public String getStepStr(){
        return this.stepStr;
    }

    /**
     * Boxed, so an unset step reads as null rather than 0, and unboxing it without a check throws.
     */
    private Integer step;
    public void setStep(Integer step){
        this.step = step;
    }
    public Integer getStep(){
        return this.step;
    }

    private String jsonErrorMsg;

    public String getJsonErrorMsg() {
        return jsonErrorMsg;
    }

    public void setJsonErrorMsg(String jsonErrorMsg) {
        this.jsonErrorMsg = jsonErrorMsg;
    }

    private Integer orderNum;
    public Integer getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(Integer orderNum) {
        this.orderNum = orderNum;
    }

    private String avatarJpgBase64;
    public String getAvatarJpgBase64() {
        return avatarJpgBase64;
    }

    public void setAvatarJpgBase64(String avatarJpgBase64) {
        this.avatarJpgBase64 = avatarJpgBase64;
    }

    private String base64;
    public String getBase64() {
        return base64;
    }

    public void setBase64(String base64) {
        this.base64 = base64;
    }

    private String uuid;
    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    private String currentServerIp;
    public String getCurrentServerIp() {
        return currentServerIp;
    }

    public void setCurrentServerIp(String currentServerIp) {
        this.currentServerIp = currentServerIp;
    }

    /**
     * Primitive int, so an unset or unparcelled port reads 0.
     */
    private int currentServerPort;
    public int getCurrentServerPort() {
        return currentServerPort;
    }

    public void setCurrentServerPort(int currentServerPort) {
        this.currentServerPort = currentServerPort;
    }

    public String getErrMsg(){
        return this.errMsg;
    }
    public void setErrMsg(String msg){
        this.errMsg=msg;
    }

    @Override
    public int describeContents() {
        // 0 means no special content, such as file descriptors, is flattened.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor exactly; a Parcel carries no field
        // names, so adding or moving one line on either side shifts every later value.
        dest.writeString(this.Name);

        dest.writeString(this.gender);
        dest.writeString(this.ethnic);
        dest.writeString(this.birthday);
        dest.writeString(this.address);
        dest.writeString(this.number);
        dest.writeString(this.issuing);
        dest.writeString(this.issuingDate);
        dest.writeString(this.expiryDate);
        dest.writeParcelable(this.portrait, flags);
        dest.writeString(this.Dn);
    }

    public IdCard() {
    }

    /**
     * Reads the values back in writeToParcel's order; fields it does not write keep their
     * defaults.
     */
    protected IdCard(Parcel in) {
        this.Name=in.readString();
        this.gender = in.readString();
        this.ethnic = in.readString();
        this.birthday = in.readString();
        this.address = in.readString();
        this.number = in.readString();
        this.issuing = in.readString();
        this.issuingDate = in.readString();
        this.expiryDate = in.readString();
        this.portrait = in.readParcelable(Bitmap.class.getClassLoader());
        this.Dn = in.readString();
    }

    /**
     * Required static field that the Android framework looks up by name to rebuild IdCard objects
     * from a Parcel.
     */
    public static final Parcelable.Creator<IdCard> CREATOR = new Parcelable.Creator<IdCard>() {
        @Override
        public IdCard createFromParcel(Parcel source) {
            return new IdCard(source);
        }

        @Override
        public IdCard[] newArray(int size) {
            // Returns an array of nulls of the given size, as Parcelable.Creator expects.
            return new IdCard[size];
        }
    };

    public String getName() {
        return this.Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getEthnic() {
        return ethnic;
    }

    public void setEthnic(String ethnic) {
        this.ethnic = ethnic;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getIssuing() {
        return issuing;
    }

    public void setIssuing(String issuing) {
        this.issuing = issuing;
    }

    public String getIssuingDate() {
        return issuingDate;
    }

    public void setIssuingDate(String issuingDate) {
        this.issuingDate = issuingDate;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public Bitmap getPortrait() {
        return portrait;
    }

    public void setPortrait(Bitmap portrait) {
        this.portrait = portrait;
    }

    public String getDn() {
        return Dn;
    }

    public void setDn(String Dn) {
        this.Dn = Dn;
    }

    public void setPassId(String PassId) {
        this.PassId = PassId;
    }

    public String getPassId() {
        return this.PassId;
    }

    public void setSignFreq(String signFreq) {
        this.SignFreq = signFreq;
    }

    public String getSignFreq() {
        return this.SignFreq;
    }

    public void setPapersType(String papersType) {
        this.PapersType = papersType;
    }

    /**
     * Returns the value stored by setPapersType; like PassId, it is not carried through a Parcel.
     */
    public String getPapersType()
    {
        return this.PapersType;
    }
}
