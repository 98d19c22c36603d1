/*
 * Gives BaseActivity the activity_binding_sl1 layout through getLayoutId. initView, initListener
 * and initdata add no behaviour, so the screen shows that layout as inflated.
 */
package com.welvavik.samrtlockb.activitiy;

import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvavik.samrtlockb.R;
import com.welvavik.samrtlockb.base.BaseActivity;

/**
 * 绑定门锁界面：人脸认证和扫码绑定完成后按类名关闭它
 */
public class BindingSl1Activity extends BaseActivity {

    /**
     * These fields are package-private, so code in the same package can reach them.
     */
    LinearLayout lin_title;
    ImageView iv_setting;
    TextView tv_abnormal;
    ImageView iv_lanya;
    TextView tv_status;
    EditText et_mac_address;
    ImageButton ib_saoyisao;
    TextView tv_confim;
    ImageView iv_tel;
    ImageView iv_notice;

    @Override
    public int getLayoutId() {
        return R.layout.activity_binding_sl1;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initdata() {

    }
}
