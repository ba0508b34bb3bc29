/*
 * Pager adapter that builds one RecommandFragment per reply group and caches it by position, so
 * repeated getItem calls for a page return the same fragment. The page count comes from the reply
 * list, and is zero when the list is null.
 */
package com.zalmevik.hiphone.base.ui.recommand;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zalmevik.appstore.sdk.bean.mobile.MobileAppListReply;

import java.util.ArrayList;

public class RecoFragmentAdapter extends FragmentPagerAdapter {

    private final ArrayList<MobileAppListReply> mMobleReplyList;
    private ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>();

    public RecoFragmentAdapter(FragmentManager fm, ArrayList<MobileAppListReply> mobileAppListReplyList) {
        super(fm);
        mMobleReplyList = mobileAppListReplyList;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        if (mFragmentList.size() > position && mFragmentList.get(position) != null) {
            fragment = mFragmentList.get(position);
        } else {
            fragment = RecommandFragment.newInstance(position, mMobleReplyList.get(position));
            // Pads the cache with nulls so that set works. For example, a first request for
            // position 2 on an empty cache adds three nulls, then fills slot 2.
            while (mFragmentList.size() <= position) {
                mFragmentList.add(null);
            }
            mFragmentList.set(position, fragment);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return null != mMobleReplyList ? mMobleReplyList.size() : 0;
    }
}
