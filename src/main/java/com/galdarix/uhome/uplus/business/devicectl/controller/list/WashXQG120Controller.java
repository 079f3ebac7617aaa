/*
 * Runs a device-list card for a washing machine that is backed by a WashXQG120VM. It shows water
 * temperature, remaining time and the current stage, and it has start, auto-detergent and
 * auto-softener buttons. onCreate finds the views, attaches listeners and paints once. onResume
 * and onVMChanged repaint through refreshStatus. Power and start commands go through view-model
 * calls that take a callback from setUICallback. The two dosing buttons send their command and
 * then repaint only their own button and divider through refreshButtons.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.business.devicectl.vm.list.WashXQG120VM;
import com.galdarix.uhome.uplus.device.widget.ControlButton;

public class WashXQG120Controller extends DeviceListBaseController {

    private static final String TAG = WashXQG120Controller.class.getSimpleName();

    private View mTvStatus;
    private TextView tvWaterTemperature;
    private TextView tvRemainingTime;
    private TextView tvCurrentStatus;

    private ControlButton btnStart;
    private ControlButton btnAutoAddSoftener;
    private ControlButton btnAutoAddDetergent;

    private View addDetergentLine;
    private View addSoftenerLine;

    private String defautValue;

    /**
     * Field initializers run after the superclass constructor, so this cast narrows the view model
     * already passed to super below.
     */
    private WashXQG120VM deviceVM = (WashXQG120VM) getDeviceVM();

    public WashXQG120Controller(Activity activity, UpLegacyDevice upDevice) {
        // This view model also receives the activity, unlike the one-argument view models used by
        // the other cards.
        super(activity, new WashXQG120VM(activity, upDevice));
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_wash_xqg120, null);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initViews();
        addListeners();
        // First paint, so the card shows device state before any change notification arrives.
        refreshStatus();
    }

    private void initViews() {
        defautValue = activity.getString(R.string.device_attr_default_value);
        mTvStatus = mRootView.findViewById(R.id.tv_status);
        tvWaterTemperature = (TextView) mRootView.findViewById(R.id.tv_status_1);
        tvRemainingTime = (TextView) mRootView.findViewById(R.id.tv_status_2);
        tvCurrentStatus = (TextView) mRootView.findViewById(R.id.tv_status_3);

        btnStart = (ControlButton) mRootView.findViewById(R.id.btn_start);
        btnAutoAddDetergent = (ControlButton) mRootView.findViewById(R.id.btn_auto_add_detergent);
        btnAutoAddSoftener = (ControlButton) mRootView.findViewById(R.id.btn_auto_add_softener);

        addDetergentLine = mRootView.findViewById(R.id.line_add_detergent);
        addSoftenerLine = mRootView.findViewById(R.id.line_add_softener);

    }

    private void addListeners() {
        mTvStatus.setOnClickListener(this);

        btnStart.setOnClickListener(this);
        btnAutoAddSoftener.setOnClickListener(this);
        btnAutoAddDetergent.setOnClickListener(this);

    }

    private void refreshStatus() {
        refreshTitlePanel();
        refreshStatusPanel();
        refreshButtonPanel();
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        refreshStatus();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (deviceVM == null) {
            return;
        }
        // Pulls current device data into the view model before repainting, so a card that comes
        // back to the foreground shows fresh values.
        deviceVM.syncDeviceData();
        refreshStatus();
    }

    private void refreshTitlePanel() {
        mIvDeviceIcon.setImageResource(deviceVM.getDeviceIcon());
        // The power button is disabled while the device is offline or while isLockConfigurable is
        // true. The same flag blocks the dosing buttons in onClick.
        mBtnPower.setEnabled(deviceVM.isOnline() && !deviceVM.isLockConfigurable());

        // isPowerConfigurable serves as the power-on test here: the button shows its icon when
        // powered and online, and its background otherwise.
        if (deviceVM.isPowerConfigurable() && deviceVM.isOnline()) {
            mBtnPower.setImageResource(deviceVM.getPowerVM().icon);
        } else {
            mBtnPower.setImageResource(deviceVM.getPowerVM().background);
        }
        // The network hint shows only when the view model has no MAC address.
        mTvNetwork.setVisibility(TextUtils.isEmpty(deviceVM.getMac()) ? View.VISIBLE : View.GONE);
        mViewWarning.setVisibility(deviceVM.isAlarm() ? View.VISIBLE : View.GONE);

        // The lock icon replaces the status icon only when both flags are set and the device is
        // online.
        if (deviceVM.isPowerConfigurable() && deviceVM.isOnline() && deviceVM.isLockConfigurable()) {
            mViewWifi.setImageResource(R.drawable.ic_device_state_lock);
        } else {
            mViewWifi.setImageResource(deviceVM.getDeviceStatusIcon());
        }

    }

    private void refreshStatusPanel() {
        if (deviceVM.isOnline()) {

            int temperature = deviceVM.getTemperature();
            // A negative temperature is treated as "no reading" and shows the placeholder. Zero
            // and above show the number followed by the unit string.
            if (temperature < 0) {
                tvWaterTemperature.setText(activity.getString(R.string.water_temperature) + ": " + defautValue);
            } else {
                tvWaterTemperature.setText(activity.getString(R.string.water_temperature) + ": " + temperature + activity.getString(R.string.temperature_unit));
            }

            int hour = deviceVM.getRemainingTimeHour();
            int minute = deviceVM.getRemainingTimeMinute();
            // If either part of the time is negative, the whole value shows as the placeholder.
            if (hour < 0 || minute < 0) {
                tvRemainingTime.setText(activity.getString(R.string.rest_time) + ": " + defautValue);
            } else {
                String strHour = String.valueOf(hour);
                String strMinute = String.valueOf(minute);
                // Pads each part to at least two digits. For example, hour 3 and minute 7 become
                // "03" and "07", joined by the time_split string, while an hour of 12 stays "12".
                if (strHour.length() == 1) {
                    strHour = "0" + strHour;
                }
                if (strMinute.length() == 1) {
                    strMinute = "0" + strMinute;
                }
                tvRemainingTime.setText(activity.getString(R.string.rest_time) + ": " + strHour + activity.getString(R.string.time_split) + strMinute);
            }

            // The online part of this check always holds inside this branch, so only the power
            // flag decides whether a stage can be shown.
            if (deviceVM.isPowerConfigurable() && deviceVM.isOnline()) {
                // Only the WASH, RINSE, DRY and DEHYDRATION stages are shown, using their toString
                // text. Every other stage hides the line.
                switch (deviceVM.getOperationStage()) {
                case WASH:
                case RINSE:
                case DRY:
                case DEHYDRATION:
                    tvCurrentStatus.setText(activity.getString(R.string.current_status) + ": " + deviceVM.getOperationStage().toString());
                    tvCurrentStatus.setVisibility(View.VISIBLE);
                    break;
                default:
                    tvCurrentStatus.setVisibility(View.GONE);
                    break;
                }
            } else {
                tvCurrentStatus.setVisibility(View.GONE);
            }
        } else {
            // When the device is offline, both values show the placeholder and the stage line is
            // hidden.
            tvWaterTemperature.setText(activity.getString(R.string.water_temperature) + ": " + defautValue);
            tvRemainingTime.setText(activity.getString(R.string.rest_time) + ": " + defautValue);
            tvCurrentStatus.setVisibility(View.GONE);
        }
    }

    private void refreshButtonPanel() {
        if (deviceVM != null) {
            refreshControlButton(btnStart, deviceVM.getStartVM());
            // The dosing buttons go through refreshButtons so that each one can be hidden together
            // with its divider line.
            refreshButtons(btnAutoAddDetergent, deviceVM.getAddDetergentVM(), addDetergentLine);
            refreshButtons(btnAutoAddSoftener, deviceVM.getAddSoftenerVM(), addSoftenerLine);
        }
    }

    @Override
    public View getView() {
        return mRootView;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.iv_power:
            // Passes the opposite of the current power flag, so each tap asks the device to switch
            // to the other power state.
            deviceVM.execPower(!deviceVM.isPowerConfigurable(), setUICallback(true));
            break;
        case R.id.tv_status:
            startDetailActivity();
            break;
        case R.id.btn_start:
            deviceVM.execStartOrPause(setUICallback(true));
            break;
        case R.id.btn_auto_add_detergent:
            // Dosing taps are ignored while isLockConfigurable is true.
            if (!deviceVM.isLockConfigurable()) {
                deviceVM.execAutoDetergent();
                // Repaints only this button and its divider right after the command, instead of
                // calling a full refreshStatus.
                refreshButtons(btnAutoAddDetergent, deviceVM.getAddDetergentVM(), addDetergentLine);
            }
            break;
        case R.id.btn_auto_add_softener:
            if (!deviceVM.isLockConfigurable()) {
                deviceVM.execAutoSoftener();
                refreshButtons(btnAutoAddSoftener, deviceVM.getAddSoftenerVM(), addSoftenerLine);
            }
            break;
        }
    }

    /**
     * @param ctl 要修改的按钮
     * @param item 要修改的按钮的数据
     * @param line 分割线
     */
    private void refreshButtons(ControlButton ctl, ItemButtonBean item, View line) {
        // A button counts as absent when its item is null or its icon equals the view model's
        // empty drawable. In that case the button and its divider are both hidden. Otherwise both
        // are shown and the button is painted from the item.
        if (item == null || item.icon == deviceVM.emptyDrawable()) {
            ctl.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        } else {
            ctl.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            refreshControlButton(ctl, item);
        }
    }
}
