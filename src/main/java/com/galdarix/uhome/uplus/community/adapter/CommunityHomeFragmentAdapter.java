/*
 * Builds the two pages of a group's home pager: position 0 is a HomeAllFragment and position 1 an
 * EssenceFragment. Each is handed the group id given to the constructor, under the argument key
 * "groupId". getPageTitle resolves a matching string resource for each tab through the stored
 * context.
 */
package com.galdarix.uhome.uplus.community.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.galdarix.uhome.uplus.community.R;
import com.galdarix.uhome.uplus.community.fragment.BaseFragment;
import com.galdarix.uhome.uplus.community.fragment.EssenceFragment;
import com.galdarix.uhome.uplus.community.fragment.HomeAllFragment;

public class CommunityHomeFragmentAdapter extends FragmentPagerAdapter {
    private Context context;
    private String groupId;

    public CommunityHomeFragmentAdapter(String groupId, Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
        this.groupId = groupId;
    }

    @Override
    public Fragment getItem(int position) {
        // A fresh Bundle on each call, set on the new fragment right after construction; fragment
        // arguments have to be set before the fragment is attached.
        Bundle bundle = new Bundle();
        BaseFragment fragment = null;
        switch (position) {
            case 0:
                fragment = new HomeAllFragment();
                bundle.putString("groupId", groupId);
                fragment.setArguments(bundle);
                break;
            case 1:
                fragment = new EssenceFragment();
                bundle.putString("groupId", groupId);
                fragment.setArguments(bundle);
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Must match the number of cases in getItem and getPageTitle; the pager only asks for
        // positions 0 and 1.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        int tabTxt = 0;
        switch (position) {
            case 0:
                tabTxt = R.string.title_home_all;
                break;
            case 1:
                tabTxt = R.string.title_home_essence;
                break;
        }
        return context.getResources().getString(tabTxt);
    }
}
