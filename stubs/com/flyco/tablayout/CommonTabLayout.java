// Stand-in for FlycoTabLayout's CommonTabLayout (not served by any registry): a row with a title view per tab.
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class CommonTabLayout extends LinearLayout {
    private OnTabSelectListener listener;
    private int currentTab;

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * An empty list just leaves an empty row in this stub, unlike FlycoTabLayout, which throws
     * IllegalStateException for a null or empty list; a null list fails here at tabs.size()
     * instead.
     */
    public void setTabData(ArrayList<CustomTabEntity> tabs) {
        removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            final int position = i;
            TextView title = new TextView(getContext());
            title.setText(tabs.get(i).getTabTitle());
            title.setPadding(16, 16, 16, 16);
            title.setOnClickListener(v -> {
                if (position == currentTab) {
                    if (listener != null) listener.onTabReselect(position);
                } else {
                    setCurrentTab(position);
                    if (listener != null) listener.onTabSelect(position);
                }
            });
            addView(title);
        }
        setCurrentTab(currentTab);
    }

    public TextView getTitleView(int tab) {
        return (TextView) getChildAt(tab);
    }

    /** Selects a tab without telling the listener. */
    public void setCurrentTab(int tab) {
        currentTab = tab;
        for (int i = 0; i < getChildCount(); i++) {
            getTitleView(i).setTextColor(i == tab ? 0xff212121 : 0xff9e9e9e);
        }
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }
}
