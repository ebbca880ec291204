/*
 * Embeds a web page in a fragment. Once the view exists, it builds an AgentWeb inside the parent
 * layout the subclass supplies, loads the subclass's URL, and then calls the two hook methods in
 * order. Subclasses provide the parent, the address and both hooks. mAgentWeb stays null until
 * onViewCreated has run.
 */
package com.brinelia.gkqproject.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.just.agentweb.AgentWeb;

/**
 * 内嵌网页的Fragment：子类给出网页的父布局和地址
 */
public abstract class BaseAgentWebFragment extends Fragment {

    protected AgentWeb mAgentWeb;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The values -1, -1 are MATCH_PARENT for width and height, so the page fills its parent.
        mAgentWeb = AgentWeb.with(getActivity())
                .setAgentWebParent(getAgentWebParent(), new LinearLayout.LayoutParams(-1, -1))
                .createAgentWeb()
                .ready()
                .go(getUrl());
        openH5Function();
        openH5ToNative();
    }

    protected abstract ViewGroup getAgentWebParent();

    protected abstract String getUrl();

    protected abstract void openH5Function();

    protected abstract void openH5ToNative();
}
