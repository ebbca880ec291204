/*
 * Tab entry whose title, fixed in the constructor, is the text the tab layout shows for
 * phone-number login.
 */
package com.brinelia.gkqproject.bean;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * 手机号登录tab
 */
public class PhoneBean implements CustomTabEntity {

    private String title;

    public PhoneBean(String title) {
        this.title = title;
    }

    @Override
    public String getTabTitle() {
        return title;
    }
}
