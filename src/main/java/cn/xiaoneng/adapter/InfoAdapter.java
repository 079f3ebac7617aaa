package cn.xiaoneng.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The product information pager: one page per fragment (introduction, pictures, manual,
 * specification), in the given order.
 */
public class InfoAdapter extends FragmentPagerAdapter {

    private final List<? extends Fragment> mFragments;

    public InfoAdapter(Context context, FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
