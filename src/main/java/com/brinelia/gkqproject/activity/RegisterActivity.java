/*
 * Sign-up screen, plus two helpers that the password-reset screen also uses. When it opens it
 * shows a picture captcha. The get-code button requests an SMS code with the phone number and
 * captcha text. The commit button registers with the phone number, password and SMS code, and
 * closes the screen when the reply has status 200. showCaptcha chains two requests and posts the
 * decoded picture back to the UI thread. answer turns every server reply into a toast and lets the
 * flow continue only on status 200.
 */
package com.brinelia.gkqproject.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.brinelia.gkqproject.R;
import com.brinelia.gkqproject.bean.BaseBean;
import com.brinelia.gkqproject.request.BaseRequest;
import com.brinelia.gkqproject.service.BaseService;
import com.brinelia.gkqproject.service.LoginService;
import com.brinelia.gkqproject.service.RegisterService;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.okhttplib.HttpInfo;
import com.okhttplib.callback.BaseCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 注册类
 */
public class RegisterActivity extends Activity implements View.OnClickListener {

    private EditText phoneView, captchaView, codeView, passwordView;//手机号、图形验证码、短信验证码、密码
    private RegisterService registerService = new RegisterService();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gkq_register_activity_layout_view);
        phoneView = findViewById(R.id.code_et_phone);
        captchaView = findViewById(R.id.code_et_captcha);
        codeView = findViewById(R.id.code_et_sms);
        passwordView = findViewById(R.id.code_et_password);
        findViewById(R.id.code_get_view).setOnClickListener(this);
        findViewById(R.id.register_commit_view).setOnClickListener(this);
        showCaptcha(this, (ImageView) findViewById(R.id.code_iv_captcha));
    }

    @Override
    public void onClick(View v) {
        // The text is trimmed, so surrounding spaces never reach the server. An empty field is
        // still sent, and the server's msg is what the user then sees.
        String phone = phoneView.getText().toString().trim();
        if (v.getId() == R.id.code_get_view) {
            // The continuation is null, so a successful reply only shows its toast and nothing
            // else happens.
            registerService.getRegisterPhoneCode(phone, captchaView.getText().toString().trim(), answer(this, null));
        } else if (v.getId() == R.id.register_commit_view) {
            // The arguments are sent in the order phone, password, SMS code. On status 200 the
            // screen closes.
            registerService.register(phone, passwordView.getText().toString().trim(), codeView.getText().toString().trim(), answer(this, new ILoginCallBack() {
                @Override
                public void onSuccess(String json) {
                    finish();
                }
            }));
        }
    }

    /**
     * 图形验证码：BaseRequest 保存校验密钥并给出图片地址，图片下载后显示在 imageView
     */
    static void showCaptcha(final Activity activity, final ImageView imageView) {
        BaseRequest.GetRequet(BaseService.URL_BASE + LoginService.GET_AUTH_CODE_API, null, new ILoginCallBack() {
            @Override
            public void onSuccess(String url) {
                // The url in the first reply is a path, so it is joined to URL_BASE. It is then
                // fetched with a new OkHttpClient whose enqueue callbacks run on OkHttp worker
                // threads, not the UI thread.
                new OkHttpClient().newCall(new Request.Builder().url(BaseService.URL_BASE + url).build()).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // decodeStream returns null for bytes that are not an image, and
                        // setImageBitmap(null) then leaves the view empty.
                        final Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                        // ImageView may only be touched on the UI thread, so the bitmap is handed
                        // over through runOnUiThread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageBitmap(bitmap);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 每次应答都提示服务端的msg（不是json时提示请求失败），status为200时再交给onOk
     */
    static BaseCallback answer(final Activity activity, final ILoginCallBack onOk) {
        return new BaseCallback() {
            @Override
            public void onSuccess(HttpInfo info) {
                BaseBean bean = null;
                try {
                    // Gson fills status and msg from the body. A body that is not JSON, such as an
                    // HTML page, throws JsonParseException and leaves bean null. An empty body
                    // makes fromJson return null, with the same effect.
                    bean = new Gson().fromJson(info.getRetDetail(), BaseBean.class);
                } catch (JsonParseException e) {
                    //不是json的应答按失败提示
                }
                // Every reply produces a toast, whether it succeeded or not, so callers need no
                // message of their own.
                Toast.makeText(activity, bean == null ? "请求失败" : bean.getMsg(), Toast.LENGTH_SHORT).show();
                // Example: a body of {"status":200,"msg":"ok"} with onOk set calls onOk with the
                // raw body text. Status 500, or a missing status (which reads as 0), stops here
                // after the toast.
                if (bean != null && bean.getStatus() == 200 && onOk != null) {
                    onOk.onSuccess(info.getRetDetail());
                }
            }

            @Override
            public void onFailure(HttpInfo info) {
                // Transport failures show okhttplib's retDetail text, and onOk is never called.
                Toast.makeText(activity, info.getRetDetail(), Toast.LENGTH_SHORT).show();
            }
        };
    }
}
