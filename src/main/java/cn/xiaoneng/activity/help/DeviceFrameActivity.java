/*
 * Shows one screen chosen by the "ContentType" intent extra. initCustomData maps the type to a
 * title string, a fragment (some classes looked up by name through HaierDeviceUtil, others fixed)
 * and the intent bundle stored under a key for that type. initContentView then places the title
 * and fragment in the content layout, and initControlView repeats the title in the control layout.
 * Both views read mContentTypeName and mContentFragment, so they rely on the base onCreate calling
 * initCustomData first.
 */
package cn.xiaoneng.activity.help;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import cn.xiaoneng.fragment.help.FaqDetailFragmentPhone;
import cn.xiaoneng.fragment.help.HelpFaqFragmentDevice;
import cn.xiaoneng.fragment.order.OrderEvaluateFragment;
import cn.xiaoneng.fragment.order.OrderListFragment;
import cn.xiaoneng.fragment.order.OrderReportFragment;
import cn.xiaoneng.fragment.order.OrderRouteFragment;
import cn.xiaoneng.uiutils.HaierDeviceUtil;

import com.xiaoneng.xnchatui.R;

/*
 * 帮助
 *
 */

public class DeviceFrameActivity extends DeviceBaseActivity {

    // 当前内容类型
    protected String mContentType;
    // 当前内容类型 名称
    protected String mContentTypeName;
    // 当前内容
    protected Fragment mContentFragment;
    // Module层传递过来的参数
    protected Bundle mBundle;

    @Override
    protected void initCustomData() {
        // A missing ContentType makes the string switch throw NullPointerException. The catch
        // logs it, so the title and fragment stay null and no content fragment is shown.
        try {
            // 获取当前内容类型
            mContentType = getIntent().getStringExtra("ContentType");
            // A string switch, so the extra must match a case label exactly, including its letter
            // case.
            switch (mContentType) {
            case "Support":// 选好用
                mBundle = getIntent().getBundleExtra("SupportBundle");
                mContentTypeName = getApplicationContext().getResources().getString(R.string.tab_support);
                // The class is resolved by name and built with newInstance, which needs a public
                // no-argument constructor. A lookup or construction failure goes to the catch and
                // leaves mContentFragment null.
                mContentFragment = (Fragment) HaierDeviceUtil.getContentClass(getApplicationContext(), "help_support_fragment").newInstance();
                break;

            case "Usage":// 使用说明
                mBundle = getIntent().getBundleExtra("UsageBundle");
                mContentTypeName = getApplicationContext().getResources().getString(R.string.tab_usage);
                mContentFragment = (Fragment) HaierDeviceUtil.getContentClass(getApplicationContext(), "help_usage_fragment").newInstance();
                break;

            case "Faq":// 常见问题
                mBundle = getIntent().getBundleExtra("FaqBundle");
                mContentTypeName = getApplicationContext().getResources().getString(R.string.tab_faq);
                mContentFragment = (Fragment) HaierDeviceUtil.getContentClass(getApplicationContext(), "help_faq_fragment").newInstance();
                break;

            case "Service":// 服务
                mBundle = getIntent().getBundleExtra("ServiceBundle");
                mContentTypeName = getApplicationContext().getResources().getString(R.string.tab_service);
                mContentFragment = (Fragment) HaierDeviceUtil.getContentClass(getApplicationContext(), "help_service_fragment").newInstance();
                break;

            case "OrderList":// 工单-所有工单
                // OrderList reads its bundle from the "ServiceBundle" key, the same key Service
                // uses, so callers must store order list arguments under that name.
                mBundle = getIntent().getBundleExtra("ServiceBundle");
                mContentTypeName = getApplicationContext().getResources().getString(R.string.str_order_list_title_all);
                mContentFragment = (Fragment) OrderListFragment.class.newInstance();
                break;

            case "OrderDetail":// 工单-详情
                mBundle = getIntent().getBundleExtra("OrderDetail");
                mContentTypeName = getApplicationContext().getResources().getString(R.string.str_order_detail_title);
                // Only the order detail fragment among the order screens is looked up by name; the
                // other order screens use fixed classes.
                mContentFragment = (Fragment) HaierDeviceUtil.getContentClass(getApplicationContext(), "class_order_detail_fragment").newInstance();
                break;

            case "OrderRoute":// 工单-物流
                mBundle = getIntent().getBundleExtra("OrderRoute");
                mContentTypeName = getApplicationContext().getResources().getString(R.string.str_order_route_title);
                mContentFragment = (Fragment) OrderRouteFragment.class.newInstance();
                break;

            case "OrderEvaluate":// 工单-评价
                mBundle = getIntent().getBundleExtra("OrderEvaluate");
                mContentTypeName = getApplicationContext().getResources().getString(R.string.str_order_evaluate_rg);
                mContentFragment = (Fragment) OrderEvaluateFragment.class.newInstance();
                break;

            case "OrderReport":// 工单-报修
                mBundle = getIntent().getBundleExtra("OrderReport");
                mContentTypeName = getApplicationContext().getResources().getString(R.string.str_btn_report);
                mContentFragment = (Fragment) OrderReportFragment.class.newInstance();
                break;

            case "FaqDevice":// faq-设备
                // FaqDevice and FaqDetail both read the bundle under the plain key "Bundle".
                mBundle = getIntent().getBundleExtra("Bundle");
                mContentTypeName = getApplicationContext().getResources().getString(R.string.tab_faq);
                mContentFragment = (Fragment) HelpFaqFragmentDevice.class.newInstance();
                break;

            case "FaqDetail":// faq-详情
                mBundle = getIntent().getBundleExtra("Bundle");
                mContentTypeName = getApplicationContext().getResources().getString(R.string.faq_detail_title);
                mContentFragment = (Fragment) FaqDetailFragmentPhone.class.newInstance();
                break;

            // An unknown type leaves mContentFragment null. setArguments then throws, the catch
            // logs it, and no fragment or title is shown.
            default:
                break;
            }
            // 传值
            mContentFragment.setArguments(mBundle);
        } catch (Exception e) {
            // Any failure in this method leaves the fields set before it, so a title can exist
            // without a fragment.
            e.printStackTrace();
        }
    }

