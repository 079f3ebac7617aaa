/*
 * Supplies two fixed fragments to a tabbed pager, returning the first for position 0 and the
 * second for position 1. Both fragments are created by the caller and held for the adapter's
 * lifetime.
 */
package com.galdarix.uhome.hcamera.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * TabFragmentAdapter
 */
public final class TabFragmentAdapter extends FragmentPagerAdapter {

    private Fragment secondFragment;
    private Fragment firstFragment;

    public TabFragmentAdapter(FragmentManager fragmentManager, Fragment first, Fragment second) {
        super(fragmentManager);
        secondFragment = second;
        firstFragment = first;
    }

    /**
     * 获取总个数
     */
    @Override
    public int getCount() {
        // Fixed at two pages, matching the two cases in getItem; any other position returns null
        // there.
        return 2;
    }

    /**
     * 获取界面
     */
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return firstFragment;
            case 1:
                return secondFragment;
            default:
                return null;
        }
    }
}
