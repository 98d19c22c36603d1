/*
 * Declares the check-in server's endpoints for Retrofit. Each path has no leading slash, so it is
 * appended after the base URL's final "/", which URLConstant.baseUrl adds. Every answer is a
 * Result_Api envelope. Methods typed with raw Result_Api match PostCallback, which is a
 * Callback<Result_Api>, while typed ones return their payload through getT. Form fields declared
 * as Integer (checkInId, cardDiscernId, baseline) are left out of the body when null, since
 * Retrofit skips null field values; int fields are always sent. The String payload of uploadFile
 * is the kind of value that cardDiscern's path field takes.
 */
package com.welvavik.samrtlockb.api;

import com.welvavik.samrtlockb.bean.CardDiscern;
import com.welvavik.samrtlockb.bean.GetLatestAPP;
import com.welvavik.samrtlockb.bean.LockAuthorInfoBean;
import com.welvavik.samrtlockb.bean.SmartlockInfo;
import com.welvavik.samrtlockb.bean.WyfBudengResult;
import com.welvavik.samrtlockb.bean.WyfHandleCheckIn;
import com.welvavik.samrtlockb.bean.WyfSetPassword;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * The operator's check-in server behind the H5 app (URLConstant.WYF_API_URL).
 */
public interface WyfApiService {

    /**
     * 获得最新版本信息
     */
    @FormUrlEncoded
    @POST("update/getLatestAPP")
    Call<Result_Api<GetLatestAPP>> getLatestAPP(@Field("clientType") int clientType);

    /**
     * 上传文件，返回文件在服务器上的路径
     */
    @Multipart
    @POST("file/upload")
    Call<Result_Api<String>> uploadFile(@Part("description") RequestBody description,
                                        @Part MultipartBody.Part file);

    /**
     * 识别已上传的证件正面照片
     */
    @FormUrlEncoded
    @POST("card/discern")
    Call<Result_Api<CardDiscern>> cardDiscern(@Field("cardType") int cardType,
                                              @Field("path") String path);

    /**
     * 补登：以证件照片办理入住
     */
    @FormUrlEncoded
    @POST("checkin/handleByOtherCard")
    Call<Result_Api<WyfBudengResult>> handleCheckinByOtherCard(@Field("checkInId") Integer checkInId,
                                                               @Field("cardDiscernId") Integer cardDiscernId,
                                                               @Field("cardType") int cardType,
                                                               @Field("name") String name,
                                                               @Field("idCard") String idCard,
                                                               @Field("backPath") String backPath,
                                                               @Field("facePath") String facePath);

    /**
     * 人证比对结果，比对通过时返回写锁的授权
     */
    @FormUrlEncoded
    @POST("checkin/handle")
    Call<Result_Api<WyfHandleCheckIn>> handleCheckin(@Field("id") int id,
                                                     @Field("name") String name,
                                                     @Field("idNo") String idNo,
                                                     @Field("dn") String dn,
                                                     @Field("idCardAvatar") String idCardAvatar,
                                                     @Field("verifyAvatar") String verifyAvatar,
                                                     @Field("smallVerifyAvatar") String smallVerifyAvatar,
                                                     @Field("verified") int verified,
                                                     @Field("similarity") int similarity,
                                                     @Field("baseline") Integer baseline,
                                                     @Field("status") int status);

    /**
     * 校验短信验证码
     */
    @FormUrlEncoded
    @POST("sms/checkValidCode")
    Call<Result_Api> checkValidCode(@Field("mobile") String mobile, @Field("code") String code);

    /**
     * 修改已验证手机号会员的身份证号
     */
    @FormUrlEncoded
    @POST("member/modifyIdentityCard")
    Call<Result_Api> modifyIdentityCard(@Field("idNo") String idNo);

    /**
     * 添加同住人，返回其登录码
     */
    @FormUrlEncoded
    @POST("checkin/addMember")
    Call<Result_Api<String>> addCheckInMember2(@Field("id") int id,
                                               @Field("name") String name,
                                               @Field("mobile") String mobile);

    /**
     * 发送登录验证码
     */
    @GET("sms/sendLoginSmsCode/{mobile}")
    Call<Result_Api> sms_sendLoginSmsCode(@Path("mobile") String mobile, @QueryMap Map<String, Object> params);

    /**
     * Posts the serial number as a form field and returns the lock's SmartlockInfo in the
     * envelope's t; a null serialNo is left out of the body. RegularUtils.isSerialNo can test the
     * 16-hex-digit form first.
     */
    @FormUrlEncoded
    @POST("smartlock/getLockInfo")
    Call<Result_Api<SmartlockInfo>> getLockInfoBySerialNo(@Field("serialNo") String serialNo);

    /**
     * Same request as getLockInfoBySerialNo, sent to smartlock/getLockAuthorInfo and answered with
     * a LockAuthorInfoBean payload. Like every method here, it returns an unsent Call that runs
     * only once execute or enqueue is called.
     */
    @FormUrlEncoded
    @POST("smartlock/getLockAuthorInfo")
    Call<Result_Api<LockAuthorInfoBean>> getLockAuthorInfoBySerialNo(@Field("serialNo") String serialNo);

    /**
     * 设置入住的开锁密码
     */
    @FormUrlEncoded
    @POST("checkin/setPassword")
    Call<Result_Api<WyfSetPassword>> setPassword(@Field("id") int id, @Field("pwd") String pwd);
}
