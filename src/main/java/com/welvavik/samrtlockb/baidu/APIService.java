/*
 * Builds requests for the Baidu face recognition REST endpoints: a token request from an AK/SK
 * pair, and the reg, update, delete, identify and verify calls. One lazily created instance holds
 * the group id and access token. Each request method reads these when it builds its RegParams and
 * URL. Each method only assembles parameters and a parser and passes them, with the listener, to
 * HttpUtil.post. None of them returns a result. setGroupId and setAccessToken must run before any
 * request method, because their values are read at call time.
 */
package com.welvavik.samrtlockb.baidu;

import android.content.Context;
import android.util.Base64;

import com.welvavik.samrtlockb.baidu.model.AccessToken;
import com.welvavik.samrtlockb.baidu.model.RegParams;
import com.welvavik.samrtlockb.baidu.parser.DeleteResultParser;
import com.welvavik.samrtlockb.baidu.parser.RegResultParser;
import com.welvavik.samrtlockb.baidu.parser.UpdateResultParser;
import com.welvavik.samrtlockb.baidu.utils.Base64RequestBody;
import com.welvavik.samrtlockb.baidu.utils.DeviceUuidFactory;
import com.welvavik.samrtlockb.baidu.utils.HttpUtil;
import com.welvavik.samrtlockb.baidu.utils.OnResultListener;

import java.io.File;

public class APIService {

    private static final String BASE_URL = "https://aip.baidubce.com";
    private static final String ACCESS_TOEKN_URL = BASE_URL + "/oauth/2.0/token?";
    private static final String REG_URL = BASE_URL + "/rest/2.0/face/v3/faceset/user/add";
    private static final String UPDATE_URL = BASE_URL + "/rest/2.0/face/v3/faceset/user/update";
    private static final String DELETE_URL = BASE_URL + "/rest/2.0/face/v3/faceset/user/delete";
    private static final String IDENTIFY_URL = BASE_URL + "/rest/2.0/face/v3/search";
    private static final String VERIFY_URL = BASE_URL + "/rest/2.0/face/v3/verify";
    /**
     * 人脸库id.
     */
    private String groupId;
    /**
     * Appended to every request URL by urlAppendCommonParams. It stays null until setAccessToken
     * is called, and only that setter changes it.
     */
    private String accessToken;

    public static APIService getInstance() {
        // The outer check skips locking once the instance exists. The inner check, inside the
        // lock, stops two racing threads from each creating an instance.
        if (instance == null) {
            synchronized (APIService.class) {
                if (instance == null) {
                    instance = new APIService();
                }
            }
        }
        return instance;
    }

    /**
     * volatile is what makes the double-checked locking in getInstance work, so no thread can see
     * a partly built instance.
     */
    private static volatile APIService instance;

    private APIService() {
    }

    /**
     * 初始化应用的Context
     *
     * @param context Context实例
     */
    public void init(Context context) {
        // All request methods here go through HttpUtil.getInstance(), so it is initialised with
        // the shared setup here.
        HttpUtil.getInstance().init();
        DeviceUuidFactory.init(context);
    }

    /**
     * 设置人脸数据库id
     *
     * @param groupId groupId
     */
    public void setGroupId(String groupId) {
        // Takes effect for requests built afterwards. Requests already posted keep the group id
        // they were built with.
        this.groupId = groupId;
    }

