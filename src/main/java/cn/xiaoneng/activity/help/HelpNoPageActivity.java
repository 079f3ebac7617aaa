/*
 * Help menu without fragments. Each of four entries in the content layout starts
 * DeviceFrameActivity with a "ContentType" and the matching bundle, under the key that activity
 * reads for that type. The bundles come from this activity's own intent in initCustomData, before
 * initContentView attaches the shared click listener. No control area is supplied.
 */
package cn.xiaoneng.activity.help;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.xiaoneng.uiutils.HaierDeviceUtil;

import com.xiaoneng.xnchatui.R;

/*
 * 非fragment+radio(选好用、使用说明、常见问题)
 */

public class HelpNoPageActivity extends DeviceBaseActivity implements HaierDeviceUtil.ContentName {

    // Module层传递过来的参数
    private Bundle mSupportBundle;
    private Bundle mUsageBundle;
    private Bundle mFaqBundle;
    private Bundle mServiceBundle;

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
        // Requests the same orientation key the base class already applied.
        setRequestedOrientation(HaierDeviceUtil.getContentRes(getApplicationContext(), "help_orientation"));
        View view = View.inflate(getApplicationContext(), HaierDeviceUtil.getContentRes(getApplicationContext(), "res_help_activity_content_layout"), null);
        // 点击事件
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 带值参数跳转到帮助界面
                Intent intent = new Intent(getApplicationContext(), DeviceFrameActivity.class);
                // One listener serves all four entries and branches on the clicked view's id; an
                // id outside the four starts nothing.
                int viewID = v.getId();
                if (viewID == R.id.ll_support) { // 选好用
                    // The type strings and bundle keys must match the cases in
                    // DeviceFrameActivity's switch. For example, "Support" is read together with
                    // "SupportBundle".
                    intent.putExtra("ContentType", "Support");
                    intent.putExtra("SupportBundle", mSupportBundle);
                    startActivity(intent);

                } else if (viewID == R.id.ll_usage) {// 使用说明
                    intent.putExtra("ContentType", "Usage");
                    intent.putExtra("UsageBundle", mUsageBundle);
                    startActivity(intent);

                } else if (viewID == R.id.ll_faq) {// 常见问题
                    intent.putExtra("ContentType", "Faq");
                    intent.putExtra("FaqBundle", mFaqBundle);
                    startActivity(intent);

                } else if (viewID == R.id.ll_service) {// 服务
                    intent.putExtra("ContentType", "Service");
                    intent.putExtra("ServiceBundle", mServiceBundle);
                    startActivity(intent);
                }
            }
        };
        View supportView = view.findViewById(R.id.ll_support);// 选好用
        View usageView = view.findViewById(R.id.ll_usage);// 使用说明
        View faqView = view.findViewById(R.id.ll_faq);// 常见问题
        View serviceView = view.findViewById(R.id.ll_service);// 服务
        // The layout must contain all four ids; if one is missing, findViewById returns null and
        // this call throws NullPointerException.
        supportView.setOnClickListener(onClickListener);
        usageView.setOnClickListener(onClickListener);
        faqView.setOnClickListener(onClickListener);
        serviceView.setOnClickListener(onClickListener);
        return view;
    }

    @Override
    protected View initControlView() {
        // Returning null makes the base class leave fl_control empty.
        return null;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }
}
