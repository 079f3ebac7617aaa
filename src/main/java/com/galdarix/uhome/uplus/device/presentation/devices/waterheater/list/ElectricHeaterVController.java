/*
 * Drives one water-heater card in a device list: it inflates the card layout, handles taps on the
 * status line, minus, plus and power, and redraws the card each time the view model reports a
 * change. Plus and minus read the number currently shown, check it against the view model's
 * limits, show the new value at once, and send it to the device only after taps pause for a
 * second. onVMChanged switches between a gray offline state and the online status and target
 * display. onCreate must run first, because it looks up the views that every other method uses.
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

public class ElectricHeaterVController extends DeviceListBaseController {

    /**
     * Message code for the delayed temperature send; changeTargetTemp cancels and re-posts it on
     * every tap.
     */
    private static final int MSG_TEMP_CHANGE = 1;
    private static final String TAG = ElectricHeaterVController.class.getSimpleName();
    private ImageView mTempAdd;
    private ImageView mTempLess;
    private TextView mTvSign;

    private TextView mTvStatus;
    /**
     * Captured before any recoloring so that onVMChanged can restore the original status colors
     * after the offline state has grayed them.
     */
    private ColorStateList mStatusDefaultColors;
    private TextView mTvTemp;
    private ImageView mBongWristbandView;
    private String deviceId;
    private ElectricHeaterVVM deviceVM;


    /**
     * Sends the target temperature once the plus/minus taps settle. The value is carried in the
     * message, so the temperature chosen by the taps is what goes to the device.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TEMP_CHANGE) {
                // The result callback is always keyed to the plus button's id, whichever button
                // started the change.
                ElectricHeaterVController.this.deviceVM.execTemperature((String) msg.obj, setUICallback(mTempAdd.getId(), true));
            }
        }
    };

    public ElectricHeaterVController(Activity activity, DeviceInfo deviceInfo) {
        super(activity, new ElectricHeaterVVM(deviceInfo));
        deviceId = deviceInfo.getDeviceId();
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_electricheatersmart, null);
        // Typed reference to the view model created in the constructor call above, so the subclass
        // getters can be used without casting.
        deviceVM = (ElectricHeaterVVM) getDeviceVM();
    }


    @Override
    public void onCreate() {
        super.onCreate();
        initViews();
    }

    private void initViews() {
        mTvStatus = (TextView) mRootView.findViewById(R.id.tv_status);
        mStatusDefaultColors = mTvStatus.getTextColors();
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
     * Debounce: taps that go 50, 51, 52 within a second each remove the pending message, so only
     * "52" is sent, 1000 ms after the last tap.
     */
    private void changeTargetTemp(int targetTemp){
        mTvTemp.setText(String.valueOf(targetTemp));
        if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
            mHandler.removeMessages(MSG_TEMP_CHANGE);
        }
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_TEMP_CHANGE, String.valueOf(targetTemp)), 1000);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_status) {
            startDetailActivity();
        } else if (id == R.id.iv_less) {
            if (deviceVM.isPowerOn()) {
                // The next value comes from the displayed text, not the view model, so quick taps
                // build on each other. For example, "35" becomes 34, which is below the minimum of
                // 35, so a toast is shown and nothing changes.
                int tempLess = Integer.parseInt(mTvTemp.getText().toString().trim()) - 1;
                if (deviceVM.getMinTargetTemp() > tempLess) {
                    new MToast(activity, String.format("最低温度为%1$s℃，不能再低了", deviceVM.getMinTargetTemp()));
                } else {
                    changeTargetTemp(tempLess);
                }
            }
        } else if (id == R.id.iv_add) {
            if (deviceVM.isPowerOn()) {
                // For example, "75" becomes 76, which is above the maximum of 75, so a toast is
                // shown and the value stays.
                int tempAdd = Integer.parseInt(mTvTemp.getText().toString().trim()) + 1;
                if (deviceVM.getMaxTargetTemp() < tempAdd) {
                    new MToast(activity, String.format("最高温度为%1$s℃，不能再高了", deviceVM.getMaxTargetTemp()));
                } else {
                    changeTargetTemp(tempAdd);
                }
            }
        } else if (id == R.id.iv_power) {
            // mBtnPower and the callback helper come from the base controller; the view model
            // sends the opposite of the last synced power state.
            deviceVM.execPower(setUICallback(mBtnPower.getId(), true));
        }
    }



    @Override
    public View getView() {
        return mRootView;
    }

    /**
     * With no real temperature (empty or the literal "null"), the status shows 0 and the target
     * text is also reset to "0". With power on, the keep-warm and heating states append a colored
     * label after the temperature; otherwise only the plain temperature is shown.
     */
    private void topStatusChange(){//顶部状态显示
        if(TextUtils.isEmpty(deviceVM.getRealTemp()) || "null".equals(deviceVM.getRealTemp())){
            mTvStatus.setText(activity.getString(R.string.device_temp_air_condition) + "0°C");
            // In onVMChanged, targetTempChange runs right after this and rewrites this text.
            mTvTemp.setText("0");
        }else{
            if(deviceVM.getKeepHotState() != null){
                switch (deviceVM.getKeepHotState()) {
                    case KEEP_STATE_ENUM:
                        if(deviceVM.isPowerOn()){
                            mTvStatus.setText(Html.fromHtml("<font color='#000000'>" + activity.getString(R.string.device_temp_air_condition) +
                                    deviceVM.getRealTemp() + "°C&nbsp;&nbsp;&nbsp;&nbsp;</font><font color='#149ff7'>保温中</font>"));
                        }else{
                            mTvStatus.setText(activity.getString(R.string.device_temp_air_condition) + deviceVM.getRealTemp() + "°C");
                        }
                        break;
                    case HOT_STATE_ENUM:
                        if(deviceVM.isPowerOn()){
                            mTvStatus.setText(Html.fromHtml("<font color='#000000'>" + activity.getString(R.string.device_temp_air_condition) +
                                    deviceVM.getRealTemp() + "°C&nbsp;&nbsp;&nbsp;&nbsp;</font><font color='#149ff7'>加热中</font>"));
                        }else{
                            mTvStatus.setText(activity.getString(R.string.device_temp_air_condition) + deviceVM.getRealTemp() + "°C");
                        }
                        break;
                }
            }else{
                mTvStatus.setText(activity.getString(R.string.device_temp_air_condition) + deviceVM.getRealTemp() + "°C");
            }

        }
    }

    /**
     * Enables or disables both step buttons and tints them, the number and the unit sign in one
     * color, so the controls always look the way they behave.
     */
    private void targetTempViewChange(boolean isChangeEnable){//可以控制温度的颜色显示
        if(isChangeEnable){
            mTempLess.setEnabled(true);
            mTempAdd.setEnabled(true);
            //蓝色显示UI
            mTempLess.setColorFilter(activity.getResources().getColor(R.color.device_font_blue));
            mTempAdd.setColorFilter(activity.getResources().getColor(R.color.device_font_blue));
            mTvTemp.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
            mTvSign.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
        }else{
            mTempLess.setEnabled(false);
            mTempAdd.setEnabled(false);
            //灰色显示UI
            mTempLess.setColorFilter(activity.getResources().getColor(R.color.device_font_gray));
            mTempAdd.setColorFilter(activity.getResources().getColor(R.color.device_font_gray));
            mTvTemp.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
            mTvSign.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
        }
    }

    /**
     * While mid-temperature save is on, a fixed value from the view model is shown in place of the
     * device's target.
     */
    private void targetTempChange(){//目标温度显示
        if(deviceVM.isMidTemperatureSaveOn()){
            mTvTemp.setText(String.valueOf(deviceVM.getTempWithMidTemperatureSaveOn()));
        }else{
            if(TextUtils.isEmpty(deviceVM.getTargetTemp()) || "null".equals(deviceVM.getTargetTemp())){
                mTvTemp.setText("0");
            }else{
                mTvTemp.setText(String.valueOf(deviceVM.getTargetTemp()));
            }
        }

        // Whether the steppers are usable depends only on isCanChangeTemp, whatever number was
        // displayed above.
        targetTempViewChange(deviceVM.isCanChangeTemp());
    }


    @Override
    protected void onVMChanged() {
        // The base class runs first, and the shared views it owns (power button, icon, wifi,
        // warning) are then filled from this view model.
        super.onVMChanged();
        mBtnPower.setEnabled(deviceVM.getPowerVM().isEnable);
        mBtnPower.setImageResource(deviceVM.getPowerVM().icon);
        mIvDeviceIcon.setImageResource(deviceVM.getDeviceIcon());
        mViewWifi.setImageResource(deviceVM.getDeviceStatusIcon());
        mViewWarning.setVisibility(deviceVM.isAlarm() ? View.VISIBLE : View.GONE);
        if (BtUtil.isShowBongWristband(activity, deviceId)) {
            mBongWristbandView.setVisibility(View.VISIBLE);
        } else {
            mBongWristbandView.setVisibility(View.GONE);
        }
        // Offline shows placeholders and locks the steppers. The status color has to be reset in
        // the online branch because this branch overwrites it.
        if(!deviceVM.isOnline()){//不在线的时候，显示灰色状态
            mTvStatus.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
            mTvStatus.setText(activity.getString(R.string.device_temp_air_condition)+ "-/- °C");
            mTvTemp.setText("-/-");
            targetTempViewChange(false);
        }else{
            mTvStatus.setTextColor(mStatusDefaultColors);
            topStatusChange();
            targetTempChange();
        }
    }
}
