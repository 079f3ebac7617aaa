/*
 * Serves the virtual screen's fragments by position from its own copy of the list; getPageTitle is
 * not overridden, so PagerAdapter's default null title is returned.
 */
package com.galdarix.uhome.uplus.device.wholescene.virtual;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import com.galdarix.uhome.uplus.device.wholescene.widget.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the virtual whole-house screen; the screen gives the tab titles itself.
 */
public class VirtualAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>();

    public VirtualAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Null clears all pages; the list is copied, not kept.
     */
    public void setData(List<Fragment> list) {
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
}
