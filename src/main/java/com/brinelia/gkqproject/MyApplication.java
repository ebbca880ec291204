/*
 * Keeps the running Application in a static field so code without a Context can still reach one
 * through getInstance, which returns null until onCreate has run.
 */
package com.brinelia.gkqproject;

import android.app.Application;

/**
 * 应用入口，供无界面代码取得 Context
 */
public class MyApplication extends Application {

    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
