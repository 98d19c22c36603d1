/*
 * Reads one value from the application's manifest meta-data and returns it as a string. If the
 * app's own package cannot be found, it returns an empty string. The key must be present, because
 * toString is called on the stored value.
 */
package com.drarito.IdReader.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class MetaUtils {

    public static String getMetaDataFromApplication(Context context, String name) {
        String msg = "";
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            msg = appInfo.metaData.get(name).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }

        return msg;
    }
}
