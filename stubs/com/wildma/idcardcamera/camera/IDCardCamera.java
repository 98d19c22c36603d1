package com.wildma.idcardcamera.camera;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * Stand-in for IDCardCamera (com.wildma.idcardcamera, not served by any registry), with only the
 * members the app calls: opens {@link CameraActivity} for a result; the picture's path comes back
 * with RESULT_CODE and is read with getImagePath.
 */
public class IDCardCamera {

    public static final int TYPE_IDCARD_FRONT = 1;
    public static final int TYPE_IDCARD_BACK = 2;
    public static final int RESULT_CODE = 0x11;

    static final int REQUEST_CODE = 0x10;
    static final String TAKE_TYPE = "take_type";
    static final String IMAGE_PATH = "image_path";

    private final Activity mActivity;
    private final Fragment mFragment;

    private IDCardCamera(Activity activity, Fragment fragment) {
        mActivity = activity;
        mFragment = fragment;
    }

    public static IDCardCamera create(Activity activity) {
        return new IDCardCamera(activity, null);
    }

    public static IDCardCamera create(Fragment fragment) {
        return new IDCardCamera(fragment.getActivity(), fragment);
    }

    /** type: TYPE_IDCARD_FRONT or TYPE_IDCARD_BACK; it sets the hint the capture screen shows. */
    public void openCamera(int type) {
        Intent intent = new Intent(mActivity, CameraActivity.class).putExtra(TAKE_TYPE, type);
        if (mFragment != null) {
            mFragment.startActivityForResult(intent, REQUEST_CODE);
        } else {
            mActivity.startActivityForResult(intent, REQUEST_CODE);
        }
    }

    public static String getImagePath(Intent data) {
        return data == null ? null : data.getStringExtra(IMAGE_PATH);
    }
}
