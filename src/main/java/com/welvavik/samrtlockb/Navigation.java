package com.welvavik.samrtlockb;

import android.os.Bundle;

import com.welvavik.samrtlockb.activitiy.AuthenticationActivity;
import com.welvavik.samrtlockb.activitiy.FaceAuthActivity;
import com.welvavik.samrtlockb.activitiy.wyf.WyfBuDengActivity;
import com.welvavik.samrtlockb.utils.AppManager;

/**
 * Opens the check-in screens from the current one; callable from any thread.
 */
public class Navigation {

    /**
     * ID-card reading on the lock.
     */
    public static void showAuthentication(Bundle bundle) {
        AppManager.getInstance().showActivity(AuthenticationActivity.class, bundle);
    }

    /**
     * Manual check-in with photos ("checkInId").
     */
    public static void showBudeng(Bundle bundle) {
        AppManager.getInstance().showActivity(WyfBuDengActivity.class, bundle);
    }

    /**
     * Face comparison against the ID card that was read: FaceAuthActivity reads the extras that
     * AuthenticationActivity sends.
     */
    public static void showFaceArcsoft(Bundle bundle) {
        AppManager.getInstance().showActivity(FaceAuthActivity.class, bundle);
    }
}
