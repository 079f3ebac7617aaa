/*
 * Builds a device-list card for an ordered device from the device's cloud record. The constructor
 * inflates the layout and fills it at once, so the card is ready as soon as it is constructed. The
 * title shows the device name and a two-colour order sentence that ends with a status word chosen
 * from the order status code. The unbind entry is hidden for non-manager users; otherwise it opens
 * the unbind screen with the device id. Each view-model change redraws the bottom bar from supply
 * life and remaining days.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list;

import android.app.Activity;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.analytics.AnalyticsV200;
import com.galdarix.uhome.uplus.business.devicectl.CloudExtendDevice;
import com.galdarix.uhome.uplus.business.devicectl.controller.AbsDeviceController;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.ui.activity.DeviceUnBindActivity;

/**
 * only UI
 */
public class OrderController extends AbsDeviceController {

    /**
     * Host activity, used for inflating, resources, strings and starting the unbind screen.
     */
    private Activity activity;
    private View mRootView;
    private UpLegacyDevice mDevice;
    private ImageView mIvDeviceIcon;
    private TextView mTvDeviceName;
    private TextView mTvOrderDesc;
    private ImageView mBtnPower;
    protected View mBottomBar;
    private TextView mGuaranteeText;
    private ProgressBar mGuaranteeProgressBar;
    private TextView mTvSupply;

    public OrderController(Activity activity, UpLegacyDevice device) {
        this.activity = activity;
        this.mDevice = device;
        initViews();
    }

    private void initViews() {
        // Inflated with no parent, so the card is only attached where getView's caller places it.
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_order, null);
        mIvDeviceIcon = (ImageView) mRootView.findViewById(R.id.iv_device_icon);
        mTvDeviceName = (TextView) mRootView.findViewById(R.id.tv_device_title);
        mTvOrderDesc = (TextView) mRootView.findViewById(R.id.tv_order_desc);
        mBtnPower = (ImageView) mRootView.findViewById(R.id.iv_power);
        mGuaranteeText = (TextView) mRootView.findViewById(R.id.tv_guarantee);
        mGuaranteeProgressBar = (ProgressBar) mRootView.findViewById(R.id.pb_bar);
        mTvSupply = (TextView) mRootView.findViewById(R.id.tv_supply);
        mBottomBar = mRootView.findViewById(R.id.ll_bottom);
        View unbindActionView = mRootView.findViewById(R.id.action_view);

        View unbind = mRootView.findViewById(R.id.dev_unbind);
        // For non-managers the unbind button is hidden and its container is shrunk to zero size so
        // it takes no space.
        if (!UserManager.getInstance(activity.getApplicationContext()).getCurrentUser().isManager()) {
            unbind.setVisibility(View.GONE);
            unbindActionView.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
        }
        unbind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsV200.onUnbindClick(activity, "1004180003", mDevice);
                // Requires the cloud device to be a CloudExtendDevice; any other type fails here
                // with a ClassCastException.
                String deviceId = ((CloudExtendDevice)mDevice.getCloudDevice()).deviceId();
                Intent intent = new Intent();
                intent.setClass(activity, DeviceUnBindActivity.class);
                intent.putExtra("device_id", deviceId);
                activity.startActivity(intent);
            }
        });

        mBtnPower.setVisibility(View.GONE);
        mTvDeviceName.setText(mDevice.getName());
        CloudExtendDevice device = (CloudExtendDevice) mDevice.getCloudDevice();
        String status = device.getOrderStatus();
        // Only the exact code "301" selects the first word; any other value, null included,
        // selects the second, and comparing on the literal keeps a null status from throwing.
        if ("301".equals(status)) {
            status = "已付款";
        } else {
            status = "已发货";
        }
        String order = "您购买的" + mDevice.getName() + status;
        SpannableStringBuilder style = new SpannableStringBuilder(order);
        ForegroundColorSpan dark_back = new ForegroundColorSpan(activity.getResources().getColor(R.color.dark_black));
        ForegroundColorSpan yellow = new ForegroundColorSpan(activity.getResources().getColor(R.color.market_point));
        // Both status words are three characters long, so the last three characters are the
        // status. For a name of length n the sentence has 4 + n + 3 characters: the first 4 + n
        // are dark and the last 3 are highlighted.
        style.setSpan(dark_back, 0, order.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(yellow, order.length() - 3, order.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mTvOrderDesc.setText(style);

    }
    
    @Override
    protected void onVMChanged() {
        refreshBottomBar();
    }

    /**
     * The bar is made visible first, and the no-supply branch may hide it again.
     */
    private void refreshBottomBar() {
        CloudExtendDevice device = (CloudExtendDevice)mDevice.getCloudDevice();
        int supply = device.getSupplyLife();
        int supplyTime = device.getSupplyTime();
        int remainDays = device.getRemainDays();
        device.getWarrantyDays();
        mBottomBar.setVisibility(View.VISIBLE);

        if (supply > 0) { //有耗材
            mTvSupply.setVisibility(View.VISIBLE);
            // Remaining hours are supply life minus time used; for example, 500 and 120 show 380.
            mTvSupply.setText(activity.getString(R.string.surplus_time) + (supply - supplyTime) + activity.getString(R.string.hour2));
            mGuaranteeProgressBar.setVisibility(View.INVISIBLE); //保外消失

            // With supply, the warranty countdown replaces the supply label only when 1 to 29 days
            // remain.
            if (remainDays > 0 && remainDays < 30) { //保外剩余30天，则出现保外
                mGuaranteeText.setText(activity.getString(R.string.residual_warranty) + remainDays + activity.getString(R.string.days));
            } else {
                mGuaranteeText.setText(activity.getString(R.string.supply));
            }

        } else { //无耗材
            // Without supply, the bar uses a 180-day scale. Days from 1 to 179 show the countdown,
            // and for example 45 fills a quarter of the bar; any other value hides the whole
            // bottom bar.
            mTvSupply.setVisibility(View.INVISIBLE);
            mGuaranteeProgressBar.setVisibility(View.VISIBLE);
            if (remainDays > 0 && remainDays < 180) {
                mGuaranteeText.setText(activity.getString(R.string.residual_warranty) + remainDays + activity.getString(R.string.days));
                mGuaranteeProgressBar.setMax(180);
                // Primary progress stays at 0, so only the secondary layer shows the days left.
                mGuaranteeProgressBar.setProgress(0);
                mGuaranteeProgressBar.setSecondaryProgress(remainDays);
            } else {
                mBottomBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCreate() {

    }

    @Override
    public AbsDeviceVM getDeviceVM() {
        return null;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public View getView() {
        return mRootView;
    }

}
