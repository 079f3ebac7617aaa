/*
 * Drives an electric water heater's card in the device list. It inflates the card layout, redraws
 * it from ElectricHeaterLN7VM on every onVMChanged, and lets the user step a target temperature up
 * or down. Each plus or minus tap updates the shown number at once and restarts a one-second
 * delayed message. Only when that message fires is the pending value sent to the device, so a
 * burst of taps becomes one command. While a send is queued, refreshes show the pending value
 * rather than the device's reported target.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.waterheater.list;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;
import com.galdarix.uhome.uplus.device.util.BtUtil;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;

public class ElectricHeaterLN7Controller extends DeviceListBaseController {

    private static final String TAG = ElectricHeaterLN7Controller.class.getSimpleName();

    private ElectricHeaterLN7VM electricHeaterLN7VM;
    private TextView mTvStatus, mTvTemp, mTvSign;
    private ImageView mTempAdd, mTempLess , mBongWristbandView;
    private String deviceId;
    /**
     * Last value picked with plus or minus, as a string. The handler sends it, and
     * targetTempChange shows it while a message is still queued.
     */
    private String mPendingTargetTemp;
    /**
     * Default status colors, restored when the device comes back online after the offline branch
     * turned the text gray.
     */
    private ColorStateList mStatusTextColors;
    private static final int MSG_TEMP_CHANGE = 1;

    public ElectricHeaterLN7Controller(Activity activity, DeviceInfo deviceInfo) {
        super(activity, new ElectricHeaterLN7VM(deviceInfo));
        deviceId = (deviceInfo != null) ? deviceInfo.getDeviceId() : "";
        // Same layout as the P9 card; here the temperature-adjust controls stay visible.
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_electricheatersmart, null);
        // The cast holds because the constructor always passes a new ElectricHeaterLN7VM to the
        // base class.
        electricHeaterLN7VM = (ElectricHeaterLN7VM) getDeviceVM();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initViews();
    }

    private void initViews() {
        mTvStatus = (TextView) mRootView.findViewById(R.id.tv_status);
        // Read before any setTextColor call so it holds the layout's own colors.
        mStatusTextColors = mTvStatus.getTextColors();
        mTempAdd = (ImageView) mRootView.findViewById(R.id.iv_add);
        mTempLess = (ImageView) mRootView.findViewById(R.id.iv_less);
        mTvTemp = (TextView) mRootView.findViewById(R.id.tv_temp);
        mTvSign = (TextView) mRootView.findViewById(R.id.tv_sign);
        mBongWristbandView = (ImageView) mRootView.findViewById(R.id.iv_bong_wristband);

        mTvStatus.setOnClickListener(this);
        mTempLess.setOnClickListener(this);
        mTempAdd.setOnClickListener(this);
    }

    /**
     * Sends the target temperature chosen by the last tap when the delayed message fires, so only
     * the last value of a burst of taps reaches the device.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TEMP_CHANGE) {
                // The result callback is keyed to the plus icon's id whichever icon was tapped.
                electricHeaterLN7VM.execTemperature(mPendingTargetTemp, setUICallback(mTempAdd.getId(), true));
            }
        }
    };

    /**
     * Example: the card shows 50 and plus is tapped twice within a second. The first tap shows 51
     * and queues a message. The second shows 52, drops the queued message and queues a new one.
     * One second after the second tap, "52" is sent.
     */
    private void changeTargetTemp(int targetTemp) {
        mTvTemp.setText(String.valueOf(targetTemp));
        mPendingTargetTemp = String.valueOf(targetTemp);

        // Removing the queued message restarts the one-second wait from this tap.
        if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
            mHandler.removeMessages(MSG_TEMP_CHANGE);
        }

        mHandler.sendEmptyMessageDelayed(MSG_TEMP_CHANGE, 1000);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int id = v.getId();
        if (id == R.id.tv_status) {
            startDetailActivity();
        } else if (id == R.id.iv_less) {
            if (electricHeaterLN7VM.isPowerOn()) {
                // The base value is the number on screen, not the VM's target, so quick taps build
                // on the pending value. If the card shows 35 and the minimum is 35, the result of
                // 34 is below it, so a toast shows the limit and nothing is queued. Taps do
                // nothing while the heater is off.
                int targetTemp = Integer.parseInt(mTvTemp.getText().toString().trim()) - 1;

                if (electricHeaterLN7VM.getMinTargetTemp() > targetTemp) {
                    new MToast(activity, String.format("最低温度为%1$s℃，不能再低了", electricHeaterLN7VM.getMinTargetTemp()));
                } else {
                    changeTargetTemp(targetTemp);
                }
            }
        } else if (id == R.id.iv_add) {
            if (electricHeaterLN7VM.isPowerOn()) {
                int targetTemp = Integer.parseInt(mTvTemp.getText().toString().trim()) + 1;

                // Same rule at the top: from 75 with a maximum of 75, a result of 76 gives a toast
                // instead of a change.
                if (electricHeaterLN7VM.getMaxTargetTemp() < targetTemp) {
                    new MToast(activity, String.format("最高温度为%1$s℃，不能再高了", electricHeaterLN7VM.getMaxTargetTemp()));
                } else {
                    changeTargetTemp(targetTemp);
                }
            }
        } else if (id == R.id.iv_power) {
            // Toggles power and uses the power button's id for the result callback.
            electricHeaterLN7VM.execPower(setUICallback(mBtnPower.getId(), true));
        }
    }

    @Override
    public View getView() {
        return mRootView;
    }


    /**
     * Builds the top status line from the measured temperature and the keep-hot state. The state
     * label appears only while powered on.
     */
    private void topStatusChange() {

        // An empty or literal "null" reading shows 0. The "0" written to the target number is
        // replaced right after by targetTempChange, which onVMChanged calls next.
        if (TextUtils.isEmpty(electricHeaterLN7VM.getRealTemp()) || "null".equals(electricHeaterLN7VM.getRealTemp())) {
            mTvStatus.setText(activity.getString(R.string.device_temp_air_condition) + "0" + "°C");
            mTvTemp.setText("0");
            return;
        }

        if (electricHeaterLN7VM.getKeepHotState() != null) {
            // Only the two listed constants set text here. Any other value leaves the previous
            // status text in place.
            switch (electricHeaterLN7VM.getKeepHotState()) {
                case HOT_STATE_ENUM:
                    if (electricHeaterLN7VM.isPowerOn()) {
                        // Html.fromHtml keeps the temperature black and adds a blue state label,
                        // separated by non-breaking spaces.
                        mTvStatus.setText(Html.fromHtml("<font color='#000000'>"+activity.getString(R.string.device_temp_air_condition) + electricHeaterLN7VM.getRealTemp() + "°C&nbsp;&nbsp;&nbsp;&nbsp;</font><font color='#149ff7'>加热中</font>"));
                    } else {
                        mTvStatus.setText(activity.getString(R.string.device_temp_air_condition)+ electricHeaterLN7VM.getRealTemp() + "°C");
                    }
                    break;
                case KEEP_STATE_ENUM:
                    if (electricHeaterLN7VM.isPowerOn()) {
                        mTvStatus.setText(Html.fromHtml("<font color='#000000'>"+activity.getString(R.string.device_temp_air_condition) + electricHeaterLN7VM.getRealTemp() + "°C&nbsp;&nbsp;&nbsp;&nbsp;</font><font color='#149ff7'>保温中</font>"));
                    } else {
                        mTvStatus.setText(activity.getString(R.string.device_temp_air_condition)+ electricHeaterLN7VM.getRealTemp() + "°C");
                    }
                    break;
            }

        } else {
            mTvStatus.setText(activity.getString(R.string.device_temp_air_condition) + electricHeaterLN7VM.getRealTemp() + "°C");
        }
    }

    /**
     * Enables both step icons and tints them, the number and its sign blue. When temperature
     * changes are not allowed, it disables the icons and tints everything gray.
     */
    private void targetTempViewChange(boolean isCanClick) {

        if (isCanClick) {
            mTempLess.setEnabled(true);
            mTempAdd.setEnabled(true);
            mTempLess.setColorFilter(activity.getResources().getColor(R.color.device_font_blue));
            mTempAdd.setColorFilter(activity.getResources().getColor(R.color.device_font_blue));
            mTvTemp.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
            mTvSign.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
        } else {
            mTempLess.setEnabled(false);
            mTempAdd.setEnabled(false);
            mTempLess.setColorFilter(activity.getResources().getColor(R.color.device_font_gray));
            mTempAdd.setColorFilter(activity.getResources().getColor(R.color.device_font_gray));
            mTvTemp.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
            mTvSign.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
        }

    }


    private void targetTempChange() {
        // A queued send takes priority, so a device update arriving mid-burst does not undo what
        // the user just picked.
        if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
            mTvTemp.setText(mPendingTargetTemp);
        } else if (TextUtils.isEmpty(electricHeaterLN7VM.getTargetTemp()) || "null".equals(electricHeaterLN7VM.getTargetTemp())) {
            mTvTemp.setText( "0");
        } else {
            // In mid-temperature-save or disinfect mode, the default placeholder text replaces the
            // number.
            if (electricHeaterLN7VM.isMidTemperatureSaveOn() || electricHeaterLN7VM.isDisinfectOn()) {
                mTvTemp.setText(activity.getString(R.string.device_attr_default_value));
            } else {
                mTvTemp.setText(String.valueOf(electricHeaterLN7VM.getTargetTemp()));
            }
        }

        // The icons' enabled state always comes from the VM, including while a send is queued.
        targetTempViewChange(electricHeaterLN7VM.isCanChangeTemp());
    }


    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        // Power button state and icon come straight from the bean that ElectricHeaterLN7VM fills
        // in on each sync.
        mBtnPower.setEnabled(electricHeaterLN7VM.getPowerVM().isEnable);
        mBtnPower.setImageResource(electricHeaterLN7VM.getPowerVM().icon);
        mIvDeviceIcon.setImageResource(electricHeaterLN7VM.getDeviceIcon());
        mViewWifi.setImageResource(electricHeaterLN7VM.getDeviceStatusIcon());
        mViewWarning.setVisibility(electricHeaterLN7VM.isAlarm() ? View.VISIBLE : View.GONE);

        if(BtUtil.isShowBongWristband(activity, deviceId)){
            mBongWristbandView.setVisibility(View.VISIBLE);
        } else {
            mBongWristbandView.setVisibility(View.GONE);
        }

        // Offline: gray status with a "-/-" placeholder, and the step icons disabled. Any tap is
        // ignored once they are disabled.
        if (!electricHeaterLN7VM.isOnline()) {
            mTvStatus.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
            mTvStatus.setText(activity.getString(R.string.device_temp_air_condition) + "-/-" + " °C");
            mTvTemp.setText("-/-");
            targetTempViewChange(false);
        } else {
            // Online: restore the captured colors first, then redraw the status line, then the
            // target number and icons.
            mTvStatus.setTextColor(mStatusTextColors);
            topStatusChange();
            targetTempChange();
        }
    }
}
