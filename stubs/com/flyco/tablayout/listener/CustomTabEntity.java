// Stand-in for FlycoTabLayout (not served by any registry): a tab's data, as CommonTabLayout reads it.
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();
}
