package com.welvavik.samrtlockb.api.response;

/**
 * 上传锁日志结果.
 */
public class UploadLogsResponse extends BaseResponse {
}
