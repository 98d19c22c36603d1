/*
 * Runs a QR scanner on the android.hardware.Camera API. onResume opens the camera and arms a
 * one-shot preview callback. It then starts the preview at once if the surface already exists, or
 * waits for surfaceCreated, and onPause releases the camera. Each preview frame is decoded with
 * zxing: a miss re-arms the one-shot callback for the next frame, and a hit sets decoded so no
 * further frame is handled. The lifecycle methods and the surface and preview callbacks share the
 * camera, hasSurface and decoded.
 */
package com.google.zxing.client.android;

import android.content.res.Configuration;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.welvavik.samrtlockb.base.BaseActivity;

import java.io.IOException;
import java.util.List;

/**
 * 扫码界面：子类给出布局并在initView里设置viewfinderView、surfaceView；
 * 界面可见时打开相机，预览帧逐帧用zxing解码二维码，解出后在主线程回调一次getText
 */
public abstract class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    protected ViewfinderView viewfinderView;
    protected SurfaceView surfaceView;
    private Camera camera;
    private boolean hasSurface = false;
    private boolean decoded = false;

    /**
     * 扫码结果
     */
    public abstract void getText(String result);

    @Override
    public void initListener() {

    }

    @Override
    public void initdata() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on every resume, so the screen scans again after it comes back from the
        // background.
        decoded = false;
        openCamera();
        if (hasSurface) {
            startPreview(surfaceView.getHolder());
        } else {
            surfaceView.getHolder().addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        closeCamera();
        // While the surface exists the callback stays registered, so a later surfaceDestroyed
        // still resets hasSurface. Otherwise the callback added in onResume is removed, so it is
        // not added twice.
        if (!hasSurface) {
            surfaceView.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    /**
     * 打开/关闭闪光灯
     */
    public void setTorch(boolean open) {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(open ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            showMsg("该设备不支持闪光灯");
        }
    }

    private void openCamera() {
        if (camera != null) {
            return;
        }
        try {
            // Camera.open opens the first back-facing camera and returns null when there is none.
            // It throws when another app holds the camera.
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            showMsg("打开相机失败");
            return;
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // This turns only the on-screen preview; the bytes given to onPreviewFrame keep the
            // sensor's orientation.
            camera.setDisplayOrientation(90);
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(parameters);
        }
        camera.setOneShotPreviewCallback(this);
    }

    private void startPreview(SurfaceHolder holder) {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            showMsg("相机预览失败");
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // Clears the pending one-shot callback before the camera is stopped and released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        // Frames are delivered on the thread that opened the camera, which is the main thread from
        // onResume, so decoding runs there too.
        if (decoded || camera == null) {
            return;
        }
        Camera.Size size = cam.getParameters().getPreviewSize();
        final String text = decode(data, size.width, size.height);
        if (text == null) {
            //没有解出，取下一帧
            camera.setOneShotPreviewCallback(this);
            return;
        }
        decoded = true;
        mHandler.post(() -> getText(text));
    }

    /**
     * 用预览帧的亮度部分解码二维码，解不出返回null
     */
    private static String decode(byte[] data, int width, int height) {
        // Only the first width × height bytes are read, which is the luminance plane of the
        // default NV21 preview format. The crop covers the whole frame, without mirroring.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            startPreview(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }
}
