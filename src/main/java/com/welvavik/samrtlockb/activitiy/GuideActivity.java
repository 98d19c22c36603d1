/*
 * Shows the guide layout with empty setup hooks. Its only behaviour is a double back press to
 * exit: the first press shows a tip and is consumed, and a second press within three seconds
 * closes the app through AppManager.
 */
package com.welvavik.samrtlockb.activitiy;

import android.view.KeyEvent;

import com.welvavik.samrtlockb.R;
import com.welvavik.samrtlockb.base.BaseActivity;
import com.welvavik.samrtlockb.utils.AppManager;

public class GuideActivity extends BaseActivity {


    /**
     * Starts at 0, so the first back press is always far more than 3000 ms later and shows the
     * tip.
     */
    private long exitTime = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initdata() {


    }

    @Override
    public void initListener() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {


            // Example: a press at t shows the tip, and a press at t+2000 exits; a press at t+4000
            // instead shows the tip again and restarts the window.
            if ((System.currentTimeMillis() - exitTime) > 3000) {
                showTip(getString(R.string.snack_exit_once_more));
                exitTime = System.currentTimeMillis();
                return true;
            } else {
                // After AppExit, control falls through to the default back handling below.
                AppManager.getInstance().AppExit(this);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
