/*
 * Drives one gas boiler card in the device list: it inflates the card layout, shows readings and
 * the heating target from a GasBoilerHC3VM, and turns taps into device commands through that view
 * model. The base class calls onVMChanged after each data change, and it either grays everything
 * out when offline or redraws the status line, the target and the plus/minus styling when online.
 * Plus/minus taps change the shown target at once and send only the last value, one second after
 * the final tap. View fields are looked up in onCreate, so they stay null until it runs.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.gasboiler.list;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;

/**
 * The base constructor receives the view model, and getDeviceVM hands back that same object, which
 * the cast in the constructor relies on.
 */
public class GasBoilerHC3Controller extends DeviceListBaseController {

    private GasBoilerHC3VM deviceVMGasBoiler;
    private TextView mTvStatus;
    /**
     * Captured before any gray color is applied, so the online branch of onVMChanged can restore
     * the layout's own status color after an offline pass.
     */
    private ColorStateList mTvStatusDefaultColors;
    private ImageView mTempAdd;
    private ImageView mTempLess;
    private TextView mTvIndoorTargetTemp;
    private TextView mTvSign;
    private ImageView mBongWristbandView;
    private String deviceId;

    /**
     * The only message code; arg1 carries the target temperature.
     */
    private static final int MSG_TEMP_CHANGE = 0x01;

