package com.camerakit;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Stand-in for CameraKit's CameraKitView (com.camerakit, not served by any registry), with only
 * the members the app calls: a view that previews and takes pictures through the old
 * android.hardware.Camera API (opened on start, released on stop; the CAMERA permission is asked
 * for when missing). Under Robolectric, ShadowCamera is the device.
 * <p>
 * The scene: what stands in front of the camera. A run plays the person (or the card) in front of
 * the camera with {@link #setScene(Bitmap)}; while a scene is set, each capture still goes through
 * Camera.takePicture, and returns the scene as a JPEG in place of the camera's own picture bytes.
 */
public class CameraKitView extends FrameLayout implements SurfaceHolder.Callback {

    public interface ImageCallback {
        void onImage(CameraKitView view, byte[] jpeg);
    }

    private static final int PERMISSION_REQUEST_CODE = 0x63;
    private static volatile Bitmap sScene;

    private final SurfaceView mPreview;
    private int mFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private Camera mCamera;
    private boolean mHasSurface;
    private boolean mResumed;

    /** Sets what is in front of the camera for the next captures; null gives the camera's own picture. */
    public static void setScene(Bitmap scene) {
        sScene = scene;
    }

    public CameraKitView(Context context) {
        this(context, null);
    }

    public CameraKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPreview = new SurfaceView(context);
        addView(mPreview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPreview.getHolder().addCallback(this);
    }

    /** 0 = back, 1 = front, as Camera.CameraInfo's facing values. */
    public void setFacing(int facing) {
        mFacing = facing;
    }

    public void onStart() {
        if (mCamera != null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (getContext() instanceof Activity) {
                ActivityCompat.requestPermissions((Activity) getContext(), new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CODE);
            }
            return;
        }
        int id = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == mFacing) {
                id = i;
                break;
            }
        }
        try {
            mCamera = Camera.open(id);
        } catch (RuntimeException e) {
            mCamera = null;
            return;
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mCamera.setDisplayOrientation(90);
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setRotation(mFacing == Camera.CameraInfo.CAMERA_FACING_FRONT ? 270 : 90);
            mCamera.setParameters(parameters);
        }
    }

    public void onResume() {
        mResumed = true;
        startPreview();
    }

    public void onPause() {
        mResumed = false;
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    public void onStop() {
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onStart();
            if (mResumed) {
                startPreview();
            }
        }
    }

    /** Takes a picture; the callback gets its JPEG bytes. Nothing is taken while the camera is closed. */
    public void captureImage(final ImageCallback callback) {
        final Camera camera = mCamera;
        if (camera == null) {
            return;
        }
        try {
            camera.takePicture(null, null, (data, c) -> {
                Bitmap scene = sScene;
                byte[] jpeg = data;
                if (scene != null) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    scene.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    jpeg = out.toByteArray();
                }
                startPreview();
                callback.onImage(CameraKitView.this, jpeg);
            });
        } catch (RuntimeException e) {
            // the camera refuses while a picture is under way or the preview is not running
        }
    }

    private void startPreview() {
        if (mCamera == null || !mHasSurface || !mResumed) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(mPreview.getHolder());
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            // no preview on this surface
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHasSurface = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHasSurface = false;
    }
}
