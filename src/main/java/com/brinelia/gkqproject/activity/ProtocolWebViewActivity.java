/*
 * Shows the user agreement by loading BaseService.PROTOCOL_URL in an AgentWeb placed inside the
 * gkzy_linearlayout container of the gkzy_fragment_view layout.
 */
package com.brinelia.gkqproject.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brinelia.gkqproject.R;
import com.brinelia.gkqproject.service.BaseService;
import com.just.agentweb.AgentWeb;

/**
 * 用户协议页面
 */
public class ProtocolWebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gkzy_fragment_view);
        AgentWeb.with(this)
                .setAgentWebParent((ViewGroup) findViewById(R.id.gkzy_linearlayout), new LinearLayout.LayoutParams(-1, -1))
                .createAgentWeb()
                .ready()
                .go(BaseService.PROTOCOL_URL);
    }
}
