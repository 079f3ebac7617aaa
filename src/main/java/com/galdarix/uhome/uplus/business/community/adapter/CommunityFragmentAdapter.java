/*
 * Provides a two-page pager of community post lists: position 0 is HottestFragment and position 1
 * is NewestFragment, each titled from string resources. An analytics event is logged before either
 * fragment is created. mList is set from outside, and when the pager re-checks item positions it
 * pushes that list into the NewestFragment page.
 */
package com.galdarix.uhome.uplus.business.community.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.analytics.Analytics;
import com.galdarix.uhome.uplus.community.bean.CommunitiesBean;
import com.galdarix.uhome.uplus.business.community.fragment.BaseFragment;
import com.galdarix.uhome.uplus.business.community.fragment.HottestFragment;
import com.galdarix.uhome.uplus.business.community.fragment.NewestFragment;

import java.util.List;

public class CommunityFragmentAdapter extends FragmentPagerAdapter {
    private Context mContext;
    private java.util.List<CommunitiesBean> mList;
    private java.util.List<String> tagList;

    public CommunityFragmentAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.mContext = context;
    }

    @Override
    public android.support.v4.app.Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when no fragment exists yet for a position. So
        // each event is logged when its page is first created, not on every swipe.
        BaseFragment fragment;
        switch (position) {
            case 0:
                Analytics.onEvent(mContext, "1002100036");
                fragment = new HottestFragment();
                break;
            case 1:
                Analytics.onEvent(mContext, "1002100035");
                fragment = new NewestFragment();
                break;
            // getCount returns 2, so the pager asks only for positions 0 and 1.
            default:
                fragment = new HottestFragment();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        int titleID = 0;
        switch (position) {
            case 0:
                titleID = R.string.title_essence;
                break;
            case 1:
                titleID = R.string.title_new;
                break;
        }

        return mContext.getResources().getString(titleID);
    }

    public List<CommunitiesBean> getmList() {
        return mList;
    }

    /**
     * Only stores the reference. NewestFragment receives it the next time getItemPosition runs.
     */
    public void setmList(List<CommunitiesBean> mList) {
        this.mList = mList;
    }

    @Override
    public int getItemPosition(Object object) {
        // ViewPager calls this for each fragment after notifyDataSetChanged. That is when the
        // newest page receives mList.
        if (object instanceof NewestFragment) {
            ((NewestFragment) object).notifyNewestData(mList);
        }
        // The base method reports the position as unchanged, so the pager keeps the same fragment
        // instead of recreating it.
        return super.getItemPosition(object);
    }
}
