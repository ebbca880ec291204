/*
 * Provides static getters for the device brand, model and Android release, taken from Build.
 * putSpData is an instance method that stores the login token under the key token in the private
 * gkq preferences file.
 */
package com.brinelia.gkqproject.apputils;

import android.content.Context;
import android.os.Build;

import com.brinelia.gkqproject.MyApplication;

/**
 * 设备信息与本地存储
 */
public class GkqAppUtils {

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 保存登录token
     */
    public void putSpData(String token) {
        // Needs MyApplication.onCreate to have run so getInstance is not null. apply writes the
        // file in the background.
        MyApplication.getInstance().getSharedPreferences("gkq", Context.MODE_PRIVATE)
                .edit().putString("token", token).apply();
    }
}
