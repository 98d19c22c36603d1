package com.welvavik.samrtlockb.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.welvavik.samrtlockb.bean.User;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open screens (BaseActivity adds and removes itself) and the member logged in on the
 * H5 page, kept in memory and in the preferences as JSON under "user".
 */
public class AppManager {

    private static AppManager instance;
    private final List<Activity> activityStack = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context appContext;
    private User user;

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * Called once by the Application; a new application starts with no screens and reads the
     * logged-in member from its own preferences.
     */
    public synchronized void init(Context context) {
        appContext = context.getApplicationContext();
        activityStack.clear();
        user = null;
    }

    public synchronized void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * The newest screen that is not finishing, or null.
     */
    public synchronized Activity currentActivity() {
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            if (!activityStack.get(i).isFinishing()) {
                return activityStack.get(i);
            }
        }
        return null;
    }

    /**
     * Starts cls from the current screen (from the application, as a new task, when none is
     * open). Callable from any thread: the start runs on the main thread.
     */
    public void showActivity(final Class<?> cls, final Bundle bundle) {
        runOnMain(() -> {
            Activity current = currentActivity();
            Context context = current != null ? current : appContext;
            Intent intent = new Intent(context, cls);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            if (current == null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        });
    }

    public void finishActivity(final Class<?> cls) {
        runOnMain(() -> {
            for (Activity activity : copyOfStack()) {
                if (activity.getClass() == cls) {
                    activity.finish();
                }
            }
        });
    }

    public void AppExit(Context context) {
        runOnMain(() -> {
            for (Activity activity : copyOfStack()) {
                activity.finish();
            }
        });
    }

    /**
     * Keeps a plain copy: callers hand in anonymous subclasses, which Gson writes as null.
     */
    public void addUser(User newUser) {
        User copy = new User();
        copy.setAccessToken(newUser.getAccessToken());
        copy.setMemberId(newUser.getMemberId());
        copy.setMobile(newUser.getMobile());
        copy.setExpiresIn(newUser.getExpiresIn());
        copy.setRealName(newUser.getRealName());
        copy.setIdentityCard(newUser.getIdentityCard());
        user = copy;
        if (appContext != null) {
            PreferenceUtil.saveSharedPreference(appContext, "user", new Gson().toJson(copy));
        }
    }

    public void deleteUser() {
        user = null;
        if (appContext != null) {
            PreferenceUtil.saveSharedPreference(appContext, "user", "");
        }
    }

    /**
     * The logged-in member, or null when nobody is logged in.
     */
    public User getUser() {
        if (user == null && appContext != null) {
            String json = PreferenceUtil.getSharedPreference(appContext, "user", "");
            if (!TextUtils.isEmpty(json)) {
                user = new Gson().fromJson(json, User.class);
            }
        }
        return user;
    }

    private synchronized List<Activity> copyOfStack() {
        return new ArrayList<>(activityStack);
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
