/*
 * Robolectric tests of the screens reached from login: the main service page, the agreement page,
 * sign-up and password reset, all run against the local API server. The helpers wait for the
 * captcha picture, type the captcha the server issued for the key held in AppConfigs.verification,
 * and copy the SMS code the server recorded for the phone number. This lets each flow run end to
 * end with real values.
 */
package com.brinelia.gkqproject.activity;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.brinelia.gkqproject.R;
import com.brinelia.gkqproject.configs.AppConfigs;
import com.brinelia.gkqproject.service.BaseService;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScreensTest extends StartedApp {

    private static String loadedUrl(Activity activity) {
        ViewGroup parent = activity.findViewById(R.id.gkzy_linearlayout);
        // Treats the first child of gkzy_linearlayout as the WebView and returns the last URL its
        // shadow saw loaded.
        return shadowOf((WebView) parent.getChildAt(0)).getLastLoadedUrl();
    }

    /** Waits for the captcha picture and asks for an SMS code with the captcha text, by default the one shown. */
    private void askSmsCode(Activity activity, String phone, String captcha) throws Exception {
        ImageView picture = activity.findViewById(R.id.code_iv_captcha);
        waitFor(() -> picture.getDrawable() != null);
        // A width of 120 shows that the fetched picture was actually decoded and set, not merely
        // that some drawable is present.
        assertEquals(120, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
        type(activity, R.id.code_et_phone, phone);
        // Passing null types the correct captcha, looked up by the verification key the app
        // stored. Any other string, such as a wrong guess, is typed as given.
        type(activity, R.id.code_et_captcha, captcha != null ? captcha : server.captchas.get(AppConfigs.verification));
        tap(activity, R.id.code_get_view);
    }

    private void enterSmsCode(Activity activity, String phone) throws Exception {
        askSmsCode(activity, phone, null);
        // The test waits for the code-sent toast so the server has recorded the code before
        // smsCodes is read.
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        type(activity, R.id.code_et_sms, server.smsCodes.get(phone));
    }

    @Test
    public void mainScreenShowsServicePage() throws Exception {
        loginByPhone("13800000002", "pass456");
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        CommonWebViewActivity main = opened(CommonWebViewActivity.class);
        // The main screen must hold the GkzyFragment in its content area.
        assertTrue(main.getFragmentManager().findFragmentById(android.R.id.content) instanceof GkzyFragment);
        assertEquals("http://app.example/service.html", loadedUrl(main));
    }

    @Test
    public void agreementTextOpensAgreementPage() {
        tap(login, R.id.register_protocol_context);
        assertEquals(BaseService.PROTOCOL_URL, loadedUrl(opened(ProtocolWebViewActivity.class)));
    }

    @Test
    public void registerThenLogin() throws Exception {
        tap(login, R.id.login_to_register_view);
        RegisterActivity register = opened(RegisterActivity.class);
        enterSmsCode(register, "13900000009");
        type(register, R.id.code_et_password, "newpass1");
        tap(register, R.id.register_commit_view);
        // Sign-up ends by finishing the screen, after which the new account must be able to log
        // in.
        waitFor(register::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        loginByPhone("13900000009", "newpass1");
        waitFor(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void wrongCaptchaOrErrorPageSendsNoSmsCode() throws Exception {
        tap(login, R.id.login_to_register_view);
        RegisterActivity register = opened(RegisterActivity.class);
        askSmsCode(register, "13900000009", "0000");
        // The server refuses a wrong captcha and must record no SMS code. After that, an HTML
        // reply must give the generic request-failed toast.
        waitFor(() -> "图形验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.smsCodes.isEmpty());
        serveErrorPage();
        tap(register, R.id.code_get_view);
        waitFor(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void forgottenPasswordIsReset() throws Exception {
        tap(login, R.id.login_tv_forget_psd_view);
        ForgetPasswordActivity forget = opened(ForgetPasswordActivity.class);
        enterSmsCode(forget, "13800000001");
        type(forget, R.id.code_et_password, "fresh99");
        type(forget, R.id.forget_et_password2, "fresh98");
        tap(forget, R.id.forget_commit_view);
        // Mismatched passwords are refused by the server, and the screen stays open.
        waitFor(() -> "两次输入的密码不一致".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(forget.isFinishing());

        // The code step is repeated before the second try. Only the confirm field is corrected,
        // and the new password field keeps fresh99.
        enterSmsCode(forget, "13800000001");
        type(forget, R.id.forget_et_password2, "fresh99");
        tap(forget, R.id.forget_commit_view);
        waitFor(forget::isFinishing);
        // The old password must now fail and the new one must succeed.
        loginByPhone("13800000001", "abc123");
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        loginByPhone("13800000001", "fresh99");
        waitFor(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
