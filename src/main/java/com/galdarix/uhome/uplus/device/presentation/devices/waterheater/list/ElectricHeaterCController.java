/*
 * Drives the list card for a C-model water heater. The constructor inflates the card layout and
 * creates its ElectricHeaterCVM. onCreate looks up the status text, detail icon and wristband
 * icon. onVMChanged copies the view model's power button, icons, alarm flag and online state onto
 * the views. A click on the status text or detail icon opens the detail screen, and a power click
 * asks the view model to toggle power; onCreate must run before onVMChanged, which uses the views
 * found in initViews.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.waterheater.list;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;
import com.galdarix.uhome.uplus.device.util.BtUtil;

/**
 * C型号的View Controller层
 */

public class ElectricHeaterCController extends DeviceListBaseController {
    private static final String TAG = ElectricHeaterCController.class.getSimpleName();

    private ElectricHeaterCVM deviceVM;

    private ImageView mBongWristbandView;
    private ImageView mDetail;
    private TextView mTvStatus; //详情按钮
    private ColorStateList mTvStatusDefaultColors;
    private String deviceId;

    public ElectricHeaterCController(Activity activity, DeviceInfo deviceInfo) {
        // The view model is created here and passed to the base class; deviceVM is read back
        // through getDeviceVM() and cast to the C type.
        super(activity, new ElectricHeaterCVM(deviceInfo));
        deviceId = deviceInfo.getDeviceId();
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_electricheaterc, null);
        deviceVM = (ElectricHeaterCVM) getDeviceVM();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initViews();
    }

    private void initViews() {
        mTvStatus = (TextView) mRootView.findViewById(R.id.tv_status);
        // Saved before any recoloring, so onVMChanged can restore the layout's own text color once
        // the device is online again.
        mTvStatusDefaultColors = mTvStatus.getTextColors();
        mDetail = (ImageView) mRootView.findViewById(R.id.iv_detail_icon);
        mBongWristbandView = (ImageView) mRootView.findViewById(R.id.iv_bong_wristband);

        mTvStatus.setOnClickListener(this);
        mDetail.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_status || id == R.id.iv_detail_icon) {
            startDetailActivity();
        } else if (id == R.id.iv_power) {
            // The result callback comes from setUICallback, keyed by the power button's id.
            deviceVM.execPower(setUICallback(mBtnPower.getId(), true));
        }
    }

    @Override
    public View getView() {
        return mRootView;
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        mBtnPower.setEnabled(deviceVM.getPowerVM().isEnable);
        mBtnPower.setImageResource(deviceVM.getPowerVM().icon);
        mIvDeviceIcon.setImageResource(deviceVM.getDeviceIcon());
        mViewWifi.setImageResource(deviceVM.getDeviceStatusIcon());
        mViewWarning.setVisibility(deviceVM.isAlarm() ? View.VISIBLE : View.GONE);
        //根据BtUtil判断是否显示手环图标
        if (BtUtil.isShowBongWristband(activity, deviceId)) {
            mBongWristbandView.setVisibility(View.VISIBLE);
        } else {
            mBongWristbandView.setVisibility(View.GONE);
        }
        //离线时状态文字置灰
        if (!deviceVM.isOnline()) {
            mTvStatus.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
        } else if (mTvStatusDefaultColors != null) {
            mTvStatus.setTextColor(mTvStatusDefaultColors);
        }
    }
}
