/*
 * Robolectric tests that drive the login activity opened by StartedApp through its views only:
 * they type into fields, switch tabs, toggle the agreement and tap commit or the WeChat button,
 * against the local ApiServer. Each test then checks the outcome the user would see: the latest
 * toast, the token saved in the "gkq" preferences, the cookie, the next started activity and
 * whether the login activity is finishing. Network answers arrive on other threads, so every check
 * that follows a request waits in waitFor first.
 */
package com.brinelia.gkqproject.activity;

import android.view.View;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.brinelia.gkqproject.R;
import com.flyco.tablayout.CommonTabLayout;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends StartedApp {

    /**
     * Position 0 is the phone tab and position 1 is the card tab, as startShowsPhoneTab shows.
     */
    private TextView tab(int position) {
        return ((CommonTabLayout) login.findViewById(R.id.login_tabLayout_view)).getTitleView(position);
    }

    private int visibility(int id) {
        return login.findViewById(id).getVisibility();
    }

    @Test
    public void startShowsPhoneTab() {
        assertEquals("手机号登录", tab(0).getText().toString());
        assertEquals("卡号密码登录", tab(1).getText().toString());
        // The selected tab title is drawn at 22 and the others at 15, and
        // formRulesComeBeforeAnyRequest checks that the 22 moves to tab 1 on switching.
        assertEquals(22f, tab(0).getTextSize(), 0);
        assertEquals(15f, tab(1).getTextSize(), 0);
        assertEquals(View.VISIBLE, visibility(R.id.login_phone_root_view));
        assertEquals(View.GONE, visibility(R.id.login_card_root_view));
        assertEquals(View.VISIBLE, visibility(R.id.login_flow_view));
        assertEquals(View.GONE, visibility(R.id.weibo_login_view));
    }

    @Test
    public void phoneLoginSavesTokenAndOpensMainScreen() throws Exception {
        loginByPhone("13800000001", "abc123");
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        String token = app.getSharedPreferences("gkq", 0).getString("token", null);
        // The cookie must carry the same token that was saved in the "gkq" preferences, so both
        // stores are checked against one value.
        assertTrue(CookieManager.getInstance().getCookie("app.exam-portal.example").contains("android_upp=" + token));
        assertEquals(CommonWebViewActivity.class.getName(), shadowOf(app).peekNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        loginByPhone("13800000001", "wrong");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).peekNextStartedActivity());
        assertNull(app.getSharedPreferences("gkq", 0).getString("token", null));
    }

    @Test
    public void noConnectionOrErrorPageFailsLogin() throws Exception {
        // Two failures are tested in turn: with the server stopped the connection fails, and
        // serveErrorPage then answers with HTML and status 200; both must give "登录失败".
        server.stop();
        loginByPhone("13800000001", "abc123");
        waitFor(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
        // Without this reset, the second wait would pass at once on the toast left by the first
        // failure.
        ShadowToast.reset();
        serveErrorPage();
        // The typed fields and the ticked agreement remain from the first attempt, so a tap alone
        // resends the request.
        tap(login, R.id.login_commit_view);
        waitFor(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void cardLogin() throws Exception {
        // The agreement is ticked before switching tabs, since loginByPhone covers only the phone
        // tab.
        tap(login, R.id.register_protocol_view);
        tab(1).performClick();
        type(login, R.id.login_card_et_view_phone, "2020000001");
        type(login, R.id.login_card_et_password, "wrong");
        tap(login, R.id.login_commit_view);
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused password must not block a retry on the same screen.
        type(login, R.id.login_card_et_password, "card123");
        tap(login, R.id.login_commit_view);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertTrue(login.isFinishing());
    }

    @Test
    public void formRulesComeBeforeAnyRequest() throws Exception {
        // The empty-field check runs before the agreement check, because the agreement is still
        // unticked here.
        tap(login, R.id.login_commit_view);
        assertEquals("账号或者密码不可以为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_et_view_phone, "13800000001");
        assertEquals(View.VISIBLE, visibility(R.id.login_flow_view));
        type(login, R.id.login_et_password, "abc123");
        // The flow view hides only once both phone and password hold text.
        assertEquals(View.GONE, visibility(R.id.login_flow_view));
        tap(login, R.id.login_commit_view);
        assertEquals("请同意条款和隐私权限", ShadowToast.getTextOfLatestToast());

        tab(1).performClick();
        assertEquals(22f, tab(1).getTextSize(), 0);
        assertEquals(View.VISIBLE, visibility(R.id.login_card_root_view));
        assertEquals(View.VISIBLE, visibility(R.id.login_flow_view));
        tap(login, R.id.login_commit_view);
        assertEquals("卡号或者密码不可以为空", ShadowToast.getTextOfLatestToast());

        assertEquals(R.drawable.select_register_view, agreementIcon());
        tap(login, R.id.register_protocol_view);
        assertEquals(R.drawable.gkq_1, agreementIcon());
        tap(login, R.id.register_protocol_view);
        assertEquals(R.drawable.select_register_view, agreementIcon());

        // The short sleep and idle let any late answer land, proving that none of the refused taps
        // led to a new screen.
        Thread.sleep(200);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).peekNextStartedActivity());
        tap(login, R.id.login_iv_view);
        assertTrue(login.isFinishing());
    }

    @Test
    public void weChatSignIn() throws Exception {
        tap(login, R.id.wx_login_view);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // The server keys each third-party binding as "2:" followed by the open id that UMShareAPI
        // stored under WEIXIN.
        assertTrue(server.thirdParty.containsKey("2:" + app.getSharedPreferences("umeng_auth", 0).getString("WEIXIN", null)));
    }

    @Test
    public void tapOnAuthorizedPlatformRevokes() throws Exception {
        tap(login, R.id.wx_login_view);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The first sign-in's start is cleared so that the final null check sees only starts
        // caused by the second tap.
        shadowOf(app).clearNextStartedActivities();
        // launch builds a new activity while the WEIXIN authorization stays in preferences, so the
        // next tap revokes it instead of signing in again.
        launch();
        tap(login, R.id.wx_login_view);
        Thread.sleep(200);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(UMShareAPI.get(app).isAuthorize(login, SHARE_MEDIA.WEIXIN));
        assertEquals(1, server.thirdParty.size());
        assertNull(shadowOf(app).peekNextStartedActivity());
    }
}
