/*
 * Tabbed help screen. Four fragments (support, usage, FAQ, service) are built by class name
 * through HaierDeviceUtil, and each gets the bundle from its own intent extra. The fragment for a
 * radio tab is swapped into fl_fragment when that tab is checked. initCustomData reads the
 * bundles, initContentView inflates the layout and builds the fragment list, initControlView adds
 * a control area only for some device types, and initListener checks the support tab so its
 * fragment shows first.
 */
package cn.xiaoneng.activity.help;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.RadioGroup;

import cn.xiaoneng.uiutils.HaierDeviceUtil;

import com.xiaoneng.xnchatui.R;

import java.util.ArrayList;
import java.util.List;

/*
 * fragment+radio(选好用、使用说明、常见问题)
 *
 */

public class HelpActivity extends DeviceBaseActivity implements RadioGroup.OnCheckedChangeListener, HaierDeviceUtil.ContentName {

    // Module层传递过来的参数
    private Bundle mSupportBundle;
    private Bundle mUsageBundle;
    private Bundle mFaqBundle;
    private Bundle mServiceBundle;

    // fragment管理器
    private FragmentManager mFragmentManager;
    // fragment集合
    private List<Fragment> mFragmentList;

    @Override
    protected void initCustomData() {
        Intent intent = getIntent();
        mSupportBundle = intent.getBundleExtra("SupportBundle");
        mUsageBundle = intent.getBundleExtra("UsageBundle");
        mFaqBundle = intent.getBundleExtra("FaqBundle");
        mServiceBundle = intent.getBundleExtra("ServiceBundle");
    }

    @Override
    protected View initContentView() {
        // Requests the same orientation key the base class already applied before setting the
        // layout.
        setRequestedOrientation(HaierDeviceUtil.getContentRes(getApplicationContext(), "help_orientation"));
        View view = View.inflate(getApplicationContext(), HaierDeviceUtil.getContentRes(getApplicationContext(), "res_help_activity_content_layout"), null);
        // 初始化fragment
        initFragment();
        return view;
    }

    @Override
    protected View initControlView() {
        View view = null;
        try {
            // 仅部分设备类型显示控制区域
            switch (HaierDeviceUtil.getDeviceType(getApplicationContext())) {
            // Device types 1, 5 and 6 get the control layout. Any other value returns null, and
            // the base class then leaves fl_control empty.
            case 1:
            case 5:
            case 6:
                view = View.inflate(getApplicationContext(), HaierDeviceUtil.getContentRes(getApplicationContext(), "res_help_activity_control_layout"), null);
                break;
            default:
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    // =========================================自定义方法
    private void initFragment() {
        // fragment管理器
        mFragmentManager = getSupportFragmentManager();
        // fragment集合
        mFragmentList = new ArrayList<>();
        // Fragments are added in tab order. If one lookup fails, the list keeps only the fragments
        // before it; for example, a failed usage lookup leaves just support at index 0.
        try {
            // 选好用
            Fragment helpSupportFragment = (Fragment) HaierDeviceUtil.getContentClass(getApplicationContext(), "help_support_fragment").newInstance();// 反射新建fragment
            // A missing extra passes null, so that fragment has no arguments.
            helpSupportFragment.setArguments(mSupportBundle);// 传值
            mFragmentList.add(helpSupportFragment);// 把fragment添加到集合中
            // 使用说明
            Fragment helpUsageFragment = (Fragment) HaierDeviceUtil.getContentClass(getApplicationContext(), "help_usage_fragment").newInstance();
            helpUsageFragment.setArguments(mUsageBundle);// 传值
            mFragmentList.add(helpUsageFragment);// 把fragment添加到集合中
            // 常见问题
            Fragment helpFaqFragment = (Fragment) HaierDeviceUtil.getContentClass(getApplicationContext(), "help_faq_fragment").newInstance();
            helpFaqFragment.setArguments(mFaqBundle);// 传值
            mFragmentList.add(helpFaqFragment);// 把fragment添加到集合中
            // 服务
            Fragment helpServiceFragment = (Fragment) HaierDeviceUtil.getContentClass(getApplicationContext(), "help_service_fragment").newInstance();
            helpServiceFragment.setArguments(mServiceBundle);// 传值
            mFragmentList.add(helpServiceFragment);// 把fragment添加到集合中
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initListener() {
        // 选项卡监听
        RadioGroup mRgTab = (RadioGroup) findViewById(R.id.rg_tab);
        if (mRgTab != null) {
            // The listener is set before check, so the initial check below reaches
            // onCheckedChanged and shows the first fragment; the other way round, nothing would be
            // shown at start.
            mRgTab.setOnCheckedChangeListener(this);
            mRgTab.check(R.id.rb_support);// 初始化
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The size checks cover a partly built list: a tab whose fragment failed to build does
        // nothing. replace removes whichever tab fragment was in fl_fragment before.
        if (checkedId == R.id.rb_support && mFragmentList.size() > 0) { // 选好用
            mFragmentManager.beginTransaction().replace(R.id.fl_fragment, mFragmentList.get(0)).commit();
        } else if (checkedId == R.id.rb_usage && mFragmentList.size() > 1) {// 使用说明
            mFragmentManager.beginTransaction().replace(R.id.fl_fragment, mFragmentList.get(1)).commit();
        } else if (checkedId == R.id.rb_faq && mFragmentList.size() > 2) {// 常见问题
            mFragmentManager.beginTransaction().replace(R.id.fl_fragment, mFragmentList.get(2)).commit();
        } else if (checkedId == R.id.rb_service && mFragmentList.size() > 3) {// 服务
            mFragmentManager.beginTransaction().replace(R.id.fl_fragment, mFragmentList.get(3)).commit();
        }
    }
}
