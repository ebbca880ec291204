// Stand-in for UMeng's sign-in SDK (a sign-in service, not rebuilt): no QQ or WeChat app is asked. Authorizing a
// platform always succeeds at once with an open id and access token made up for that authorization, kept in the
// app's SharedPreferences until it is deleted.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {
    private final SharedPreferences authorized;

    private UMShareAPI(Context context) {
        authorized = context.getSharedPreferences("umeng_auth", Context.MODE_PRIVATE);
    }

    public static UMShareAPI get(Context context) {
        return new UMShareAPI(context);
    }

    public boolean isAuthorize(Activity activity, SHARE_MEDIA platform) {
        return authorized.contains(platform.name());
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        String openId = UUID.randomUUID().toString().replace("-", "");
        authorized.edit().putString(platform.name(), openId).apply();
        Map<String, String> data = new HashMap<>();
        data.put("openid", openId);
        data.put("access_token", UUID.randomUUID().toString().replace("-", ""));
        listener.onComplete(platform, 0, data);
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        authorized.edit().remove(platform.name()).apply();
        listener.onComplete(platform, 1, null);
    }

    /** No other app is started here, so no result comes back. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
