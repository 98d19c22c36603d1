/*
 * Declares the app's remote HTTP endpoints as a Retrofit interface, covering login, version
 * checks, notices, photo upload, authorization, lock management and unlock-record search. Retrofit
 * generates the implementation, resolves each relative path against its configured base URL and
 * hands back an unexecuted Call, which the caller runs once through execute or enqueue and must
 * clone to repeat. Methods marked form-encoded send their @Field arguments as a URL-encoded body,
 * while @Path and @Query arguments go into the URL itself. Replies are wrapped in Result_Api,
 * typed with its payload where one is declared and left raw on the other calls.
 */
package com.drarito.IdReader.business.http;

import com.drarito.IdReader.business.bean.Accredit;
import com.drarito.IdReader.business.bean.AuthorizeInfo;
import com.drarito.IdReader.business.bean.GetLatestAPP;
import com.drarito.IdReader.business.bean.NoticeResult;
import com.drarito.IdReader.business.bean.SmartlockRecordResult;
import com.drarito.IdReader.business.bean.User;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Boxed or String form arguments such as usertype, clientType, source, photoType and
 * lastUpdateTime may be null, and Retrofit then leaves that field out of the body. Primitive int
 * arguments like isPinCode, frequency, offset and limit are always sent. A null mobile for
 * sendLoginSmsCode is rejected because path values cannot be null. The two
 * merchant_smartlock_changeInfo overloads differ only in their parameters and post to different
 * paths, merchant/smartlock/changeInfo and changeInfo. Paging uses offset and limit, so offset 20
 * with limit 10 asks for the ten entries starting at position 20.
 */
public interface ApiService {
    /**
     * 登录接口
     */
    @FormUrlEncoded
    @POST("member/login")
    Call<Result_Api<User>> login(@Field("mobile") String mobile,
                                 @Field("code") String code,
                                 @Field("model") String model,
                                 @Field("version") String version,
                                 @Field("resolutionRatio") String resolutionRatio,
                                 @Field("remarks") String remarks
    );

    /**
     * 第三方登录
     *
     * @param appid        appid
     * @param accesstoken  accesstoken
     * @param userkey      userkey
     * @param usertype     三方来源
     * @param bundleid     应用ID
     * @param model        手机型号
     * @param version      手机系统版本
     * @param resolutionratio 分辨率
     * @param remarks      备注
     * @return
     */
    @FormUrlEncoded
    @POST("member/otherlogin")
    Call<Result_Api<User>> otherLogin(@Field("appid") String appid,
                                      @Field("accesstoken") String accesstoken,
                                      @Field("userkey") String userkey,
                                      @Field("usertype") Integer usertype,
                                      @Field("bundleid") String bundleid,
                                      @Field("model") String model,
                                      @Field("version") String version,
                                      @Field("resolutionratio") String resolutionratio,
                                      @Field("remarks") String remarks
    );

    /**
     * 获得最新版本信息接口
     *
     * @param clientType 客服端类型
     * @return
     */
    @FormUrlEncoded
    @POST("update/getLatestAPP")
    Call<Result_Api<GetLatestAPP>> getLatestAPP(@Field("clientType") Integer clientType);

    /**
     * 发送登录验证码接口
     *
     * @param mobile 手机号
     * @return
     */
    @GET("sms/sendLoginSmsCode/{mobile}")
    Call<Result_Api> sendLoginSmsCode(@Path("mobile") String mobile);

    /**
     * 获得联系方式
     *
     * @return
     */
    @POST("tel")
    Call<Result_Api<String>> tel();

    /**
     * 获得个人信息头像
     *
     * @param pno
     * @return
     */
    @FormUrlEncoded
    @POST("member/getMemberAvatar")
    Call<Result_Api<String>> getMemberAvatar(@Field("pno") String pno);

    /**
     * 获得导航栏信息
     *
     * @return
     */
    @POST("home")
    Call<Result_Api<List<AuthorizeInfo>>> home();

    /**
     * 账户公告接口
     *
     * @param offset 分页开始位置
     * @param limit  分页查询条数
     * @return
     */
    @FormUrlEncoded
    @POST("notice/search")
    Call<Result_Api<NoticeResult>> notice_search(@Field("offset") int offset,
                                                 @Field("limit") int limit
    );

    /**
     * 上传用户照片接口
     *
     * @param identityCard 用户身份证
     * @param source       图片来源
     * @param photoType    添加类型
     * @param largePhoto   大照片
     * @param smallPhoto   小照片
     * @return
     */
    @FormUrlEncoded
    @POST("member/photo/upload")
    Call<Result_Api> memberPhotoUpload(@Field("identityCard") String identityCard,
                                       @Field("source") Integer source,
                                       @Field("photoType") Integer photoType,
                                       @Field("largePhoto") String largePhoto,
                                       @Field("smallPhoto") String smallPhoto
    );

