/*
 * Declares the lock service's HTTP endpoints for Retrofit, which generates the implementation;
 * every method posts a form-encoded body to a path resolved against the Retrofit instance's base
 * URL. Each parameter becomes one form field under the key in its @Field annotation. Each method
 * returns an unstarted Call that the caller must execute or enqueue, and the reply body is
 * converted into the named response type. No state is shared between methods.
 */
package com.welvavik.samrtlockb.api;

import com.welvavik.samrtlockb.api.response.LockICCodeResponse;
import com.welvavik.samrtlockb.api.response.LockIDCodeResponse;
import com.welvavik.samrtlockb.api.response.LockUpdateResponse;
import com.welvavik.samrtlockb.api.response.QueryMemberAvatarResponse;
import com.welvavik.samrtlockb.api.response.SetPasswordResponse;
import com.welvavik.samrtlockb.api.response.UploadLogsResponse;
import com.welvavik.samrtlockb.api.response.UploadVerifyLogResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface LockApiService {

    @FormUrlEncoded
    @POST("lockpassword")
    Call<SetPasswordResponse> setLockPassword(
            @Field("transactionid") String transactionid,
            @Field("companycode") String companycode,
            @Field("merchantid") Integer merchantid,
            @Field("pno") String pno,
            @Field("lockno") String lockno,
            @Field("password") String password,
            @Field("type") Integer type,
            @Field("expiretime") Integer expiretime,
            @Field("sendsms") Integer sendsms);

    /**
     * Posts the lockidcode form, where dn and status travel with the same transactionid,
     * companycode, merchantid, pno and lockno fields used by the password and IC-card calls.
     */
    @FormUrlEncoded
    @POST("lockidcode")
    Call<LockIDCodeResponse> setIdCodeDN(
            @Field("transactionid") String transactionid,
            @Field("companycode") String companycode,
            @Field("merchantid") Integer merchantid,
            @Field("pno") String pno,
            @Field("lockno") String lockno,
            @Field("pname") String pname,
            @Field("status") Integer status,
            @Field("dn") String dn);

    /**
     * Follows the same pattern for the lockiccard path; group is only a form key here and means
     * nothing to Retrofit.
     */
    @FormUrlEncoded
    @POST("lockiccard")
    Call<LockICCodeResponse> setICCard(
            @Field("transactionid") String transactionid,
            @Field("companycode") String companycode,
            @Field("merchantid") Integer merchantid,
            @Field("pno") String pno,
            @Field("lockno") String lockno,
            @Field("cardno") String cardno,
            @Field("group") Integer group,
            @Field("type") Integer type);

    /**
     * Unlike the calls above, this one takes no companycode or merchantid and identifies the lock
     * by a Long lockid plus lockno; every other value, including coordinates and port, is sent as
     * a string exactly as given.
     */
    @FormUrlEncoded
    @POST("updatelock")
    Call<LockUpdateResponse> lockUpdate(
            @Field("transactionid") String transactionid,
            @Field("lockid") Long lockid,
            @Field("lockno") String lockno,
            @Field("mac") String mac,
            @Field("doorname") String doorname,
            @Field("district") String district,
            @Field("status") String status,
            @Field("city") String city,
            @Field("lng") String lng,
            @Field("lat") String lat,
            @Field("factory") String factory,
            @Field("version") String version,
            @Field("username") String username,
            @Field("setuptime") String setuptime,
            @Field("shortname") String shortname,
            @Field("serverip") String serverip,
            @Field("port") String port,
            @Field("iccid") String iccid,
            @Field("iotno") String iotno,
            @Field("iotversion") String iotversion,
            @Field("firewareversion") String firewareversion,
            @Field("bootversion") String bootversion);

    /**
     * Takes a single field, pno, as its only lookup key.
     */
    @FormUrlEncoded
    @POST("querymemberavatar")
    Call<QueryMemberAvatarResponse> queryMemberAvatar(
            @Field("pno") String pno);

    /**
     * data is sent as one opaque form string, so any batching or serialisation of the logs happens
     * before this call; merchantid is a String here rather than the Integer used elsewhere, though
     * both end up as text in the form.
     */
    @FormUrlEncoded
    @POST("uploadlogs")
    Call<UploadLogsResponse> uploadLogs(
            @Field("merchantid") String merchantid,
            @Field("data") String data);

    /**
     * Java names map to snake_case wire keys, such as orderId to order_id and checkinId to
     * checkin_id; avatar, photo and thumnate are plain string fields, so any image content must
     * already be encoded as text.
     */
    @FormUrlEncoded
    @POST("uploadverifylogs")
    Call<UploadVerifyLogResponse> uploadVerifyLog(
            @Field("order_id") String orderId,
            @Field("checkin_id") String checkinId,
            @Field("smartlockid") String smartLockId,
            @Field("lockno") String lockNo,
            @Field("member_id") String memberId,
            @Field("verifytime") String verifyTime,
            @Field("similarity") Integer similarity,
            @Field("status") Integer status,
            @Field("pno") String pno,
            @Field("avatar") String avatar,
            @Field("photo") String photo,
            @Field("thumnate") String thumnate,
            @Field("cardtype") Integer cardtype,
            @Field("cardcontent") String cardcontent);
}
