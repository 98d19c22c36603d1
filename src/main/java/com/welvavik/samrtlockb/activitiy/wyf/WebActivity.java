/*
 * Hosts the H5 page in a web fragment inside a full-screen layout and checks for a newer app
 * version at startup. onCreate applies the keyboard resize workaround and starts a non-manual
 * update check. initView makes room for the status and navigation bars, and initListener adds the
 * web fragment for the H5 URL to the container. The update request is queued through Retrofit, and
 * its results are posted to mHandler before any dialog or message is shown. Back presses go to the
 * web fragment.
 */
package com.welvavik.samrtlockb.activitiy.wyf;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.gyf.barlibrary.ImmersionBar;
import com.welvavik.samrtlockb.R;
import com.welvavik.samrtlockb.URLConstant;
import com.welvavik.samrtlockb.api.Result_Api;
import com.welvavik.samrtlockb.api.WyfApiService;
import com.welvavik.samrtlockb.api.WyfRetrofitFactory;
import com.welvavik.samrtlockb.base.BaseActivity;
import com.welvavik.samrtlockb.bean.GetLatestAPP;
import com.welvavik.samrtlockb.fragment.wyf.AgentWebFragment;
import com.welvavik.samrtlockb.utils.PermissionUtil;
import com.welvavik.samrtlockb.utils.PreferenceUtil;
import com.welvavik.samrtlockb.utils.VersionUtils;
import com.welvavik.samrtlockb.web.fragment.SmartRefreshWebFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WebActivity extends BaseActivity {
    public WyfApiService wyfApiService;
    private ProgressDialog waitingDialog;
    private AgentWebFragment mAgentWebFragment;
    private FragmentManager mFragmentManager;
    private FrameLayout mFrameLayout;
    private PermissionUtil permissionUtil;//权限申请工具
    private boolean          isFirst     = true;
    private String           mobile;
    private String           code;
    View           viewHead;
    FrameLayout fl;

    public WebActivity() {
        // The service is built when the activity object is constructed, before onCreate, so the
        // update check in onCreate can use it.
        wyfApiService = WyfRetrofitFactory.getINSTANCE().create(WyfApiService.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidBug5497Workaround.assistActivity(this);
        checkUpdate(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void checkUpdate(boolean isManual) {

        // Only a manual check shows the cancelable waiting dialog. It is kept in waitingDialog so
        // that both callbacks can close it.
        if (isManual) {
            waitingDialog = new ProgressDialog(this);
            waitingDialog.setTitle("提示");
            waitingDialog.setMessage("正在检查新版本...");
            waitingDialog.setIndeterminate(true);
            waitingDialog.setCancelable(true);
            waitingDialog.show();
        }
        VersionUtils.getVerName(this);
        int    versionCode = VersionUtils.getVersionCode(this);

        wyfApiService.getLatestAPP(11).enqueue(new Callback<Result_Api<GetLatestAPP>>() {
            @Override
            public void onResponse(Call<Result_Api<GetLatestAPP>> call, Response<Result_Api<GetLatestAPP>> response) {
                mHandler.post(() -> {
                    if (response.body() != null && response.body().getT() != null) {
                        GetLatestAPP bean = response.body().getT();
                        PreferenceUtil.getSharedPreference(WebActivity.this, "check_update_code", "");
                        // Any server version code above the local one leads to alertUpdate,
                        // whichever of the three branches matches, and the version name is saved
                        // under check_update_code first. For example, local 5, server 7, update
                        // type 0 and a non-manual check take the second branch. When nothing newer
                        // exists, only a manual check tells the user the app is current.
                        if (versionCode < bean.getVersionCode() && bean.getUpdateType() == 1) {
                            PreferenceUtil.saveSharedPreference(WebActivity.this, "check_update_code", bean.getVersionName());
                            alertUpdate(bean);
                        } else if (!isManual && versionCode < bean.getVersionCode()) {
                            PreferenceUtil.saveSharedPreference(WebActivity.this, "check_update_code", bean.getVersionName());
                            alertUpdate(bean);
                        } else if (isManual && versionCode < bean.getVersionCode()) {
                            PreferenceUtil.saveSharedPreference(WebActivity.this, "check_update_code", bean.getVersionName());
                            alertUpdate(bean);
                        } else  if (isManual) {
                            showMsg("已经是最新版本");
                        }
                    } else {
                        // An empty body or missing payload also counts as up to date for a manual
                        // check.
                        if (isManual){
                            showMsg("已经是最新版本");
                        }
                    }
                    // Runs after every outcome. The null check covers non-manual checks, where no
                    // dialog was created.
                    if (waitingDialog != null) {
                        if (waitingDialog.isShowing()) {
                            waitingDialog.dismiss();
                        }
                    }
                });
            }
            @Override
            public void onFailure(Call<Result_Api<GetLatestAPP>> call, Throwable throwable) {
                // A network failure shows no message and only dismisses the waiting dialog.
                mHandler.post(() -> {
                    if (waitingDialog != null) {
                        if (waitingDialog.isShowing()) {
                            waitingDialog.dismiss();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void initView() {
        int statusBarHeight = ImmersionBar.getStatusBarHeight(this);
        // A negative status bar height is clamped to 0 so the head view gets a valid height.
        if (statusBarHeight < 0) {
            statusBarHeight = 0;
        }
        LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
        viewHead.setLayoutParams(viewParams);
        //底部虚拟导航栏的高度
        int navigationBarHeight = ImmersionBar.getNavigationBarHeight(this);
        // Only when a navigation bar is present does the container get a bottom margin of its
        // height, which keeps the web content out from under the bar.
        if (navigationBarHeight > 0) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params.bottomMargin = navigationBarHeight;
            fl.setLayoutParams(params);
        }
    }

    @Override
    public void initListener() {
        mFrameLayout = findViewById(R.id.container_framelayout);
        mFragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        Bundle data = new Bundle();
        // The same Bundle is passed to the fragment factory and afterwards receives the H5 URL
        // under url_key.
        mAgentWebFragment = SmartRefreshWebFragment.getInstance(data);
        ft.add(R.id.container_framelayout, mAgentWebFragment, SmartRefreshWebFragment.class.getName());
        data.putString("url_key", URLConstant.WYF_H5_URL);
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        // Back is handed entirely to the web fragment, and super is not called, so this method
        // never closes the activity itself.
        mAgentWebFragment.goBack();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    public void initdata() {

    }
}