    /**
     * Debounces target changes. Each change replaces the pending message, so only the value from
     * the last change is sent. The no-argument Handler runs on the Looper of the
     * thread that builds this controller.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == MSG_TEMP_CHANGE){
                // Sends the value carried in the message from the click. The result
                // callback uses the plus button's id for both plus and minus.
                deviceVMGasBoiler.execCaiNuanTemp(String.valueOf(msg.arg1), setUICallback(mTempAdd.getId(), true));
            }
        }
    };


    public GasBoilerHC3Controller(Activity activity, DeviceInfo deviceInfo) {
        super(activity, new GasBoilerHC3VM(deviceInfo));
        this.deviceId=deviceInfo.getDeviceId();

        // Inflated with no parent, so nothing is attached here; getView returns this root to the
        // base list.
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_gasboilerhc3, null);
        deviceVMGasBoiler = (GasBoilerHC3VM)getDeviceVM();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initViews();
    }

    private void initViews(){
        mTvStatus = (TextView) mRootView.findViewById(R.id.tv_status);
        // Must be read here, before onVMChanged can tint the status gray.
        mTvStatusDefaultColors = mTvStatus.getTextColors();
        mTempAdd = (ImageView) mRootView.findViewById(R.id.iv_add);
        mTempLess = (ImageView) mRootView.findViewById(R.id.iv_less);
        mTvIndoorTargetTemp = (TextView) mRootView.findViewById(R.id.tv_temp);
        mTvSign = (TextView) mRootView.findViewById(R.id.tv_sign);
        mBongWristbandView = (ImageView)mRootView.findViewById(R.id.iv_bong_wristband);
        // All three views send their clicks to onClick, which dispatches on the view id.
        mTvStatus.setOnClickListener(this);
        mTempLess.setOnClickListener(this);
        mTempAdd.setOnClickListener(this);
    }



    /**
     * 采暖目标温度设置（延迟1秒下发）
     */
    private void changeIndoorTargetTemp(int targetTemp){
        // The display changes right away, so further taps build on the pending value and not on
        // the last value the device reported.
        mTvIndoorTargetTemp.setText(String.valueOf(targetTemp));
        // Clearing the pending message restarts the 1000 ms wait. Example: taps at 50 showing 51,
        // 52, 53 within one second send a single message with arg1 53, one second after the last
        // tap.
        if(mHandler.hasMessages(MSG_TEMP_CHANGE)) {
            mHandler.removeMessages(MSG_TEMP_CHANGE);
        }
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_TEMP_CHANGE, targetTemp, 0), 1000);
    }

    @Override
    public void onClick(View v) {
        // The base class handles its shared views first; only this card's ids are handled below.
        super.onClick(v);
        int id = v.getId();
        if(id == R.id.tv_status) {
            startDetailActivity();
        } else if (id == R.id.iv_less) {
            //降低采暖温度
            handleCaiNuanTempLess();
        } else if(id == R.id.iv_add) {
            //升高采暖温度
            handleCaiNuanTempAdd();
        } else if (id == R.id.iv_power) {
            // The view model flips the power state it last synced, so two taps before a sync send
            // the same command twice.
            deviceVMGasBoiler.execPower(setUICallback(mBtnPower.getId(), true));
        }
    }

    /**
     * 降低采暖温度
     */
    private void handleCaiNuanTempLess() {
        if (deviceVMGasBoiler.isPowerOn() && deviceVMGasBoiler.getGasUpDevice().isCaiNuan()) {
            // The shown text is the current value, so it must hold a plain integer at this point.
            int indoorTargetTemp = Integer.parseInt(mTvIndoorTargetTemp.getText().toString().trim());
            indoorTargetTemp --;
            // Example: shown 40, minus gives 39; 39 <= 40 grays the minus button, and since 40 >
            // 39 nothing is sent and the text stays 40.
            targetTempViewChange(true,indoorTargetTemp);
            if(deviceVMGasBoiler.getMinIndoorTargetTemp() <= indoorTargetTemp) {
                changeIndoorTargetTemp(indoorTargetTemp);
            }
        }
    }

    /**
     * 升高采暖温度
     */
    private void handleCaiNuanTempAdd() {
        if (deviceVMGasBoiler.isPowerOn() && deviceVMGasBoiler.getGasUpDevice().isCaiNuan()) {

            int indoorTargetTemp = Integer.parseInt(mTvIndoorTargetTemp.getText().toString().trim());
            indoorTargetTemp ++;
            // Raises values below the floor to it, e.g. a shown "0" from missing data becomes 1
            // and then 40, not 1.
            if (indoorTargetTemp < deviceVMGasBoiler.getMinIndoorTargetTemp()) {
                indoorTargetTemp = deviceVMGasBoiler.getMinIndoorTargetTemp();
            }
            targetTempViewChange(true,indoorTargetTemp);
            // Example: shown 85, plus gives 86; the plus button grays out and 86 is neither shown
            // nor sent.
            if (deviceVMGasBoiler.getMaxIndoorTargetTemp() >= indoorTargetTemp) {
                changeIndoorTargetTemp(indoorTargetTemp);
            }
        }
    }




    /**
     * 温度设置时样式变化
     * @param isCanTempChange 是否可以改变温度
     */
    private void targetTempViewChange(boolean isCanTempChange, int indoorTargetTemp){
        // With changes allowed both buttons start blue, and at most one is then grayed: plus at or
        // above 85, else minus at or below 40. With changes not allowed, buttons and text are all
        // gray and disabled.
        int addViewColorID;
        int lessViewColorID;
        if(isCanTempChange){
            mTempLess.setEnabled(true);
            mTempAdd.setEnabled(true);
            addViewColorID = R.color.device_font_blue;
            lessViewColorID = R.color.device_font_blue;
            mTvIndoorTargetTemp.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
            mTvSign.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
            if(indoorTargetTemp >= deviceVMGasBoiler.getMaxIndoorTargetTemp()) {
                mTempAdd.setEnabled(false);
                addViewColorID = R.color.device_font_gray;
            } else if(indoorTargetTemp <= deviceVMGasBoiler.getMinIndoorTargetTemp()){
                mTempLess.setEnabled(false);
                lessViewColorID = R.color.device_font_gray;
            }
        } else {
            mTempLess.setEnabled(false);
            mTempAdd.setEnabled(false);
            addViewColorID = R.color.device_font_gray;
            lessViewColorID = R.color.device_font_gray;
            mTvIndoorTargetTemp.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
            mTvSign.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
        }
        // The tint is a color filter on the icon, so the same drawables serve both the active and
        // the gray state.
        mTempLess.setColorFilter(activity.getResources().getColor(lessViewColorID));
        mTempAdd.setColorFilter(activity.getResources().getColor(addViewColorID));
    }

    @Override
    public View getView() {
        return mRootView;
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        // Power button enable state and icon come from the bean that syncDeviceData fills.
        mBtnPower.setEnabled(deviceVMGasBoiler.getPowerVM().isEnable);
        mBtnPower.setImageResource(deviceVMGasBoiler.getPowerVM().icon);
        mIvDeviceIcon.setImageResource(deviceVMGasBoiler.getDeviceIcon());
        mViewWifi.setImageResource(deviceVMGasBoiler.getDeviceStatusIcon());
        mViewWarning.setVisibility(deviceVMGasBoiler.isAlarm()? View.VISIBLE : View.GONE);

        if(!deviceVMGasBoiler.isOnline()) {
            mTvStatus.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
            // Offline shows each label followed by the default temperature string instead of
            // readings.
            String titleStatus = activity.getString(R.string.gas_boiler_indoor_temperature)
                    + activity.getString( R.string.temperature_default) + "  "
                    + activity.getString(R.string.gas_boiler_ch_temperature) + "  "
                    + activity.getString(R.string.temperature_default) + "  "
                    + activity.getString(R.string.gas_boiler_dhw_temperature)
                    + activity.getString(R.string.temperature_default) + "  ";//显示空数据
            mTvStatus.setText(titleStatus);
            // The target box gets the same default text; the plus/minus handlers later parse this
            // text as an integer.
            mTvIndoorTargetTemp.setText(activity.getString(R.string.temperature_default));//显示空数据
        } else {
            if (mTvStatusDefaultColors != null) {
                mTvStatus.setTextColor(mTvStatusDefaultColors);
            }
            // Order matters: topStatusChange can set the target to "0", and targetTempChange then
            // overwrites it with the real target.
            topStatusChange();
            targetTempChange();
        }
    }
    private void topStatusChange(){
        // An empty value and the literal text "null" both count as missing; only the indoor
        // reading is checked, while the heating and hot water readings are appended as they are.
        if(!TextUtils.isEmpty(deviceVMGasBoiler.getIndoorTemp()) && !"null".equals(deviceVMGasBoiler.getIndoorTemp())) {
            String titleStatus = activity.getString(R.string.gas_boiler_indoor_temperature)
                    + deviceVMGasBoiler.getIndoorTemp() + "°C  "
                    + activity.getString(R.string.gas_boiler_ch_temperature) + ":" + deviceVMGasBoiler.getChTemp() + "°C  "
                    + activity.getString(R.string.gas_boiler_dhw_temperature) + ":" + deviceVMGasBoiler.getDhwTemp() + "°C  ";
            mTvStatus.setText(titleStatus);
        } else {
            String titleStatus = activity.getString(R.string.gas_boiler_indoor_temperature)
                    + "0°C  "
                    + activity.getString(R.string.gas_boiler_ch_temperature) + ":0°C  "
                    + activity.getString(R.string.gas_boiler_dhw_temperature) + ":0°C  ";//数据为空时显示为0
            mTvStatus.setText(titleStatus);
            // Replaced right after by targetTempChange, which sets the target text again.
            mTvIndoorTargetTemp.setText("0");//显示空数据
        }
    }

    private void targetTempChange(){
        if(!TextUtils.isEmpty(deviceVMGasBoiler.getCnTargetTemp()) && !"null".equals(deviceVMGasBoiler.getCnTargetTemp())) {
            mTvIndoorTargetTemp.setText(deviceVMGasBoiler.getCnTargetTemp());
        } else {
            mTvIndoorTargetTemp.setText("0");//数据为空时显示为0
        }
        // Parses the text just set, so a missing target gives 0, which is at or below 40 and grays
        // the minus button when changes are allowed.
        targetTempViewChange(deviceVMGasBoiler.isCanChangeIndoorTargetTemp() && deviceVMGasBoiler.getGasUpDevice().isCaiNuan(),
                Integer.parseInt(mTvIndoorTargetTemp.getText().toString().trim()));
    }
}
