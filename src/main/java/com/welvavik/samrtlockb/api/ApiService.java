package com.welvavik.samrtlockb.api;

import com.welvavik.samrtlockb.bean.SmartlockRecordResult;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The smart-lock business server (URLConstant.API_URL).
 */
public interface ApiService {

    /**
     * 上传用户照片
     */
    @FormUrlEncoded
    @POST("member/photo/upload")
    Call<Result_Api> memberPhotoUpload(@Field("identityCard") String identityCard,
                                       @Field("photoType") Integer photoType,
                                       @Field("source") Integer source,
                                       @Field("largePhoto") String largePhoto,
                                       @Field("smallPhoto") String smallPhoto);

    /**
     * 获取系统时间
     */
    @GET("getSystemTime")
    Call<Result_Api<Long>> getSystemTime();

    /**
     * 修改开锁方式数据
     */
    @FormUrlEncoded
    @POST("changeInfo")
    Call<Result_Api> merchant_smartlock_changeInfo(@Field("serialNo") String serialNo,
                                                   @Field("pinCode") String pinCode,
                                                   @Field("fingerprintCode") String fingerprintCode,
                                                   @Field("icCode") String icCode,
                                                   @Field("idCode") String idCode);

    /**
     * 添加会员授权
     */
    @FormUrlEncoded
    @POST("member/smartlock/add")
    Call<Result_Api> member_smartlock_add(@Field("serialNo") String serialNo,
                                          @Field("realName") String realName,
                                          @Field("mobile") String mobile,
                                          @Field("email") String email,
                                          @Field("address") String address,
                                          @Field("remark") String remark,
                                          @Field("repeat") int repeat,
                                          @Field("unLockForeverEnable") int unLockForeverEnable,
                                          @Field("day") int day,
                                          @Field("time") int time,
                                          @Field("hourPerDay") int hourPerDay);

    /**
     * 修改会员授权
     */
    @FormUrlEncoded
    @POST("member/smartlock/edit")
    Call<Result_Api> member_smartlock_edit(@Field("serialNo") String serialNo,
                                           @Field("realName") String realName,
                                           @Field("mobile") String mobile,
                                           @Field("email") String email,
                                           @Field("address") String address,
                                           @Field("remark") String remark,
                                           @Field("repeat") int repeat,
                                           @Field("unLockForeverEnable") int unLockForeverEnable,
                                           @Field("day") int day,
                                           @Field("time") int time,
                                           @Field("hourPerDay") int hourPerDay,
                                           @Field("id") String id);

    /**
     * 开锁记录
     */
    @FormUrlEncoded
    @POST("unlockrecord/search")
    Call<Result_Api<SmartlockRecordResult>> unlockrecord_search(@Field("serialNo") String serialNo,
                                                                @Field("offset") int offset,
                                                                @Field("limit") int limit,
                                                                @Field("param") String param,
                                                                @Field("startUnlockTime") String startUnlockTime,
                                                                @Field("endUnlockTime") String endUnlockTime,
                                                                @Field("memberId") String memberId);
}
