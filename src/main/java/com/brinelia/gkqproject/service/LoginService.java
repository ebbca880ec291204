/*
 * Builds the password-recovery and logout requests against URL_BASE and hands them to
 * BaseService's async helpers. Recovery runs in order. getAuthCode fetches the graphic captcha.
 * getMessageCode posts the phone with the verify key obtained after the captcha check, to trigger
 * an SMS. getPassWordCode checks the SMS code to obtain a token. resetPassword posts that token
 * with the new password twice. The path constants are relative and become full URLs only when
 * joined to URL_BASE.
 */
package com.brinelia.gkqproject.service;

import android.util.Log;

import com.brinelia.gkqproject.configs.AppConfigs;
import com.okhttplib.HttpInfo;
import com.okhttplib.callback.BaseCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录、找回密码、退出
 */
public class LoginService extends BaseService {

    /**
     * 获取图形验证码
     */
    public static final String GET_AUTH_CODE_API = "/gkq/user/captcha?refresh";

    /**
     * 获得短信验证码
     */
    public static final String GET_MESSAGE_CODE_API = "/gkq/user/lost-password";

    /**
     * 校验短信验证码
     */
    public static final String GET_PASSWORD_CODE_API = "/gkq/user/lost-code";

    /**
     * 重置密码
     */
    public static final String RESET_PASSWORD_API = "/gkq/user/reset-password";


    /**
     * 登录
     */
    public static final String GET_LOGIN_APi = "/gkq/user/login";

    /**
     * 校园卡登录
     */
    public static final String GET_LOGIN_CARD_API = "/gkq/user/card-login";

    /**
     * 第三方登录
     */
    public static final String GET_LOGIN_OTHER_API = "/gkq/user/third-in";


    /**
     * 退出登录
     */
    public static final String LOGIN_OUT_API = "/gkq/user/out";


    /**
     * 获取图形验证码
     *
     * @param baseCallback
     */
    public void getAuthCode(BaseCallback baseCallback) {
        // The path already carries the refresh query, so no params are added.
        HttpInfo info = HttpInfo.Builder().setUrl(URL_BASE + GET_AUTH_CODE_API)
                .build();
        requestGet(info, baseCallback);
    }

    /**
     * 校验短信验证码
     *
     * @param phone 电话
     * @param code  手机验证码
     */
    public void getPassWordCode(String phone, String code, BaseCallback baseCallback) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("code", code);
        Log.i("#####","getpsd="+ AppConfigs.verification);
        // The X-Verification value is whatever BaseRequest.GetRequet last stored in
        // AppConfigs.verification, already Uri-encoded. A GET that returned that header must have
        // completed first.
        HttpInfo info = HttpInfo.Builder().setUrl(URL_BASE + GET_PASSWORD_CODE_API)
                .addParams(map)
                .addHead("X-Verification",AppConfigs.verification)
                .build();
        requestGet(info, baseCallback);
    }

    /**
     * 获取短信验证码
     *
     * @param phone 手机号
     * @param verify 校验密钥，由图形验证码校验后获得
     */
    public void getMessageCode(String phone, String verify, BaseCallback baseCallback) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("verify", verify);
        // Sent as a POST with only phone and verify; unlike the code check, it carries no
        // X-Verification header.
        HttpInfo info = HttpInfo.Builder().setUrl(URL_BASE + GET_MESSAGE_CODE_API).addParams(map).build();
        requestPost(info, baseCallback);
    }

    /**
     * 重置密码
     *
     * @param phone phone 手机号
     * @param token 短信校验密钥，由短信验证码校验后获取
     * @param password 密码
     * @param password2  密码确认
     */
    public void resetPassword(String phone,String password,String password2,String token,  BaseCallback baseCallback) {
        // token is the last parameter even though it is put second here, so callers pass password,
        // confirmation, then token.
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("token", token);
        map.put("password", password);
        map.put("password2",password2);

        HttpInfo info = HttpInfo.Builder().setUrl(URL_BASE + RESET_PASSWORD_API).addParams(map).build();
        requestPost(info, baseCallback);
    }

    /**
     * 退出登录
     */
    public void loginOut( BaseCallback baseCallback) {
        HttpInfo info = HttpInfo.Builder().setUrl(URL_BASE + LOGIN_OUT_API).build();
        requestGet(info, baseCallback);
    }

}
