/*
 * Fills the window's content area with a GkzyFragment and hands it the extras of the Intent that
 * started this activity.
 */
package com.brinelia.gkqproject.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * 登录后的主页面，显示高考志愿服务页面
 */
public class CommonWebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, GkzyFragment.getInstance(getIntent().getExtras()))
                .commit();
    }
}
