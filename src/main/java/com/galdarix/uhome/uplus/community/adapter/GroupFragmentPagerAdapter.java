/*
 * Supplies a ViewPager with GroupCategorieFragment pages and their tab titles from two parallel
 * lists. The page count comes from the fragment list, so titles must have at least as many
 * entries, or getPageTitle throws.
 */
package com.galdarix.uhome.uplus.community.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.galdarix.uhome.uplus.community.fragment.GroupCategorieFragment;

import java.util.ArrayList;
import java.util.List;

public class GroupFragmentPagerAdapter extends FragmentPagerAdapter {
    /**
     * Tab titles, matched to fragments by index.
     */
    private final List<String> titles;
    private List<GroupCategorieFragment> groupFragmentList = new ArrayList<>();

    public GroupFragmentPagerAdapter(FragmentManager fm, List<String> titles, List<GroupCategorieFragment> groupFragmentList) {
        super(fm);
        this.titles = titles;
        this.groupFragmentList = groupFragmentList;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return groupFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return groupFragmentList.size();
    }

    @Override
    public long getItemId(int position) {
        super.getItemId(position);
        // Uses the fragment's hashCode as the item id, so a different fragment instance at the
        // same position gets a new id. The position-based id from super is used only when the list
        // is null or the position is out of range.
        return groupFragmentList != null && position < groupFragmentList.size() ? groupFragmentList.get(position).hashCode() : super.getItemId(position);
    }
}
