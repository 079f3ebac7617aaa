/*
 * Provides a one-page pager whose only page is a HomeAllFragment built for the group id given to
 * the constructor and titled from title_home_all.
 */
package com.galdarix.uhome.uplus.business.community.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.community.fragment.HomeAllFragment;

/**
 * Description: 小区的来回左右滑动的adapter
 */

public class CommunityHomeFragmentAdapter extends FragmentPagerAdapter {
    private Context mContext;
    private String mGroupId;

    public CommunityHomeFragmentAdapter(String groupID, Context context, FragmentManager fm) {
        super(fm);
        this.mContext = context;
        mGroupId = groupID;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                // The group id is fixed at construction. FragmentPagerAdapter reuses the fragment
                // it has already created, so this runs once per pager.
                fragment = new HomeAllFragment(mGroupId);
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // With a count of 1, the pager asks getItem and getPageTitle only for position 0.
        return 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        int titleID = 0;
        switch (position) {
            case 0:
                titleID = R.string.title_home_all;
                break;
        }

        return mContext.getResources().getString(titleID);
    }
}
