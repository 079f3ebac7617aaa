/*
 * Builds the list card for one range hood model and binds it to its view model. The constructor
 * inflates the card layout and keeps a typed reference to the VM it hands to the base class.
 * onCreate looks up the light and delay views and wires their clicks, and onClick turns light,
 * delay and power clicks into VM commands. onVMChanged repaints the card from the VM's button
 * beans: enabled flags, backgrounds, text colours, the power icon, the device and status icons,
 * and the wind-speed label. initViews has to run before onVMChanged, because onVMChanged
 * dereferences the views it looks up.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.rangehood.list;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;

/**
 * 油烟机，显示抽风速度，照明，延时
 */
public class RangeHoodCXW219CK17BGU1Controller extends DeviceListBaseController {

    private RangeHoodCXW219CK17BGU1VM mRangeHoodVM;

    private TextView mTvStatus;
    // 照明
    private View mLayoutLight;
    private ImageView mBtnLight;
    private TextView mTvLightName;
    // 延时
    private View mLayoutDelay;
    private ImageView mBtnDelay;
    private TextView mTvDelayName;

    public RangeHoodCXW219CK17BGU1Controller(Activity activity, DeviceInfo data) {
        super(activity, new RangeHoodCXW219CK17BGU1VM(data));
        mRootView =
                activity.getLayoutInflater().inflate(R.layout.layout_card_rangehood_cxw219ck17bgu1, null);
        // The cast relies on getDeviceVM returning the same VM instance that was passed to the
        // base constructor.
        mRangeHoodVM = (RangeHoodCXW219CK17BGU1VM) getDeviceVM();
    }

    @Override
    public void onCreate() {
        // The base class is set up first, and then this card looks up its own views.
        super.onCreate();
        initViews();
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    private void initViews() {
        // 照明
        mBtnLight = mRootView.findViewById(R.id.iv_light);
        mBtnDelay = mRootView.findViewById(R.id.iv_delay);
        mTvLightName = mRootView.findViewById(R.id.tv_light_name);
        mTvDelayName = mRootView.findViewById(R.id.tv_delay_name);
        mTvStatus = mRootView.findViewById(R.id.tv_status);
        mLayoutLight = mRootView.findViewById(R.id.layout_light);
        mLayoutDelay = mRootView.findViewById(R.id.layout_delay);
        // Clicks are registered on the whole light and delay layouts rather than on their icons,
        // so onClick has to match the layout ids.
        mLayoutLight.setOnClickListener(this);
        mLayoutDelay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.layout_light) {
            mRangeHoodVM.execLight();

        } else if (i == R.id.layout_delay) {
            mRangeHoodVM.execDelay();

        } else if (i == R.id.iv_power) {
            mRangeHoodVM.execPower();

        }
    }

    @Override
    public View getView() {
        return mRootView;
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();

        //照明，延时，风速，开关的颜色

        // 照明
        mLayoutLight.setEnabled(mRangeHoodVM.getLight().isEnable);
        // 延时
        mLayoutDelay.setEnabled(mRangeHoodVM.getDelay().isEnable);
        // 开关
        mBtnPower.setEnabled(mRangeHoodVM.getPower().isEnable);
        // 图标
        mIvDeviceIcon.setImageResource(mRangeHoodVM.getDeviceIcon());
        // wifi
        mViewWifi.setImageResource(mRangeHoodVM.getDeviceStatusIcon());
        //抽风速度
        String speedStr = activity.getString(mRangeHoodVM.getWindPct());
        // getWindPct returns a string resource id, not a number. The label is the device_wind_pct
        // text followed by that resolved string. When the hood is off or offline, the resolved
        // string is device_attr_default_value.
        mTvStatus.setText(activity.getString(R.string.device_wind_pct) + speedStr);
        // 照明
        mBtnLight.setBackgroundResource(mRangeHoodVM.getLight().background);
        // textColor holds a colour resource id, so it is resolved through Resources.getColor
        // before it is applied.
        mTvLightName.setTextColor(activity.getResources().getColor(mRangeHoodVM.getLight().textColor));

        // 延时
        mBtnDelay.setBackgroundResource(mRangeHoodVM.getDelay().background);
        mTvDelayName.setTextColor(activity.getResources().getColor(mRangeHoodVM.getDelay().textColor));

        // 开关
        mBtnPower.setImageResource(mRangeHoodVM.getPower().icon);
    }
}
