/*
 * Builds the two registration requests against URL_BASE. getRegisterPhoneCode requests the SMS
 * code with a GET carrying the phone, key as the code param, and the X-Verification value stored
 * by BaseRequest.GetRequet. register then posts phone, password and the received code as sms_code,
 * with the device headers used for login.
 */
package com.brinelia.gkqproject.service;

import android.util.Log;

import com.brinelia.gkqproject.apputils.GkqAppUtils;
import com.brinelia.gkqproject.configs.AppConfigs;
import com.okhttplib.HttpInfo;
import com.okhttplib.callback.BaseCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * application 注册相关
 */
public class RegisterService extends BaseService {


    /**
     * 注册
     */
    public static final String GET_REGISTER_API = "/gkq/user/register";

    /**
     * 获取手机验证码
     */
    public static final String GET_AUTH_CODE_API = "/gkq/user/sms-code";


    /**
     * 注册
     *
     * @param mPhone
     * @param password
     * @param code
     * @param baseCallback
     */
    public void register(String mPhone, String password, String code, BaseCallback baseCallback) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", mPhone);
        map.put("password", password);
        map.put("sms_code", code);
        // These three device headers match the ones BaseRequest.postKeyValueRequest adds to login
        // requests.
        Map<String, String> map2 = new HashMap<>();
        map2.put("phoneFactory", GkqAppUtils.getDeviceBrand());
        map2.put("phoneModeVersion", GkqAppUtils.getSystemModel());
        map2.put("androidVersion", GkqAppUtils.getSystemVersion());

        HttpInfo info = HttpInfo.Builder().setUrl(URL_BASE + GET_REGISTER_API).addParams(map).addHeads(map2).build();
        requestPost(info, baseCallback);
    }


    /**
     * 获取手机验证码
     *
     * @param mPhone
     * @param key
     * @param baseCallback
     */
    public void getRegisterPhoneCode(String mPhone, String key, BaseCallback baseCallback) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", mPhone);
        // key is sent under the field name code.
        map.put("code", key);
        Log.i("#####","getRegister="+ AppConfigs.verification);
        HttpInfo info = HttpInfo.Builder().setUrl(URL_BASE + GET_AUTH_CODE_API).addParams(map).addHead("X-Verification",AppConfigs.verification).build();
        requestGet(info, baseCallback);
    }
}
