/*
 * Takes the card picture with no card frame over the preview and no cropping step. The whole JPEG
 * from the camera view is written to a file in the cache directory, and its path is the result.
 * The library's screen instead crops the picture to the card before returning it.
 */
package com.wildma.idcardcamera.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.camerakit.CameraKitView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Capture screen of the IDCardCamera stand-in (com.wildma.idcardcamera, not served by any
 * registry): a camera view, a hint and a "拍照" button, laid out in code. The picture is taken
 * through the CameraKitView stand-in of stubs/ (the old android.hardware.Camera API; under
 * Robolectric ShadowCamera is the device, and CameraKitView.setScene the card in front of it),
 * saved as a JPEG, and its path returned with IDCardCamera.RESULT_CODE.
 */
public class CameraActivity extends Activity {

    private CameraKitView mCameraView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        mCameraView = new CameraKitView(this);
        root.addView(mCameraView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        int type = getIntent().getIntExtra(IDCardCamera.TAKE_TYPE, IDCardCamera.TYPE_IDCARD_FRONT);
        TextView hint = new TextView(this);
        hint.setTextColor(Color.WHITE);
        hint.setPadding(0, 48, 0, 0);
        hint.setText(type == IDCardCamera.TYPE_IDCARD_FRONT ? "请将身份证人像面放入框内"
                : type == IDCardCamera.TYPE_IDCARD_BACK ? "请将身份证国徽面放入框内" : "请将证件放入框内");
        root.addView(hint, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));

        Button takeButton = new Button(this);
        takeButton.setText("拍照");
        takeButton.setOnClickListener(v -> takePhoto());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = 48;
        root.addView(takeButton, lp);
        setContentView(root);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mCameraView.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCameraView.onResume();
    }

    @Override
    protected void onPause() {
        mCameraView.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        mCameraView.onStop();
        super.onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mCameraView.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void takePhoto() {
        mCameraView.captureImage((view, jpeg) -> runOnUiThread(() -> savePhoto(jpeg)));
    }

    private void savePhoto(byte[] jpeg) {
        if (jpeg == null || jpeg.length == 0) {
            Toast.makeText(this, "拍照失败", Toast.LENGTH_SHORT).show();
            return;
        }
        File file = new File(getCacheDir(), "idcard_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg);
        } catch (IOException e) {
            Toast.makeText(this, "拍照失败", Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(IDCardCamera.RESULT_CODE, new Intent().putExtra(IDCardCamera.IMAGE_PATH, file.getAbsolutePath()));
        finish();
    }
}
