/*
 * Shows a web page inside a fragment. It inflates its own layout and gives the base class a
 * container from that layout to hold the web view. getUrl supplies the fixed page address.
 */
package com.brinelia.gkqproject.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinelia.gkqproject.R;

/**
 * 高考志愿服务页面
 */
public class GkzyFragment extends BaseAgentWebFragment {


    private ViewGroup mViewGroup;


    /**
     * A null bundle leaves the arguments unset, which gives the same result as createInstance.
     */
    public static GkzyFragment getInstance(Bundle bundle) {
        GkzyFragment fragment = new GkzyFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    public static GkzyFragment createInstance() {
        return new GkzyFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // This is kept in a field because getAgentWebParent searches it, so that lookup only works
        // after this method has run.
        mViewGroup = (ViewGroup) inflater.inflate(R.layout.gkzy_fragment_view, container, false);
        return mViewGroup;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);


    }


    public void initView(View view) {

    }

    @Override
    protected ViewGroup getAgentWebParent() {
        return  mViewGroup.findViewById(R.id.gkzy_linearlayout);
    }

    @Override
    protected String getUrl() {
        return  "http://app.example/service.html";
    }

    @Override
    protected void openH5Function() {

    }

    @Override
    protected void openH5ToNative() {

    }
}
