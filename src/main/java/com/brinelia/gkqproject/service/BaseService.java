/*
 * Holds the server base address and three request helpers that LoginService and RegisterService
 * call with a prebuilt HttpInfo. Each helper builds a new OkHttpUtil with cache type 1, bound to
 * this service instance. The two async helpers report through baseCallback, while requestPostSync
 * blocks the calling thread and returns the HttpInfo.
 */
package com.brinelia.gkqproject.service;

import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.BaseCallback;

/**
 * 基础服务
 */
public class BaseService {


    /**
     * Not final: every service URL and BaseRequest.postKeyValueRequest prepend it, so reassigning
     * it redirects all of them.
     */
    public static String URL_BASE = "https://api.exam-portal.example";

    /**
     * 用户协议页面
     */
    public static final String PROTOCOL_URL = "http://app.example/protocol.html";


    /**
     * Get请求
     *
     * @param httpInfo
     * @param baseCallback
     */
    public void requestGet(HttpInfo httpInfo, BaseCallback baseCallback) {
        OkHttpUtil.Builder().setCacheType(1).build(this)
                .doGetAsync(httpInfo, baseCallback);
    }

    /**
     * Post请求
     *
     * @param httpInfo
     * @param baseCallback
     */
    public void requestPost(HttpInfo httpInfo, BaseCallback baseCallback) {
        OkHttpUtil.Builder().setCacheType(1).build(this)
                .doPostAsync(httpInfo, baseCallback);
    }

    /**
     * Post请求
     *
     * @param httpInfo
     */
    public HttpInfo requestPostSync(HttpInfo httpInfo) {
        return OkHttpUtil.Builder().setCacheType(1).build(this)
                .doPostSync(httpInfo);
    }
}
