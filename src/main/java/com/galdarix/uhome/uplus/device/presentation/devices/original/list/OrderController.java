/*
 * Builds a device-list card for a purchased device's order rather than for a live device. The
 * constructor stores the activity and DeviceInfo and builds and fills the whole view at once, so
 * onCreate has nothing left to do. The card shows the device name, a colored order-status sentence
 * and, once onVMChanged runs, a warranty bar. No view model backs it, so getDeviceVM returns null
 * and the warranty bar is refreshed only through onVMChanged.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.original.list;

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
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceController;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * 订单
 */
public class OrderController extends AbsDeviceController {
    private Activity activity;
    private UpLegacyDevice mDevice;
    private View mRootView;
    private DeviceInfo mDeviceInfo;

    private TextView mGuaranteeText;
    private ProgressBar mGuaranteeProgressBar;
    private TextView mTvSupply;
    protected View mBottomBar;

    public OrderController(Activity activity, DeviceInfo devInfo) {
        this.activity = activity;
        mDeviceInfo = devInfo;
        this.mDevice = devInfo.getDevice();
        initViews();
    }

    private ImageView mIvDeviceIcon;
    private TextView mTvDeviceName;
    private TextView mTvOrderDesc;
    private ImageView mBtnPower;

    /*
     * 用户点击解绑卡片的统计事件码
     * */
    public static final String CODE_DEV_UNBIND = "1004180003";

    private void initViews() {
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_order, null);
        mIvDeviceIcon = (ImageView) mRootView.findViewById(R.id.iv_device_icon);
        mTvDeviceName = (TextView) mRootView.findViewById(R.id.tv_device_title);
        mTvOrderDesc = (TextView) mRootView.findViewById(R.id.tv_order_desc);
        mBtnPower = (ImageView) mRootView.findViewById(R.id.iv_power);
        mGuaranteeText = (TextView) mRootView.findViewById(R.id.tv_guarantee);
        mGuaranteeProgressBar = (ProgressBar) mRootView.findViewById(R.id.pb_bar);
        mTvSupply = (TextView) mRootView.findViewById(R.id.tv_supply);
        mBottomBar = mRootView.findViewById(R.id.ll_bottom);
        View actionView = mRootView.findViewById(R.id.action_view);
        View unbindView = mRootView.findViewById(R.id.dev_unbind);
        // With isManager fixed at false, the unbind entry is hidden and the action container gets
        // zero-size LinearLayout params so it takes no room.
        boolean isManager=false;
        if(!isManager)
        {
            unbindView.setVisibility(View.GONE);
            actionView.setLayoutParams(new LinearLayout.LayoutParams(0,0));
        }
        // When fired, the listener logs a t_user_click analytics event with the unbind action code
        // and the product barcode. It then opens the unbind screen by its action name, limited to
        // the app package, with the device identify passed as device_id.
        unbindView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String devNo = mDeviceInfo.getProduct().getBarcode();
                Map<String,String> extraMap = new HashMap<>();
                extraMap.put("actioncode",CODE_DEV_UNBIND);
                extraMap.put("devNo", devNo);
                Analytics.onEvent(activity,"t_user_click",extraMap);
                Intent intent = new Intent();
                intent.setAction("com.galdarix.uhome.uplus.binding.presentation.unbind.UnbindDeviceActivity");
                intent.putExtra("device_id", mDeviceInfo.getIdentify());
                intent.setPackage("com.galdarix.uhome.uplus");
                activity.startActivity(intent);
            }
        });
        mBtnPower.setVisibility(View.GONE);
        // mDevice comes from devInfo.getDevice() and its name feeds both the title and the order
        // sentence below.
        mTvDeviceName.setText(mDevice.getName());

        // Order state 301 is shown as paid; any other value, including null, is shown as shipped.
        String orderStatus = mDeviceInfo.getOrder().getOrderState();
        if ("301".equals(orderStatus)) {
            orderStatus = "已付款";
        } else {
            orderStatus = "已发货";
        }
        String orderDesc = "您购买的" + mDevice.getName() + orderStatus;
        SpannableStringBuilder builder = new SpannableStringBuilder(orderDesc);
        ForegroundColorSpan foreColorSpan1 = new ForegroundColorSpan(activity.getResources().getColor(R.color.dark_black));
        ForegroundColorSpan foreColorSpan2 = new ForegroundColorSpan(activity.getResources().getColor(R.color.market_point));
        // Both status words are three characters long, so the last three characters are exactly
        // the status. The status gets the market_point color and the rest gets dark_black. For a
        // device named 烤箱 the text has nine characters: 0 to 6 are dark and 6 to 9 are
        // highlighted.
        builder.setSpan(foreColorSpan1, 0, orderDesc.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(foreColorSpan2, orderDesc.length() - 3, orderDesc.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mTvOrderDesc.setText(builder);
    }

    @Override
    protected void onVMChanged() {
        refreshBottomBar();
    }

    /**
     * Reads the remaining warranty days from DeviceInfo. With remainingHours left at 0, the second
     * branch runs, which hides the supply text and shows the progress bar.
     */
    private void refreshBottomBar() {
        int remainingHours = 0;
        int remainingDays = mDeviceInfo.getWarranty().getRemainingDays();
        mDeviceInfo.getWarranty().getWarrantyDays();
        mBottomBar.setVisibility(View.VISIBLE);
        if (remainingHours > 0) {
            mTvSupply.setVisibility(View.VISIBLE);
            mTvSupply.setText(activity.getString(R.string.surplus_time) + "0" + activity.getString(R.string.hour2));
            mGuaranteeProgressBar.setVisibility(View.INVISIBLE);
            if (remainingDays > 0 && remainingDays < 30) {
                mGuaranteeText.setText(activity.getString(R.string.residual_warranty) + remainingDays + activity.getString(R.string.days));
            } else {
                mGuaranteeText.setText(activity.getString(R.string.supply));
            }
        } else {
            mTvSupply.setVisibility(View.INVISIBLE);
            mGuaranteeProgressBar.setVisibility(View.VISIBLE);
            // Only 1 to 179 remaining days are drawn, on a 180-day scale using secondary progress;
            // for 45 days the bar fills 45 of 180. Zero, negative, or 180 and above hides the
            // whole bottom bar.
            if (remainingDays > 0 && remainingDays < 180) {
                mGuaranteeText.setText(activity.getString(R.string.residual_warranty) + remainingDays + activity.getString(R.string.days));
                mGuaranteeProgressBar.setMax(180);
                mGuaranteeProgressBar.setProgress(0);
                mGuaranteeProgressBar.setSecondaryProgress(remainingDays);
            } else {
                mBottomBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Empty because the constructor already built and filled the views.
     */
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
