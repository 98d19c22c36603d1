package com.welvavik.samrtlockb.web.fragment;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.welvavik.samrtlockb.StandIns;
import com.welvavik.samrtlockb.activitiy.wyf.WebActivity;
import com.welvavik.samrtlockb.bean.User;
import com.welvavik.samrtlockb.event.WyfAutoReloginEvent;
import com.welvavik.samrtlockb.event.WyfReloadPage;
import com.welvavik.samrtlockb.utils.AppManager;
import com.welvavik.samrtlockb.utils.PreferenceUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.List;

import backend.BackendServer;

import static com.welvavik.samrtlockb.StandIns.fromPage;
import static com.welvavik.samrtlockb.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The bridge's account and phone calls, and the two events the native screens send the page. */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeAccountTest {

    private Application app;
    private BackendServer backend;
    private WebPage page;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = StandIns.start(app);
    }

    @After
    public void tearDown() throws Exception {
        if (page != null) {
            page.close();
        }
        backend.shutdown();
    }

    private WebPage open() {
        return page = new WebPage(new Intent(app, WebActivity.class));
    }

    @Test
    public void getLoginParamHandsDeepLinkOverOnce() throws Exception {
        page = new WebPage(new Intent(app, WebActivity.class)
                .setData(Uri.parse("samrtlockb://login?mobile=13800000000&code=654321")));

        assertEquals("3.0", fromPage(page.bridge::getVersion));
        assertEquals("13800000000,654321", fromPage(page.bridge::getLoginParam));
        assertEquals(",", fromPage(page.bridge::getLoginParam));
    }

    @Test
    public void setLoginInfoKeepsUserAndClearLoginInfoDropsIt() throws Exception {
        open();
        fromPage(() -> page.bridge.setLoginInfo("token-1", "42", "13800000000", 7200L, "张三", "110101199003078888"));

        User user = AppManager.getInstance().getUser();
        assertEquals("token-1", user.getAccessToken());
        assertEquals("42", user.getMemberId());
        assertEquals("13800000000", user.getMobile());
        assertEquals("7200", user.getExpiresIn());
        assertEquals("张三", user.getRealName());
        assertEquals("110101199003078888", user.getIdentityCard());
        assertEquals("13800000000", PreferenceUtil.getSharedPreference(app, "phoneNum", ""));

        fromPage(page.bridge::clearLoginInfo);
        assertNull(AppManager.getInstance().getUser());
    }

    @Test
    public void setWifiJoinsNetworkAndRefusesEmptyName() throws Exception {
        open();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo joined = ShadowWifiInfo.newInstance();
        shadowOf(joined).setSSID("Hotel-301");
        shadowOf(wifi).setConnectionInfo(joined);

        fromPage(() -> page.bridge.setWIFI("Hotel-301", "12345678"));
        waitFor("the join", 5000, () -> "WIFI连接成功".equals(ShadowToast.getTextOfLatestToast()));
        List<WifiConfiguration> networks = wifi.getConfiguredNetworks();
        assertEquals(1, networks.size());
        assertEquals("\"Hotel-301\"", networks.get(0).SSID);
        assertEquals("\"12345678\"", networks.get(0).preSharedKey);
        assertEquals(networks.get(0).networkId, (int) shadowOf(wifi).getLastEnabledNetwork().first);

        fromPage(() -> page.bridge.setWIFI("", "12345678"));
        waitFor("the refusal", 2000, () -> "WIFI信息为空，无法连接".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, wifi.getConfiguredNetworks().size());
    }

    @Test
    public void reloginEventLogsPageInAndReloadEventReloadsIt() throws Exception {
        open();

        EventBus.getDefault().post(new WyfAutoReloginEvent("13800000000", "654321"));
        waitFor("the login call", 2000, () -> page.lastLoaded().startsWith("javascript:"));
        assertEquals("javascript:loginOperationForAndroid('13800000000','654321')", page.lastLoaded());

        EventBus.getDefault().post(new WyfReloadPage());
        waitFor("the reload", 2000, () -> page.web.getReloadInvocations() == 1);
    }

    @Test
    public void jsStringQuotesAllButAsciiLettersAndDigits() throws Exception {
        open();

        EventBus.getDefault().post(new WyfAutoReloginEvent("1');x('", "中\\\n😀"));
        waitFor("the login call", 2000, () -> page.lastLoaded().startsWith("javascript:"));

        assertEquals("javascript:loginOperationForAndroid('1\\u0027\\u0029\\u003bx\\u0028\\u0027',"
                + "'\\u4e2d\\u005c\\u000a\\ud83d\\ude00')", page.lastLoaded());
    }
}
