/*
 * Drives the console's tab pager from an ordered list of title and fragment pairs. Each position
 * reads the pair's first value as the tab title and its second as the page.
 */
package com.jalnoren.plugin.debugsystem.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Pair;

import java.util.List;

/**
 * Description : 控制台标签页,每项为标题和页面
 */
public class TabFragmentPageAdapter extends FragmentPagerAdapter {
    private List<Pair<String, Fragment>> fragments;

    public TabFragmentPageAdapter(FragmentManager fm, List<Pair<String, Fragment>> fragments) {
        super(fm);
        // The list is kept by reference. Its order defines tab order, and its size defines the
        // page count.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside the list throws, so getCount must match the list at all times.
        return fragments.get(position).second;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragments.get(position).first;
    }
}
