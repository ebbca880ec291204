/*
 * Password reset screen. When it opens it loads a picture captcha. The get-code button asks for an
 * SMS code using the phone number and the captcha text. The commit button trades the SMS code for
 * a reset token and then resets the password with that token. Each server reply goes through
 * RegisterActivity.answer, which shows a toast and continues only on status 200, so the screen
 * closes only after both steps succeed.
 */
package com.brinelia.gkqproject.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.brinelia.gkqproject.R;
import com.brinelia.gkqproject.service.LoginService;
import com.google.gson.JsonParser;

/**
 * 忘记密码类
 */
public class ForgetPasswordActivity extends Activity implements View.OnClickListener {

    private EditText phoneView, captchaView, codeView, passwordView, password2View;//手机号、图形验证码、短信验证码、新密码、确认密码
    /**
     * This one LoginService instance serves the code request and both chained reset calls.
     */
    private LoginService loginService = new LoginService();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gkq_forget_activity_layout_view);
        phoneView = findViewById(R.id.code_et_phone);
        captchaView = findViewById(R.id.code_et_captcha);
        codeView = findViewById(R.id.code_et_sms);
        passwordView = findViewById(R.id.code_et_password);
        password2View = findViewById(R.id.forget_et_password2);
        findViewById(R.id.code_get_view).setOnClickListener(this);
        findViewById(R.id.forget_commit_view).setOnClickListener(this);
        RegisterActivity.showCaptcha(this, (ImageView) findViewById(R.id.code_iv_captcha));
    }

    @Override
    public void onClick(View v) {
        // Declared final so the nested callbacks can read it. It is read once per tap, so the
        // reset uses the phone number as it was when commit was tapped.
        final String phone = phoneView.getText().toString().trim();
        if (v.getId() == R.id.code_get_view) {
            loginService.getMessageCode(phone, captchaView.getText().toString().trim(), RegisterActivity.answer(this, null));
        } else if (v.getId() == R.id.forget_commit_view) {
            //先用短信验证码换取重置token，再重置密码
            loginService.getPassWordCode(phone, codeView.getText().toString().trim(), RegisterActivity.answer(this, new ILoginCallBack() {
                @Override
                public void onSuccess(String json) {
                    // Reached only when the first reply had status 200. The token field of that
                    // JSON reply is passed on to the reset call.
                    String token = JsonParser.parseString(json).getAsJsonObject().get("token").getAsString();
                    // Both password fields are sent exactly as typed, with no comparison here. If
                    // the server rejects a mismatch, its msg reaches the user as the toast.
                    loginService.resetPassword(phone, passwordView.getText().toString().trim(), password2View.getText().toString().trim(), token,
                            RegisterActivity.answer(ForgetPasswordActivity.this, new ILoginCallBack() {
                                @Override
                                public void onSuccess(String json) {
                                    // The screen closes only after the reset reply passes the
                                    // status-200 check.
                                    finish();
                                }
                            }));
                }
            }));
        }
    }
}
