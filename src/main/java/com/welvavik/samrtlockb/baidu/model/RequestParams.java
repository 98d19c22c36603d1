/*
 * Exposes a request's parameters three ways: as a JSON string, as named files and as named
 * strings.
 */
package com.welvavik.samrtlockb.baidu.model;

import java.io.File;
import java.util.Map;

public interface RequestParams {
    String getJsonParams();

    Map<String, File> getFileParams();

    Map<String, String> getStringParams();

}
