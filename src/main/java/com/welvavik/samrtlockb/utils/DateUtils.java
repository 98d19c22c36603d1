package com.welvavik.samrtlockb.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * Reads the server's "yyyy-MM-dd HH:mm:ss" times; null when the text is null or not in that
     * form.
     */
    public static Date parse(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
