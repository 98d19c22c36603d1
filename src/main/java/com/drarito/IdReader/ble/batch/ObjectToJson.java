package com.drarito.IdReader.ble.batch;

import com.google.gson.GsonBuilder;

import java.util.Map;

/**
 * Writes a map of request fields as a JSON object, for the face-compare server.
 */
public class ObjectToJson {

    /**
     * pretty adds line breaks and indents; withNulls writes null entries as null instead of
     * leaving them out.
     */
    public static String JSONRepresentationEx(Map map, boolean pretty, boolean withNulls) {
        GsonBuilder builder = new GsonBuilder().disableHtmlEscaping();
        if (pretty) {
            builder.setPrettyPrinting();
        }
        if (withNulls) {
            builder.serializeNulls();
        }
        return builder.create().toJson(map);
    }
}
