package com.welvavik.samrtlockb.api.response;

/**
 * 更新锁信息结果.
 */
public class LockUpdateResponse extends BaseResponse {
}
