package com.zalmevik.hiphone.base.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 首页各个tab页面
 */
public class MainPageViewPageAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public MainPageViewPageAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the prebuilt instance from the list shared with MainPageActivity, never a new
        // fragment.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list yields zero pages.
        return fragments != null ? fragments.size() : 0;
    }
}
