// Stand-in for okhttplib's OkHttpUtil (not served by any registry): sends HttpInfo requests with OkHttp.
// GET params go in the query string, POST params as a form body, heads as request headers.
package com.okhttplib;

import android.os.Handler;
import android.os.Looper;

import com.okhttplib.callback.BaseCallback;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtil {
    private static final OkHttpClient client = new OkHttpClient();

    public static OkHttpUtil Builder() {
        return new OkHttpUtil();
    }

    /** Nothing is cached here: every request goes to the server. */
    public OkHttpUtil setCacheType(int cacheType) {
        return this;
    }

    /**
     * The request tag is ignored in this stub, so nothing is cancelled through it; in okhttplib
     * the tag ties the requests to the lifecycle of the activity or fragment that sent them.
     */
    public OkHttpUtil build(Object requestTag) {
        return this;
    }

    public void doGetAsync(HttpInfo info, BaseCallback callback) {
        enqueue(info, request(info, false), callback);
    }

    public void doPostAsync(HttpInfo info, BaseCallback callback) {
        enqueue(info, request(info, true), callback);
    }

    public HttpInfo doPostSync(HttpInfo info) {
        try (Response response = client.newCall(request(info, true)).execute()) {
            info.retDetail = response.body().string();
        } catch (IOException e) {
            info.retDetail = e.getMessage();
        }
        return info;
    }

    private static Request request(HttpInfo info, boolean post) {
        Request.Builder builder = new Request.Builder();
        if (post) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> p : info.params.entrySet()) form.add(p.getKey(), p.getValue());
            builder.url(info.url).post(form.build());
        } else {
            HttpUrl.Builder url = HttpUrl.get(info.url).newBuilder();
            for (Map.Entry<String, String> p : info.params.entrySet()) url.addQueryParameter(p.getKey(), p.getValue());
            builder.url(url.build());
        }
        for (Map.Entry<String, String> h : info.heads.entrySet()) builder.addHeader(h.getKey(), h.getValue());
        return builder.build();
    }

    private static void enqueue(final HttpInfo info, Request request, final BaseCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                info.retDetail = e.getMessage();
                main.post(() -> callback.onFailure(info));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                info.retDetail = response.body().string();
                main.post(() -> {
                    if (response.isSuccessful()) callback.onSuccess(info);
                    else callback.onFailure(info);
                });
            }
        });
    }
}
