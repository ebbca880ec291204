/*
 * Sends the app's login requests and one GET request through OkHttp, all asynchronously, and
 * reports results in two ways: the caller's ILoginCallBack and short toasts. OkHttp callbacks run
 * on its worker threads, so they do not show toasts themselves; they post a numeric code to the
 * shared static handler, which shows the matching text. The three login entry points differ only
 * in form field names and all pass through postKeyValueRequest, which on status 200 stores the
 * Authorization header and syncs it as a WebView cookie. The GET path records the X-Verification
 * header in AppConfigs and hands the JSON url field to the callback.
 */
package com.brinelia.gkqproject.request;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.brinelia.gkqproject.MyApplication;
import com.brinelia.gkqproject.activity.ILoginCallBack;
import com.brinelia.gkqproject.apputils.GkqAppUtils;
import com.brinelia.gkqproject.bean.BaseBean;
import com.brinelia.gkqproject.configs.AppConfigs;
import com.brinelia.gkqproject.service.BaseService;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.just.agentweb.AgentWebConfig;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseRequest {

    private  File file;
    /**
     * Shared by every request and created with no explicit Looper, so it delivers on the looper of
     * the thread that first loads this class. Codes: 0 shows the login-failed toast, 1 the
     * login-succeeded toast, 3 a URL-decoded server message, 4 a server message as sent.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Toast.makeText(MyApplication.getInstance(), "登录失败", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(MyApplication.getInstance(), "登录成功", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    String error = (String) msg.obj;
                    try {
                        // Code 3 carries a message that is URL-decoded first; if decoding throws,
                        // no toast is shown at all.
                        error = URLDecoder.decode(error, "UTF-8");
                        Toast.makeText(MyApplication.getInstance(), error, Toast.LENGTH_SHORT).show();
                    } catch (
                            UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    break;
                case 4:
                     error = (String) msg.obj;
                    Toast.makeText(MyApplication.getInstance(), error, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * get请求
     */
    public static void GetRequet(String Posturl, Map<String, String> params, final ILoginCallBack callBack) {
        // A new client is built for each call; a null or empty URL is replaced by a fixed default
        // before the query string built from params is appended.
        OkHttpClient client = new OkHttpClient();
        //定义一个请求的对象
        Request request = null;
        String postUrl = Posturl;
        if (TextUtils.isEmpty(Posturl)) {
            //如果是null或者为“”
            postUrl = "https://www.wanandroid.com/banner/json";
        }

        postUrl = appendParams(postUrl, params);
        request = new Request.Builder()
                .url(postUrl)
                .get()
                .build();

        //请求加入调度
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                mHandler.sendEmptyMessage(0);
                Log.e("TAG", "请求失败=" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The X-Verification header, when present and non-empty, is stored URI-encoded in
                // AppConfigs.verification before the body is read.
                String authorization = response.header("X-Verification");
                if (!TextUtils.isEmpty(authorization)) {
                    AppConfigs.verification= Uri.encode(authorization);
                    Log.i("#####","set="+  AppConfigs.verification);
                }

                String result = response.body().string();
                try {
                    JSONObject jo = new JSONObject(result);
                     // optString yields an empty string when the field is missing, so the callback
                     // still fires; only a body that is not a JSON object skips the callback and
                     // posts code 0 instead.
                     String  url = jo.optString("url");
                    Log.i("#####","pic==http://api.exam-portal.example"+url);
                    callBack.onSuccess(url);


                } catch (JSONException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(0);
                }
                Log.e("TAG", "请求成功=" + result);
            }
        });


    }


    /**
     * 拼接参数
     * @param Posturl
     * @param params
     * @return
     */
    private static String appendParams(String Posturl, Map<String, String> params) {
        // Builds "url?k1=v1&k2=v2&" and then drops the last character, which removes the trailing
        // '&', or the bare '?' when params is null or empty. Example: "a" with {q: "x y"} gives
        // "a?q=x%20y"; with no params it gives "a". Only values are encoded, keys go in as
        // written, and pair order follows the map's key iteration.
        StringBuilder sb = new StringBuilder();
        sb.append(Posturl +"?");
        if (params!=null && !params.isEmpty())
        {
            for (String key:params.keySet()){
                sb.append(key);
                sb.append("=");
                sb.append(Uri.encode(params.get(key)));
                sb.append("&");
            }

        }
        return sb.deleteCharAt(sb.length() - 1).toString();
    }

    /**
     * Third-party login (loginType 3): the two strings become open_id and access_token, and type
     * is sent as an extra form field.
     */
    public static void postOtherRequest(String Posturl, String open_id, String access_token, int type, ILoginCallBack callBack) {
        postKeyValueRequest(Posturl, open_id, access_token, type, 3,callBack);
    }

    /**
     * Phone login (loginType 1); type is not sent for this login type.
     */
    public static void postPhoneRequest(String Posturl, String mPhone, String mPassword,  ILoginCallBack callBack) {
        postKeyValueRequest(Posturl, mPhone, mPassword, 0, 1,callBack);
    }

    /**
     * Campus card login (loginType 2), sent as the card and pwd fields.
     */
    public static void postCardRequest(String Posturl, String mCard, String mPassword, ILoginCallBack callBack) {
        postKeyValueRequest(Posturl, mCard, mPassword, 0, 2, callBack);
    }

    /**
     * 验证吗为KeyValue类型的请求
     *
     * @param Posturl
     * @param k1      phone,card,open_id
     * @param v1      password,pwd access_token
     * @param type
     * @param loginType 1:手机登录，2：校园卡登录，3：第三方登录
     */
    public static void postKeyValueRequest(String Posturl, String k1, String v1, int type, int loginType, final ILoginCallBack callBack) {
        //定义一个请求的客户端请求
        OkHttpClient client = new OkHttpClient();
        // loginType picks the form field names used for k1 and v1; type is only added for
        // loginType 3.
        FormBody body = null;
        //创建一个FormBody
        if (loginType == 1) {
            //手机登录
            body = new FormBody.Builder()
                    .add("phone", k1)
                    .add("password", v1)
                    .build();
        } else if (loginType == 2) {
            //校园卡登录
            body = new FormBody.Builder()
                    .add("card", k1)
                    .add("pwd", v1)
                    .build();
        } else if (loginType == 3) {
            //第三方登录
            body = new FormBody.Builder()
                    .add("open_id", k1)
                    .add("access_token", v1)
                    .add("type", type + "")
                    .build();
        }


        // Posturl is a path relative to BaseService.URL_BASE; device brand, model and OS version
        // go along as headers.
        String loginapi = BaseService.URL_BASE + Posturl;
        Request request = new Request.Builder()
                .url(loginapi)
                .post(body)
                .addHeader("phoneFactory", GkqAppUtils.getDeviceBrand())
                .addHeader("phoneModeVersion", GkqAppUtils.getSystemModel())
                .addHeader("androidVersion", GkqAppUtils.getSystemVersion())
                
                .build();

        //请求加入调度
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                // A network failure only shows the failure toast; the callback is not called.
                mHandler.sendEmptyMessage(0);
                Log.e("TAG", "登录失败=" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String result = response.body().string();
                //处理
                BaseBean baseBean = null;
                try {
                    // A body Gson cannot parse leaves baseBean null, which falls through to the
                    // code 0 failure toast.
                    baseBean = new GsonBuilder().serializeNulls().create().fromJson(result, BaseBean.class);
                } catch (JsonParseException e) {
                    Log.e("TAG", "登录失败=" + e.getMessage());
                }
                if (baseBean != null) {
                    if (baseBean.getStatus() == 200) {
                        // On status 200 the Authorization header is URI-encoded once and used both
                        // for the stored token and as the android_upp cookie value, so pages
                        // loaded through AgentWeb carry the same token.
                        String authorization = response.header("Authorization");
                        //登陆成功
                        //保存token
                        if (!TextUtils.isEmpty(authorization)) {
                            new GkqAppUtils().putSpData(Uri.encode(authorization));
                            //同步cookie
                            String url = "android_upp=" + Uri.encode(authorization);
                            AgentWebConfig.syncCookie( "app.exam-portal.example", url);
                        }
                        Message message = new Message();
                        message.what = 1;
                        message.obj = result;
                        mHandler.sendMessage(message);
                        // onSuccess("1") is the only callback this method makes; every other
                        // outcome is reported through toasts alone.
                        callBack.onSuccess("1");
                        Log.e("TAG", "登录成功、=" + result);
                    } else if (baseBean.getStatus() == 500) {
                        Message message = new Message();
                        // Status 500 messages go through code 3, so they are URL-decoded before
                        // display.
                        message.what = 3;
                        message.obj = baseBean.getMsg();
                        mHandler.sendMessage(message);
                        Log.e("TAG", baseBean.getMsg());
                    } else {
                        Message message = new Message();
                        // Any other status shows the message as sent and then also queues the
                        // generic failure toast, giving two toasts.
                        message.what = 4;
                        message.obj = baseBean.getMsg();
                        mHandler.sendMessage(message);
                        mHandler.sendEmptyMessage(0);
                        Log.e("TAG", baseBean.getMsg());
                    }
                } else {
                    mHandler.sendEmptyMessage(0);
                }
            }
        });
    }

}
