/*
 * Keeps its own copy of the room fragments and serves them by position to the base pager adapter,
 * which calls getItem only when no fragment is already tagged for that position.
 */
package com.galdarix.uhome.uplus.device.wholescene.air;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import com.galdarix.uhome.uplus.device.wholescene.widget.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a whole-house detail screen, one room fragment each; the tab strip takes each page's
 * title from its fragment.
 */
public class LocationAdapter extends FragmentPagerAdapter {

    private final List<BaseFragment> fragments = new ArrayList<>();

    public LocationAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Copies the list, so later changes to the caller's list do not reach the pager; null leaves
     * zero pages.
     */
    public void setData(List<BaseFragment> list) {
        fragments.clear();
        if (list != null) {
            fragments.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragments.get(position).getTitle();
    }
}