    /**
     * token
     */
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }


    /**
     * 人脸识别SDK AK SK换Token接口
     */
    public void initAccessTokenWithAkSk(OnResultListener<AccessToken> listener
            , Context appContext, String ak, String sk) {
        // ak and sk are inserted as given, so they must not contain & or =. For example, ak=abc
        // and sk=xyz give client_id=abc&client_secret=xyz&grant_type=client_credentials. The token
        // obtained is not stored here, because accessToken changes only through setAccessToken.
        String params = "client_id=" + ak + "&client_secret=" + sk + "&grant_type=client_credentials";
        HttpUtil.getInstance().getAccessToken(listener, ACCESS_TOEKN_URL, params);
    }


    /**
     * 人脸识别注册接口，输入图片的base64加密数据
     *
     * @param listener       结果监听
     * @param base64Img      Base64.encode(bytes, 2)
     * @param userId         用户唯一标识
     * @param userInfo       用户资料
     */
    public void reg(OnResultListener listener, String base64Img
            , String userId, String userInfo) {
        // The image is passed inline as BASE64, with quality control NONE and liveness control
        // NORMAL. groupId is set as a single group id.
        RegParams regParams = new RegParams();
        regParams.setImgType("BASE64");
        regParams.setBase64Img(base64Img);
        regParams.setGroupId(groupId);
        regParams.setUserId(userId);
        regParams.setUserInfo(userInfo);
        regParams.setQualityControl("NONE");
        regParams.setLivenessControl("NORMAL");
        // Each endpoint gets its own parser instance, and HttpUtil uses it to turn the response
        // for the listener.
        RegResultParser regResultParser = new RegResultParser();
        String url = urlAppendCommonParams(REG_URL);
        HttpUtil.getInstance().post(url, regParams, regResultParser, listener);
    }


    /**
     * 更新接口，人脸识别注册接口，输入图片的base64加密数据
     *
     * @param listener       结果监听
     * @param base64Img      Base64.encode(bytes, 2)
     * @param userId         用户唯一标识
     * @param userInfo       用户资料
     */
    public void update(OnResultListener listener, String base64Img
            , String userId, String userInfo) {
        // The parameters are identical to reg; only the endpoint and the parser differ.
        RegParams regParams = new RegParams();
        regParams.setImgType("BASE64");
        regParams.setBase64Img(base64Img);
        regParams.setGroupId(groupId);
        regParams.setUserId(userId);
        regParams.setUserInfo(userInfo);
        regParams.setQualityControl("NONE");
        regParams.setLivenessControl("NORMAL");
        UpdateResultParser updateResultParser = new UpdateResultParser();
        String url = urlAppendCommonParams(UPDATE_URL);
        HttpUtil.getInstance().post(url, regParams, updateResultParser, listener);
    }

    /**
     * 删除接口，从人脸库中删除用户
     *
     * @param listener       结果监听
     * @param userId         用户唯一标识
     */
    public void delete(OnResultListener listener
            , String userId) {
        // Only the group and user id are set; no image or control options.
        RegParams regParams = new RegParams();
        regParams.setGroupId(groupId);
        regParams.setUserId(userId);
        DeleteResultParser deleteResultParser = new DeleteResultParser();
        String url = urlAppendCommonParams(DELETE_URL);
        HttpUtil.getInstance().post(url, regParams, deleteResultParser, listener);

    }

    /**
     * 人脸识别识别接口，输入图片的base64加密数据
     *
     * @param listener       结果监听
     * @param imageFile file
     */
    public void identify(OnResultListener listener, File imageFile) {
        // The file is read and encoded with NO_WRAP, which gives one Base64 line without breaks,
        // the form that callers of reg and update are told to supply.
        String base64Img = "";
        try {
            byte[] bytes = Base64RequestBody.readFile(imageFile);
            base64Img = new String(Base64.encode(bytes, Base64.NO_WRAP));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RegParams identifyParams = new RegParams();
        identifyParams.setImgType("BASE64");
        identifyParams.setBase64Img(base64Img);
        // The group goes into the group id list field rather than the single group id. Quality
        // control is NORMAL here, while reg, update and verify use NONE.
        identifyParams.setGroupIdList(groupId);
        identifyParams.setQualityControl("NORMAL");
        identifyParams.setLivenessControl("NORMAL");

        // Search responses are parsed with the same parser as registration.
        RegResultParser regResultParser = new RegResultParser();
        String url = urlAppendCommonParams(IDENTIFY_URL);
        HttpUtil.getInstance().post(url, identifyParams, regResultParser, listener);
    }

    /**
     * 人脸识别校验接口，输入图片的base64加密数据
     *
     * @param listener       结果监听
     * @param base64Img      Base64.encode(bytes, 2)
     * @param userId         用户唯一标识
     */
    public void verify(OnResultListener listener, String base64Img, String userId) {
        // Built like identify, but it also sets userId and turns quality control off.
        RegParams verifyParams = new RegParams();
        verifyParams.setImgType("BASE64");
        verifyParams.setBase64Img(base64Img);
        verifyParams.setUserId(userId);
        verifyParams.setGroupIdList(groupId);
        verifyParams.setQualityControl("NONE");
        verifyParams.setLivenessControl("NORMAL");

        RegResultParser regResultParser = new RegResultParser();
        String url = urlAppendCommonParams(IDENTIFY_URL);
        HttpUtil.getInstance().post(url, verifyParams, regResultParser, listener);
    }


    /**
     * The query always starts with ?, so url must have no query of its own. For example, REG_URL
     * with token abc gives .../faceset/user/add?access_token=abc, and a null token appends the
     * text null.
     */
    private String urlAppendCommonParams(String url) {
        StringBuilder sb = new StringBuilder(url);
        sb.append("?access_token=").append(accessToken);
        return sb.toString();
    }
    

}
