/*
 * Binds the home screen's title bar, icons, serial number text, view pager and circle row into
 * HomeActivity fields by id, with no listeners attached. The one-argument constructor searches the
 * window's decor view. unbind nulls each of the nine fields and may be called only once.
 */
package com.welvavik.samrtlockb.activitiy;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welvavik.samrtlockb.R;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  public HomeActivity_ViewBinding(HomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup throws if its id is missing or the view has another class, so the layout must
   * hold all nine views.
   */
  public HomeActivity_ViewBinding(HomeActivity target, View source) {
    this.target = target;

    target.lin_title = Utils.findRequiredViewAsType(source, R.id.lin_title, "field 'lin_title'", LinearLayout.class);
    target.iv_setting = Utils.findRequiredViewAsType(source, R.id.iv_setting, "field 'iv_setting'", ImageView.class);
    target.tv_abnormal = Utils.findRequiredViewAsType(source, R.id.tv_abnormal, "field 'tv_abnormal'", TextView.class);
    target.iv_tel = Utils.findRequiredViewAsType(source, R.id.iv_tel, "field 'iv_tel'", ImageView.class);
    target.iv_notice = Utils.findRequiredViewAsType(source, R.id.iv_notice, "field 'iv_notice'", ImageView.class);
    target.tv_serialNo = Utils.findRequiredViewAsType(source, R.id.tv_serialNo, "field 'tv_serialNo'", TextView.class);
    target.iv_saoyisao = Utils.findRequiredViewAsType(source, R.id.iv_saoyisao, "field 'iv_saoyisao'", ImageButton.class);
    // Field names do not always follow the ids: view_pager fills homeViewPager and ll_home_circle
    // fills llCircle.
    target.homeViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'homeViewPager'", ViewPager.class);
    target.llCircle = Utils.findRequiredViewAsType(source, R.id.ll_home_circle, "field 'llCircle'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    HomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means a second unbind is caught by the check above and
    // throws.
    this.target = null;

    // Nulling the fields lets the views be collected while the activity object itself is still
    // referenced.
    target.lin_title = null;
    target.iv_setting = null;
    target.tv_abnormal = null;
    target.iv_tel = null;
    target.iv_notice = null;
    target.tv_serialNo = null;
    target.iv_saoyisao = null;
    target.homeViewPager = null;
    target.llCircle = null;
  }
}
