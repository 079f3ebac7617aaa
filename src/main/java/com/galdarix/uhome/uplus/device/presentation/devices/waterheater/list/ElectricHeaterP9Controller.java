/*
 * Drives the list card for a heater model that cannot set its temperature from the list. It reuses
 * the LN7 card layout, hides the temperature-adjust group and shows a cloud-smart control button
 * instead. refreshButton copies the view model's button beans onto the power, icon, wifi, warning
 * and cloud-smart views. It runs once in onCreate and again on every onVMChanged, before the
 * status line is redrawn. Taps on the status line open the detail screen, and the power and
 * cloud-smart buttons send commands through the view model.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.waterheater.list;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;
import com.galdarix.uhome.uplus.device.util.BtUtil;
import com.galdarix.uhome.uplus.device.widget.ControlButton;

public class ElectricHeaterP9Controller extends DeviceListBaseController {

    private static final String TAG = ElectricHeaterP9Controller.class.getSimpleName();

    private ElectricHeaterP9VM electricHeaterP9VM;
    private TextView mTvStatus;
    /**
     * Default status colors, restored when the device comes back online after being shown gray.
     */
    private ColorStateList mStatusTextColors;
    private ImageView  mBongWristbandView;
    private ControlButton mIvstart;
    private RelativeLayout mRlTempadjust ;
    private String deviceId;

    public ElectricHeaterP9Controller(Activity activity, DeviceInfo deviceInfo) {
        super(activity, new ElectricHeaterP9VM(deviceInfo));
        deviceId = (deviceInfo != null) ? deviceInfo.getDeviceId() : "";
        // Same layout as the LN7 card; initViews hides the parts this model does not use.
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_electricheatersmart, null);
        electricHeaterP9VM = (ElectricHeaterP9VM) getDeviceVM();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initViews();
        // Runs once here so the buttons match the view model before the first VM change arrives.
        refreshButton();
    }

    private void initViews() {
        mTvStatus = (TextView) mRootView.findViewById(R.id.tv_status);
        mStatusTextColors = mTvStatus.getTextColors();
        mIvstart = (ControlButton) mRootView.findViewById(R.id.iv_cloudsmart);
        mRlTempadjust = (RelativeLayout) mRootView.findViewById(R.id.rl_tempadjust);
        mBongWristbandView = (ImageView) mRootView.findViewById(R.id.iv_bong_wristband);

        // The cloud-smart button replaces the temperature-adjust group in the shared layout.
        mIvstart.setVisibility(View.VISIBLE);
        mRlTempadjust.setVisibility(View.GONE);
        mTvStatus.setOnClickListener(this);
        mIvstart.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int id = v.getId();
        if (id == R.id.tv_status) {
            startDetailActivity();
        } else if (id == R.id.iv_power) {
            // Power and cloud-smart results are each reported against the id of the button that
            // was tapped.
            electricHeaterP9VM.execPower(setUICallback(mBtnPower.getId(), true));
        } else if (id == R.id.iv_cloudsmart) {
            electricHeaterP9VM.execCloudSmart(setUICallback(mIvstart.getId(), true));
        }
    }

    @Override
    public View getView() {
        return mRootView;
    }


    /**
     * Unlike the LN7 card, the status is plain text, and when powered off a power-off label
     * replaces the state label. An empty or literal "null" reading shows 0 with no label. Keep-hot
     * values other than the two listed leave the previous text.
     */
    private void topStatusChange() {

        if (TextUtils.isEmpty(electricHeaterP9VM.getRealTemp()) || "null".equals(electricHeaterP9VM.getRealTemp())) {
            mTvStatus.setText(activity.getString(R.string.device_temp_air_condition) + "0" + "°C");
            return;
        }

        if (electricHeaterP9VM.getKeepHotState() != null) {
            switch (electricHeaterP9VM.getKeepHotState()) {
                case HOT_STATE_ENUM:
                    if (electricHeaterP9VM.isPowerOn()) {
                        String desc = activity.getString(R.string.device_temp_air_condition) + electricHeaterP9VM.getRealTemp() + "°C " + " 当前状态：加热中";
                        mTvStatus.setText(desc);
                    } else {
                        String desc = activity.getString(R.string.device_temp_air_condition) + electricHeaterP9VM.getRealTemp() + "°C " + " 当前状态：关机中";
                        mTvStatus.setText(desc);
                    }
                    break;
                case KEEP_STATE_ENUM:
                    if (electricHeaterP9VM.isPowerOn()) {
                        String desc = activity.getString(R.string.device_temp_air_condition) + electricHeaterP9VM.getRealTemp() + "°C " + " 当前状态：保温中";
                        mTvStatus.setText(desc);
                    } else {
                        String desc = activity.getString(R.string.device_temp_air_condition) + electricHeaterP9VM.getRealTemp() + "°C " + " 当前状态：关机中";
                        mTvStatus.setText(desc);
                    }
                    break;
            }

        } else {
            mTvStatus.setText(activity.getString(R.string.device_temp_air_condition) + electricHeaterP9VM.getRealTemp() + "°C" );
        }
    }


    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        refreshButton();
        if(BtUtil.isShowBongWristband(activity, deviceId)){
            mBongWristbandView.setVisibility(View.VISIBLE);
        } else {
            mBongWristbandView.setVisibility(View.GONE);
        }
        // Offline shows gray text with a "-/-" placeholder. The buttons still follow the beans
        // refreshed above.
        if (!electricHeaterP9VM.isOnline()) {
            mTvStatus.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
            mTvStatus.setText(activity.getString(R.string.device_temp_air_condition) + "-/-" + " °C");
        } else {
            mTvStatus.setTextColor(mStatusTextColors);
            topStatusChange();
        }
    }

    private void refreshButton() {
        mBtnPower.setEnabled(electricHeaterP9VM.getPowerVM().isEnable);
        mBtnPower.setImageResource(electricHeaterP9VM.getPowerVM().icon);
        mIvDeviceIcon.setImageResource(electricHeaterP9VM.getDeviceIcon());
        mViewWifi.setImageResource(electricHeaterP9VM.getDeviceStatusIcon());
        mViewWarning.setVisibility(electricHeaterP9VM.isAlarm() ? View.VISIBLE : View.GONE);

        // The cloud-smart button takes its look from its bean through the base class helper, then
        // gets the bean's text color set directly.
        refreshControlButton(mIvstart, electricHeaterP9VM.getCloudSmartVM());
        mIvstart.setTextColor(electricHeaterP9VM.getCloudSmartVM().textColor);
    }


}
