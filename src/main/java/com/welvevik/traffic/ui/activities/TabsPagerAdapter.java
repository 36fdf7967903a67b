/*
 * Links a TabHost and a ViewPager so each tab has one fragment page and selecting either one moves
 * the other. The constructor registers the adapter as the tab change listener, as the pager's
 * adapter and as its page change listener. addTab appends a TabInfo and a tab in the same call, so
 * list position and tab index stay aligned. Pages are built from the stored fragment class and
 * arguments.
 */
package com.welvevik.traffic.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;

import java.util.ArrayList;

public class TabsPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener {
    private final ArrayList tabs = new ArrayList();
    private final Context context;
    private final TabHost tabHost;

    private final ViewPager viewPager;

    public TabsPagerAdapter(FragmentActivity activity, TabHost tabHost, ViewPager pager) {
        super(activity.getSupportFragmentManager());

        this.context = activity;
        this.tabHost = tabHost;
        this.viewPager = pager;
        this.tabHost.setOnTabChangedListener(this);
        this.viewPager.setAdapter(this);
        this.viewPager.setOnPageChangeListener(this);
    }

    @Override
    public Fragment getItem(int position) {
        TabInfo info = (TabInfo) this.tabs.get(position);
        // The fragment is created by class name with that tab's arguments; for example, the second
        // tab added is position 1.
        return Fragment.instantiate(this.context, info.fragmentClass.getName(), info.arguments);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public void addTab(TabHost.TabSpec tabSpec, Class fragmentClass, Bundle args) {
        tabSpec.setContent(new PagerTabContentFactory(this.context));
        String tag = tabSpec.getTag();

        TabInfo info = new TabInfo(tag, fragmentClass, args);
        this.tabs.add(info);
        this.tabHost.addTab(tabSpec);
        // Tells the pager the page count changed, so the new page can be reached.
        notifyDataSetChanged();
    }

    @Override
    public void onPageSelected(int position) {
        // Keep the tab widget from taking focus while the current tab is switched
        TabWidget widget = this.tabHost.getTabWidget();
        int oldFocusability = widget.getDescendantFocusability();
        widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        this.tabHost.setCurrentTab(position);
        // The saved focusability is restored, so the block lasts only for the tab switch.
        widget.setDescendantFocusability(oldFocusability);
    }

    @Override
    public int getCount() {
        return this.tabs.size();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onTabChanged(String tabId) {
        int position = this.tabHost.getCurrentTab();
        // A page swipe sets the current tab, which calls back here and sets the pager to the page
        // it already shows.
        this.viewPager.setCurrentItem(position);
    }
}