    @Override
    protected View initContentView() {
        // If inflation fails, null is returned, and the base class leaves fl_content empty.
        View view = null;
        try {
            // 加载view视图
            view = View.inflate(getApplicationContext(), HaierDeviceUtil.getContentRes(getApplicationContext(), "res_frame_activity_content_layout"), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (view != null) {
            // 显示标题
            TextView tvTitle = (TextView) view.findViewById(R.id.tv_help);
            // The title is whatever initCustomData resolved, and may be null when the type was
            // missing or unknown.
            if (tvTitle != null) tvTitle.setText(mContentTypeName);
            // 显示内容
            View fragmentContainer = view.findViewById(R.id.fl_help_content);
            // Without a fragment, only the title part of the layout is shown.
            if (fragmentContainer != null && mContentFragment != null) {
                FragmentManager supportFragmentManager = getSupportFragmentManager();
                // The fragment is added only when the manager holds none for fl_help_content, so a
                // fragment already registered there is kept instead of stacking a copy on top.
                if (supportFragmentManager.findFragmentById(R.id.fl_help_content) == null) {
                    // commit runs later, not at once. The container only has to be in the
                    // activity's view tree when the transaction executes, and the base class adds
                    // this view to fl_content right after this method returns.
                    supportFragmentManager.beginTransaction().add(R.id.fl_help_content, mContentFragment).commit();
                }
            }
        }
        return view;
    }

    @Override
    protected View initControlView() {
        View view = null;
        try {
            // 加载view视图
            view = View.inflate(getApplicationContext(), HaierDeviceUtil.getContentRes(getApplicationContext(), "res_frame_activity_control_layout"), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (view != null) {
            // 显示标题
            TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
            // The control area shows the same title as the content area.
            if (tvTitle != null) tvTitle.setText(mContentTypeName);
        }
        return view;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }
}
