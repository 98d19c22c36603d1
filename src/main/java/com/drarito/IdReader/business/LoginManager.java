/*
 * Reads the logged-in user, the access token and the server URL from shared preferences through a
 * static Context. setContext must run before any getter can return data. With no context, getUser
 * gives null and the string getters give an empty string. Each call reads and parses the stored
 * value again, so nothing is cached.
 */
package com.drarito.IdReader.business;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.drarito.IdReader.business.bean.User;
import com.drarito.IdReader.utils.SPUtils;

public class LoginManager {


    public static Context mContext;

    public static Context getContext() {
        return mContext;
    }

    public static void setContext(Context context) {
        mContext = context;
    }


    public static User getUser()
    {
        if (mContext != null) {
            SPUtils spUtils = SPUtils.getInstance(mContext);
            String jsonUser = spUtils.getString("user", "");
            // An absent or empty stored value means there is no logged-in user.
            if (TextUtils.isEmpty(jsonUser)) {
                return null;
            }
            User user = JSON.parseObject(jsonUser, User.class);
            return  user;
        } else  {
            return null;
        }
    }

    public static String getToken() {
        User user = getUser();
        if (user ==null) {
            return "";
        } else
        {
            return  user.getAccessToken();
        }

    }

    public static String getApiUrl() {
        if (mContext != null) {
            SPUtils spUtils = SPUtils.getInstance(mContext);
            String apiUrl = spUtils.getString("serverUrl", "");
            return  apiUrl;
        } else  {
            return  "";
        }

    }
}