    /**
     * 授权校验
     *
     * @param serialNo
     * @param mobile
     * @param identityCard
     * @param realName
     * @return
     */
    @FormUrlEncoded
    @POST("accredit")
    Call<Result_Api> accredit(@Field("serialNo") String serialNo,
                              @Field("mobile") String mobile,
                              @Field("identityCard") String identityCard,
                              @Field("realName") String realName
    );

    /**
     * 获取系统时间
     *
     * @return
     */
    @GET("getSystemTime")
    Call<Result_Api<Long>> getSystemTime();

    /**
     * 获取锁流水号
     *
     * @param serialNo 设备编号
     * @return
     */
    @GET("smartlock/getSequence")
    Call<Result_Api<Integer>> getSequence(@Query("serialNo") String serialNo);

    /**
     * 解绑智能锁
     *
     * @param serialNo 设备编号
     * @return
     */
    @FormUrlEncoded
    @POST("merchant/smartlock/unBinding")
    Call<Result_Api> merchant_smartlock_unBinding(@Field("serialNo") String serialNo);

    /**
     * 锁放弃
     *
     * @param serialNo 设备编号
     * @return
     */
    @FormUrlEncoded
    @POST("smartlock/stop")
    Call<Result_Api> smartlock_stop(@Field("serialNo") String serialNo);


    /**
     * 修改地址
     *
     * @param serialNo 设备编号
     * @param address  设备地址
     * @return
     */
    @FormUrlEncoded
    @POST("merchant/smartlock/changeInfo")
    Call<Result_Api> merchant_smartlock_changeInfo(@Field("serialNo") String serialNo,
                                                   @Field("address") String address);


    /**
     * 修改数据
     *
     * @param serialNo
     * @param pinCode
     * @param fingerprintCode
     * @param icCode
     * @param idCode
     * @return
     */
    @FormUrlEncoded
    @POST("changeInfo")
    Call<Result_Api> merchant_smartlock_changeInfo(@Field("serialNo") String serialNo,
                                                   @Field("pinCode") String pinCode,
                                                   @Field("fingerprintCode") String fingerprintCode,
                                                   @Field("icCode") String icCode,
                                                   @Field("idCode") String idCode);


    /**
     * 查询授权变更
     */
    @FormUrlEncoded
    @POST("smartlock/allModifyValidAuthor")
    Call<Result_Api<Accredit>> allModifyValidAuthor(@Field("serialNo") String serialNo, @Field("lastUpdateTime") Long lastUpdateTime);

    /**
     * 上传密码信息
     */
    @FormUrlEncoded
    @POST("declare")
    Call<Result_Api> declare(@Field("serialNo") String serialNo, @Field("content") String content);


    /**
     * 添加会员授权
     */
    @FormUrlEncoded
    @POST("member/smartlock/add")
    Call<Result_Api> member_smartlock_add(@Field("serialNo") String serialNo,
                                          @Field("mobile") String mobile,
                                          @Field("realName") String realName,
                                          @Field("identityCard") String identityCard,
                                          @Field("useStartTime") String useStartTime,
                                          @Field("useEndTime") String useEndTime,
                                          @Field("isPinCode") int isPinCode,
                                          @Field("isIcCode") int isIcCode,
                                          @Field("isFingerprintCode") int isFingerprintCode,
                                          @Field("frequency") int frequency,
                                          @Field("frequencyMode") int frequencyMode);

    /**
     * 修改会员授权
     */
    @FormUrlEncoded
    @POST("member/smartlock/edit")
    Call<Result_Api> member_smartlock_edit(@Field("serialNo") String serialNo,
                                           @Field("mobile") String mobile,
                                           @Field("realName") String realName,
                                           @Field("identityCard") String identityCard,
                                           @Field("useStartTime") String useStartTime,
                                           @Field("useEndTime") String useEndTime,
                                           @Field("isPinCode") int isPinCode,
                                           @Field("isIcCode") int isIcCode,
                                           @Field("isFingerprintCode") int isFingerprintCode,
                                           @Field("frequency") int frequency,
                                           @Field("frequencyMode") int frequencyMode,
                                           @Field("id") String id);


    /**
     * 我的会员车锁列表开启操作
     *
     * @param id 车锁ID
     * @return
     */
    @FormUrlEncoded
    @POST("member/smartlock/start")
    Call<Result_Api> member_smartlock_start(@Field("id") String id);

    /**
     * 我的会员车锁列表停止操作
     *
     * @param id 车锁ID
     * @return
     */
    @FormUrlEncoded
    @POST("member/smartlock/stop")
    Call<Result_Api> member_smartlock_stop(@Field("id") String id);



    /**
     * 开锁记录接口
     */
    @FormUrlEncoded
    @POST("unlockrecord/search")
    Call<Result_Api<SmartlockRecordResult>> unlockrecord_search(@Field("serialNo") String serialNo, @Field("offset") int offset, @Field("limit") int limit, @Field("param") String param, @Field("startUnlockTime") String startUnlockTime, @Field("endUnlockTime") String endUnlockTime, @Field("memberId") String memberId);
}
