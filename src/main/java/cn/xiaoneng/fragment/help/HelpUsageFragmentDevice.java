/*
 * Hosts four product pages, introduction, pictures, e-manual and specification, in a ViewPager
 * switched by a RadioGroup tab bar. initView builds the views and maps each radio button to a
 * page, and initData attaches the adapter afterwards, with every page fragment given this
 * fragment's arguments. Switching runs only from the tabs to the pager; no listener in this code
 * moves the checked radio button when the pager changes.
 */
package cn.xiaoneng.fragment.help;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import cn.xiaoneng.adapter.InfoAdapter;
import cn.xiaoneng.fragment.base.BaseFragment;
import cn.xiaoneng.fragment.pro.ProBaseFragment;
import cn.xiaoneng.fragment.pro.ProEmanualFragment;
import cn.xiaoneng.fragment.pro.ProIntroduceFragment;
import cn.xiaoneng.fragment.pro.ProPictureFragment;
import cn.xiaoneng.fragment.pro.ProSpecificationFragment;
import cn.xiaoneng.uiutils.HaierDeviceUtil;

import com.xiaoneng.xnchatui.R;

import java.util.ArrayList;
import java.util.List;

public class HelpUsageFragmentDevice extends BaseFragment {
    private ViewPager mVp;
    private RadioGroup mRgProTab;

    @Override
    protected void initCustomData(Bundle savedInstanceState) {
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(HaierDeviceUtil.getContentRes(mContext, "res_help_usage_fragment_layout"), container, false);
        mRgProTab = (RadioGroup) contentView.findViewById(R.id.rg_pro_tab);
        // The first tab is checked before the listener is attached, so this call does not move a
        // pager that has no adapter yet.
        mRgProTab.check(R.id.rb_pro_introduce);
        mVp = (ViewPager) contentView.findViewById(R.id.vp);
        // A limit of 3 keeps the other three pages alive beside the current one, so with four
        // pages none is destroyed when switching tabs.
        mVp.setOffscreenPageLimit(3);
        mRgProTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_pro_introduce) {
                    // Passing false jumps straight to the page without the smooth scroll
                    // animation.
                    mVp.setCurrentItem(0, false);
                } else if (checkedId == R.id.rb_pro_picture) {
                    mVp.setCurrentItem(1, false);
                } else if (checkedId == R.id.rb_pro_emanual) {
                    mVp.setCurrentItem(2, false);
                } else if (checkedId == R.id.rb_pro_specification) {
                    // The specification tab maps to the last page by count rather than a fixed
                    // index; with four pages that is 4 - 1 = 3.
                    mVp.setCurrentItem(mVp.getAdapter().getCount() - 1, false);
                }
            }
        });
        return contentView;
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
        // Runs after initView has created mVp; the tab listener calls getAdapter() for the
        // specification tab, so the adapter must be in place before a tab can be tapped.
        mVp.setAdapter(initAdapter(getArguments()));
    }

    private FragmentPagerAdapter initAdapter(Bundle usageBundle) {
        // The child fragment manager is used because the pages are nested inside this fragment.
        FragmentManager fm = getChildFragmentManager();
        List<ProBaseFragment> fragments = new ArrayList<>();
        fragments.add(new ProIntroduceFragment());
        fragments.add(new ProPictureFragment());
        fragments.add(new ProEmanualFragment());
        fragments.add(new ProSpecificationFragment());
        for (ProBaseFragment proBaseFragment : fragments) {
            // All four pages receive the same arguments bundle, so each reads its product data
            // from one shared source.
            proBaseFragment.setArguments(usageBundle);
        }
        // The application context is passed to the adapter, not the activity itself.
        return new InfoAdapter(getActivity().getApplicationContext(), fm, fragments);
    }
}
