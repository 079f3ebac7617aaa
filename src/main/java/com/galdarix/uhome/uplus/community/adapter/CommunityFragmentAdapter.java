/*
 * Supplies the three pages of a tabbed community pager: position 0 builds a NewestFragment, 1 a
 * HottestFragment and 2 a GroupSquareFragment, and getPageTitle gives each a string-resource tab
 * title. FragmentPagerAdapter calls getItem only when it holds no fragment for a position. Because
 * of that, the analytics events for the first two tabs fire when their fragments are first
 * created, not on every swipe.
 */
package com.galdarix.uhome.uplus.community.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.galdarix.uhome.uplus.community.R;
import com.galdarix.uhome.uplus.community.bean.CommunitiesBean;
import com.galdarix.uhome.uplus.community.fragment.BaseFragment;
import com.galdarix.uhome.uplus.community.fragment.GroupSquareFragment;
import com.galdarix.uhome.uplus.community.fragment.HottestFragment;
import com.galdarix.uhome.uplus.community.fragment.NewestFragment;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;

import java.util.List;

public class CommunityFragmentAdapter extends FragmentPagerAdapter {

    /**
     * Used both for the analytics calls in getItem and for resolving tab title strings in
     * getPageTitle.
     */
    private Context context;
    private List<CommunitiesBean> list;

    public CommunityFragmentAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Each call builds a new fragment; the pager keeps and reuses it, so the switch runs once
        // per position while that fragment is retained.
        BaseFragment fragment = null;
        switch (position) {
            case 0:
                Analytics.onEvent(context, "1002100035");
                fragment = new NewestFragment();
                break;
            case 1:
                Analytics.onEvent(context, "1002100036");
                fragment = new HottestFragment();
                break;
            case 2:
                fragment = new GroupSquareFragment();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Fixes the valid positions at 0 to 2, matching the three cases in getItem and
        // getPageTitle.
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        int tabTxt = 0;
        switch (position) {
            case 0:
                tabTxt = R.string.title_new;
                break;
            case 1:
                tabTxt = R.string.title_essence;
                break;
            case 2:
                tabTxt = R.string.plaza;
                break;
        }
        return context.getResources().getString(tabTxt);
    }

    public List<CommunitiesBean> getList() {
        return list;
    }

    public void setList(List<CommunitiesBean> list) {
        this.list = list;
    }
}
