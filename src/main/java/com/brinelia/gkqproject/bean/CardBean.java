/*
 * Tab entry whose title, fixed in the constructor, is the text the tab layout shows for
 * card-number-and-password login.
 */
package com.brinelia.gkqproject.bean;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * 卡号密码登录tab
 */
public class CardBean implements CustomTabEntity {

    private String title;

    public CardBean(String title) {
        this.title = title;
    }

    @Override
    public String getTabTitle() {
        return title;
    }
}
