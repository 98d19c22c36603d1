/*
 * Empty subclass of BaseResponse, so a reply parses into only the inherited fields.
 */
package com.drarito.IdReader.http.response;

public class UploadLogsResponse extends BaseResponse {
}
