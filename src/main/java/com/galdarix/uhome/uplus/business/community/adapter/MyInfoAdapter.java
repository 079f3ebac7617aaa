/*
 * Supplies a three-page pager of a user's posts, comments and groups, building a new fragment
 * whenever one is requested and passing it the user id under the "userId" key. getItem and
 * getPageTitle use the same order of positions, 0 to 2, so each title matches its fragment.
 */
package com.galdarix.uhome.uplus.business.community.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.community.fragment.BaseFragment;
import com.galdarix.uhome.uplus.business.community.fragment.MyCommentFragment;
import com.galdarix.uhome.uplus.business.community.fragment.MyGroupFragment;
import com.galdarix.uhome.uplus.business.community.fragment.MyReleaseFragment;

public class MyInfoAdapter extends FragmentPagerAdapter {

    private Context mContext;
    private String mUserId;

    /**
     * Only the user id is kept. getItem copies it into a new Bundle on each call, so every
     * fragment gets its own arguments.
     */
    public MyInfoAdapter(FragmentManager fm, Context context, String UserId) {
        super(fm);
        mContext = context;
        mUserId = UserId;
    }

    @Override
    public Fragment getItem(int position) {
        BaseFragment baseFragment;
        Bundle bundle = new Bundle();
        bundle.putString("userId", mUserId);
        switch (position) {
            case 0:
                baseFragment = new MyReleaseFragment();
                baseFragment.setArguments(bundle);
                break;
            case 1:
                baseFragment = new MyCommentFragment();
                baseFragment.setArguments(bundle);
                break;
            case 2:
                baseFragment = new MyGroupFragment();
                baseFragment.setArguments(bundle);
                break;
            // Pager positions are capped at 2 by getCount. This branch returns a group fragment
            // without the userId bundle.
            default:
                baseFragment = new MyGroupFragment();
                break;
        }
        return baseFragment;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        int pageTitle = 0;
        switch (position) {
            case 0:
                pageTitle = R.string.title_myinfo_release;
                break;
            case 1:
                pageTitle = R.string.title_myinfo_comment;
                break;
            case 2:
                pageTitle = R.string.title_myinfo_group;
                break;
        }
        // The id chosen above is resolved through the app's resources, so the titles follow the
        // device language.
        return mContext.getResources().getString(pageTitle);
    }
}
