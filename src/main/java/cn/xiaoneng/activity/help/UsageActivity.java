/*
 * Product usage screen with four tabs: introduction, illustration, manual and specification. Each
 * tab is a fixed fragment class, and all four get the one bundle read from the "UsageBundle"
 * extra. The fragments are created while the content view is built and are swapped into
 * fl_fragment by onCheckedChanged. initListener checks the introduction tab, so the first fragment
 * shows at start.
 */
package cn.xiaoneng.activity.help;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.RadioGroup;

import cn.xiaoneng.fragment.pro.ProEmanualFragment;
import cn.xiaoneng.fragment.pro.ProIntroduceFragment;
import cn.xiaoneng.fragment.pro.ProPictureFragment;
import cn.xiaoneng.fragment.pro.ProSpecificationFragment;
import cn.xiaoneng.uiutils.HaierDeviceUtil;

import com.xiaoneng.xnchatui.R;

import java.util.ArrayList;
import java.util.List;

/*
 * fragment+radio(主界面控制)
 *
 */

public class UsageActivity extends DeviceBaseActivity implements RadioGroup.OnCheckedChangeListener, HaierDeviceUtil.ContentName {

    // Module层传递过来的参数
    private Bundle mBundle;

    // fragment管理器
    private FragmentManager mFragmentManager;
    // fragment集合
    private List<Fragment> mFragmentList;

    @Override
    protected void initCustomData() {
        mBundle = getIntent().getBundleExtra("UsageBundle");
    }

    @Override
    protected View initContentView() {
        // Requests the same orientation key the base class already applied.
        setRequestedOrientation(HaierDeviceUtil.getContentRes(getApplicationContext(), "help_orientation"));
        View view = View.inflate(getApplicationContext(), HaierDeviceUtil.getContentRes(getApplicationContext(), "res_help_activity_content_layout"), null);
        // 初始化fragment
        initFragment();
        return view;
    }

    @Override
    protected View initControlView() {
        // The control area uses a fixed layout resource instead of a name lookup, so it is the
        // same on every device type.
        View view = View.inflate(getApplicationContext(), R.layout.activity_usage_control_phone, null);
        return view;
    }

    // =========================================自定义方法
    private void initFragment() {
        // fragment管理器
        mFragmentManager = getSupportFragmentManager();
        // fragment集合
        mFragmentList = new ArrayList<>();
        try {
            mFragmentList.add(new ProIntroduceFragment());
            mFragmentList.add(new ProPictureFragment());
            mFragmentList.add(new ProEmanualFragment());
            mFragmentList.add(new ProSpecificationFragment());
            // 传值
            for (Fragment mFragment : mFragmentList) {
                // All four fragments get the same mBundle, which is null when the extra is
                // missing.
                mFragment.setArguments(mBundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initListener() {
        // 选项卡监听
        RadioGroup mRgTab = (RadioGroup) findViewById(R.id.rg_pro_tab);
        if (mRgTab != null) {
            mRgTab.setOnCheckedChangeListener(this);
            // The listener is set first, so this check calls onCheckedChanged and shows the
            // introduction fragment.
            mRgTab.check(R.id.rb_pro_introduce);// 初始化
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Indices follow the add order in initFragment: 0 introduction, 1 illustration, 2 manual,
        // 3 specification. Unlike HelpActivity, there is no size check, so this relies on all four
        // fragments having been added.
        if (checkedId == R.id.rb_pro_introduce) { // 介绍
            mFragmentManager.beginTransaction().replace(R.id.fl_fragment, mFragmentList.get(0)).commit();
        } else if (checkedId == R.id.rb_pro_picture) {// 图解
            mFragmentManager.beginTransaction().replace(R.id.fl_fragment, mFragmentList.get(1)).commit();
        } else if (checkedId == R.id.rb_pro_emanual) {// 说明书
            mFragmentManager.beginTransaction().replace(R.id.fl_fragment, mFragmentList.get(2)).commit();
        } else if (checkedId == R.id.rb_pro_specification) {// 规格
            mFragmentManager.beginTransaction().replace(R.id.fl_fragment, mFragmentList.get(3)).commit();
        }
    }
}
