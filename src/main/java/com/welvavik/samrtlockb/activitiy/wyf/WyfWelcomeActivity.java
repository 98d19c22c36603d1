/*
 * Shows the app version, requests the needed permissions, and once they are granted waits a
 * second, opens WebActivity and closes itself; if they are denied, it closes. It also copies a
 * stored "idcard_server" preference into AppParams.SERVER_ADDRESS when one is set. Permission
 * results come in through onRequestPermissionsResult and are passed to the PermissionUtil instance
 * kept from queryPermiss.
 */
package com.welvavik.samrtlockb.activitiy.wyf;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;

import com.welvavik.samrtlockb.R;
import com.welvavik.samrtlockb.base.BaseActivity;
import com.welvavik.samrtlockb.base.m.WelcomeModle;
import com.welvavik.samrtlockb.base.p.WelcomePresenter;
import com.welvavik.samrtlockb.base.v.WelcomeContract;
import com.welvavik.samrtlockb.utils.AppManager;
import com.welvavik.samrtlockb.utils.PermissionUtil;
import com.welvavik.samrtlockb.utils.PreferenceUtil;
import com.welvavik.samrtlockb.utils.VersionUtils;
import com.drarito.IdReader.ble.param.AppParams;

public class WyfWelcomeActivity extends BaseActivity<WelcomePresenter, WelcomeModle> implements WelcomeContract.View {
    /**
     * Flipped on the first grant, so repeated onGented calls start WebActivity only once.
     */
    private boolean isFirst = true;

    @BindView(R.id.tv_version)
    TextView tvVersion;
    private PermissionUtil permissionUtil;

    @Override
    public void initView() {
        tvVersion.setText("版本：v" + VersionUtils.getVerName(this));
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initdata() {
        queryPermiss();
    }


    private void queryPermiss() {
        PermissionUtil.onPermissionGentedListener listener = new PermissionUtil.onPermissionGentedListener() {
            @Override
            public void onGented() {
                //授予权限
                if (isFirst) {
                    isFirst = !isFirst;
                    // The 1000 ms delay keeps the splash screen visible. isFinish() is checked
                    // when the delay ends, before WebActivity is opened.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isFinish()) return;
                            AppManager.getInstance().showActivity(WebActivity.class, null);
                            finish();
                        }
                    }, 1000);
                }
            }

            @Override
            public void onFalied() {
                // Any denial closes the splash screen and does not open WebActivity.
                finish();
            }
        };
        permissionUtil = PermissionUtil.getInstance();
        permissionUtil.setListener(listener);
        // Starts the permission request. The answer arrives later through
        // onRequestPermissionsResult and is passed back to this same instance.
        permissionUtil.cameraTask();

        // Runs right after the request is issued, not after it is granted. An empty stored value
        // leaves AppParams.SERVER_ADDRESS unchanged.
        String sharedPreference = PreferenceUtil.getSharedPreference(this, "idcard_server", "");
        if (!TextUtils.isEmpty(sharedPreference)) {
            AppParams.SERVER_ADDRESS = sharedPreference;
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_welcome_wyf;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // permissionUtil is set in queryPermiss, which initdata calls, so the forwarded results
        // reach the listener registered there.
        permissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
