/*
 * Drives one fridge card in the device list: it inflates the card layout, binds a cold-storage and
 * a freezing set-point panel, and redraws both whenever the view model reports a change. Each plus
 * or minus tap adjusts a per-compartment offset on top of the last reported set point, shows the
 * result at once, and restarts a one-second delayed message. When that message fires, the handler
 * sends the reported set point plus the offset to the device. onVMChanged keeps an offset while
 * its send is still queued, so a report arriving between a tap and its send doesn't drop the
 * pending change.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.fridge.list;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;

public class Fridge476WController extends DeviceListBaseController {
    private static final String TAG = Fridge476WController.class.getSimpleName();
    private FridgeBCD476WVM fridgeBCD476WVM;
    private ImageView mBtnAddColdStorageTemp;
    private ImageView mBtnReduceColdStorageTemp;
    private TextView mTvColdStorageTemp;
    private TextView mTvColdStorageUnit;
    private ImageView mBtnAddFreezingTemp;
    private ImageView mBtnReduceFreezingTemp;
    private TextView mTvFreezingTemp;
    private TextView mTvFreezingUnit;
    /**
     * These codes are the message "what" values, so each compartment's queued send can be checked
     * and cancelled on its own with hasMessages and removeMessages.
     */
    private static final int MSG_TEMP_STORAGE_CHANGE = 1;
    private static final int MSG_TEMP_FREEZING_CHANGE = 2;
    /**
     * Click offsets relative to the last reported set point, not absolute temperatures. Each is
     * zeroed in onVMChanged unless its command is still pending, so a new report becomes the new base.
     */
    private int mInterimStorageTemp;
    private int mInterimFreezingTemp;
    private View mViewColdStorageTemp;
    private View mViewFreezingTemp;

    private TextView txtCoolingTemp, txtFreezingTemp;

    /**
     * Fires one second after the last tap for a compartment. It reads the reported set point at
     * send time, not tap time, and adds the offset: with a reported -18 and offset 2, it sends
     * "-16".
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TEMP_STORAGE_CHANGE) {
                int targetTemp = Integer.parseInt(fridgeBCD476WVM.getCurStoreTemperaturel()) + mInterimStorageTemp;
                fridgeBCD476WVM.execSetStoreTemperature(String.valueOf(targetTemp), setUICallback(true));
            } else if (msg.what == MSG_TEMP_FREEZING_CHANGE) {
                int targetTemp = Integer.parseInt(fridgeBCD476WVM.getCurFreezeTemperature()) + mInterimFreezingTemp;
                fridgeBCD476WVM.execSetFreezeTemperature(String.valueOf(targetTemp), setUICallback(true));
            }
        }
    };

    public Fridge476WController(Activity activity, DeviceInfo deviceInfo) {
        super(activity, new FridgeBCD476WVM(deviceInfo));
        // The cast holds because the view model passed to super above is a FridgeBCD476WVM, and
        // getDeviceVM is expected to hand that same object back.
        this.fridgeBCD476WVM = (FridgeBCD476WVM) getDeviceVM();
        // Inflated with a null parent, so the view is not attached here. onCreate looks up every
        // child view in this root.
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_fridge251, null);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mViewColdStorageTemp = mRootView.findViewById(R.id.cold_storage_temp);
        mViewFreezingTemp = mRootView.findViewById(R.id.freezing_temp);
        txtCoolingTemp = (TextView) mRootView.findViewById(R.id.tv_left_desc);
        txtFreezingTemp = (TextView) mRootView.findViewById(R.id.tv_right_desc);

        // Placeholder labels shown until the first online report replaces them in onVMChanged.
        txtCoolingTemp.setText(activity.getString(R.string.fridge_temp_cang) + ":-/-");
        txtFreezingTemp.setText(activity.getString(R.string.fridge_temp_dong) + ":-/-");

        mBtnAddColdStorageTemp = (ImageView) mViewColdStorageTemp.findViewById(R.id.iv_add);
        mBtnReduceColdStorageTemp = (ImageView) mViewColdStorageTemp.findViewById(R.id.iv_less);
        mTvColdStorageTemp = (TextView) mViewColdStorageTemp.findViewById(R.id.tv_temp);
        mTvColdStorageUnit = (TextView) mViewColdStorageTemp.findViewById(R.id.tv_temp_unit);
        mBtnAddFreezingTemp = (ImageView) mViewFreezingTemp.findViewById(R.id.iv_add);
        mBtnReduceFreezingTemp = (ImageView) mViewFreezingTemp.findViewById(R.id.iv_less);
        mTvFreezingTemp = (TextView) mViewFreezingTemp.findViewById(R.id.tv_temp);
        mTvFreezingUnit = (TextView) mViewFreezingTemp.findViewById(R.id.tv_temp_unit);
        // Hidden here and again on every onVMChanged refresh, so the card never offers the power
        // toggle.
        mBtnPower.setVisibility(View.INVISIBLE);
        // The listeners are attached only after the buttons above are looked up, since they call
        // setOnClickListener on those fields.
        changeCoolStorageTemp();
        changeFreezingTemp();
    }

    /**
     * Both freezer buttons follow one pattern: change the offset on trial, validate the resulting
     * target, and roll back if it is refused.
     */
    private void changeFreezingTemp() {
        mBtnAddFreezingTemp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The offset is bumped before the check because isCanChangeFreezTemp validates
                // reported set point plus offset. With a reported -15, one tap gives -14, which is
                // accepted. A second tap gives -13, which is outside the range, so the offset
                // drops back to 1.
                mInterimFreezingTemp += 1;
                if (!isCanChangeFreezTemp()) {
                    mInterimFreezingTemp -= 1;
                    return;
                }
                int targetTemp = Integer.parseInt(fridgeBCD476WVM.getCurFreezeTemperature()) + mInterimFreezingTemp;
                mTvFreezingTemp.setText(String.valueOf(targetTemp));
                // Cancelling and requeueing debounces a burst of taps: only one command is sent,
                // 1000 ms after the last tap, carrying the total offset.
                if (mHandler.hasMessages(MSG_TEMP_FREEZING_CHANGE)) {
                    mHandler.removeMessages(MSG_TEMP_FREEZING_CHANGE);
                }
                mHandler.sendEmptyMessageDelayed(MSG_TEMP_FREEZING_CHANGE, 1000);
            }
        });

        mBtnReduceFreezingTemp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInterimFreezingTemp -= 1;
                if (!isCanChangeFreezTemp()) {
                    mInterimFreezingTemp += 1;
                    return;
                }
                int targetTemp = Integer.parseInt(fridgeBCD476WVM.getCurFreezeTemperature()) + mInterimFreezingTemp;
                mTvFreezingTemp.setText(String.valueOf(targetTemp));
                if (mHandler.hasMessages(MSG_TEMP_FREEZING_CHANGE)) {
                    mHandler.removeMessages(MSG_TEMP_FREEZING_CHANGE);
                }
                mHandler.sendEmptyMessageDelayed(MSG_TEMP_FREEZING_CHANGE, 1000);
            }
        });
    }

    /**
     * Same trial-and-rollback plus debounce scheme as the freezer. It is validated by
     * isCanChangeCoolTemp, whose range is 1 to 8, and it is also blocked in holiday mode.
     */
    private void changeCoolStorageTemp() {
        mBtnAddColdStorageTemp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInterimStorageTemp += 1;
                if (!isCanChangeCoolTemp()) {
                    mInterimStorageTemp -= 1;
                    return;
                }
                int targetTemp = Integer.parseInt(fridgeBCD476WVM.getCurStoreTemperaturel()) + mInterimStorageTemp;
                mTvColdStorageTemp.setText(String.valueOf(targetTemp));
                if (mHandler.hasMessages(MSG_TEMP_STORAGE_CHANGE)) {
                    mHandler.removeMessages(MSG_TEMP_STORAGE_CHANGE);
                }
                mHandler.sendEmptyMessageDelayed(MSG_TEMP_STORAGE_CHANGE, 1000);
            }
        });

        mBtnReduceColdStorageTemp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInterimStorageTemp -= 1;
                if (!isCanChangeCoolTemp()) {
                    mInterimStorageTemp += 1;
                    return;
                }
                int targetTemp = Integer.parseInt(fridgeBCD476WVM.getCurStoreTemperaturel()) + mInterimStorageTemp;
                mTvColdStorageTemp.setText(String.valueOf(targetTemp));
                if (mHandler.hasMessages(MSG_TEMP_STORAGE_CHANGE)) {
                    mHandler.removeMessages(MSG_TEMP_STORAGE_CHANGE);
                }
                mHandler.sendEmptyMessageDelayed(MSG_TEMP_STORAGE_CHANGE, 1000);
            }
        });
    }

    /**
     * 是否能修改冷冻室温度。
     * 限制条件在线状态 -99摄氏度、急冻、智能
     */
    private boolean isCanChangeFreezTemp() {
        // Returns true only when the device is online, the target is within -24 to -14 inclusive,
        // fast-freeze and smart modes are off, and the reported set point string is not "-99".
        // Every other path returns false.
        boolean canChange = false;
        if (fridgeBCD476WVM.isOnline()) {//判断是否在线
            // The online check runs first, so an offline device never reaches this parse.
            // Integer.parseInt throws NumberFormatException if the reported value is not an
            // integer string.
            int freezeTemperature = Integer.parseInt(fridgeBCD476WVM.getCurFreezeTemperature()) + mInterimFreezingTemp;
            //冷冻室温度范围值为-24~-14
            if (freezeTemperature <= -14 && freezeTemperature >= -24) {
                if (!fridgeBCD476WVM.isFastFreezeMode()) {//判断是否为急冻模式
                    if (!fridgeBCD476WVM.isSmartMode()) {//判断是否为智能模式
                        if (!"-99".equals(fridgeBCD476WVM.getCurFreezeTemperature())) {//判断冷冻室的温度是否为-99
                            return true;
                        }
                    }
                }
            }
        }
        return canChange;
    }

    /**
     * 是否可以更改冷藏温度。
     * 限制条件：在线状态、温度范围值为1~8、急冷、智能、假日模式、-99摄氏度。
     */
    private boolean isCanChangeCoolTemp() {
        // Returns true only when online, the target is within 1 to 8 inclusive, quick-cooling,
        // smart and holiday modes are all off, and the reported set point string is not "-99". All
        // other paths return false.
        boolean canChange = false;
        if (fridgeBCD476WVM.isOnline()) {
            // Parsed only after the online check, as in the freezer version. A non-numeric report
            // would throw here.
            int temperaturel = Integer.parseInt(fridgeBCD476WVM.getCurStoreTemperaturel()) + mInterimStorageTemp;
            if (temperaturel <= 8 && temperaturel >= 1) {
                if (!fridgeBCD476WVM.isQuickCoolingMode()) {//判断是否为急冷模式
                    if (!fridgeBCD476WVM.isSmartMode()) {//判断是否为智能模式
                        if (!fridgeBCD476WVM.isHolidayMode()) {//判断是否为假日模式
                            if (!"-99".equals(fridgeBCD476WVM.getCurStoreTemperaturel())) {//判断温度是否为-99
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return canChange;
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        // An offset is kept while its delayed send is still queued, so the pending change is sent.
        if (!mHandler.hasMessages(MSG_TEMP_STORAGE_CHANGE)) {
            mInterimStorageTemp = 0;
        }
        if (!mHandler.hasMessages(MSG_TEMP_FREEZING_CHANGE)) {
            mInterimFreezingTemp = 0;
        }
        // Icon, connection status and alarm visibility are refreshed on every report, whether the
        // device is online or offline.
        mIvDeviceIcon.setImageResource(R.drawable.icon_device_list_fridge_458);
        mViewWifi.setImageResource(fridgeBCD476WVM.getDeviceStatusIcon());
        mBtnPower.setVisibility(View.INVISIBLE);//隐藏开关功能
        mViewWarning.setVisibility(fridgeBCD476WVM.isAlarm() ? View.VISIBLE : View.GONE);
        // Offline panels show placeholders in gray. Taps are then refused, because both validity
        // checks require isOnline.
        if (!fridgeBCD476WVM.isOnline()) {
            mTvColdStorageTemp.setText("-/-");
            mTvFreezingTemp.setText("-/-");
            txtCoolingTemp.setText(activity.getString(R.string.fridge_temp_cang) + ":-/-");
            txtFreezingTemp.setText(activity.getString(R.string.fridge_temp_dong) + ":-/-");
            mTvColdStorageTemp.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
            mTvFreezingTemp.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
            mTvColdStorageUnit.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
            mTvFreezingUnit.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
        } else {
            // These labels show the measured compartment temperatures, separate from the editable
            // set points drawn below.
            txtCoolingTemp.setText(activity.getString(R.string.fridge_temp_cang) + ":" + fridgeBCD476WVM.getCoolingRealTemp() + "℃");
            txtFreezingTemp.setText(activity.getString(R.string.fridge_temp_dong) + ":" + fridgeBCD476WVM.getFreezingRealTem() + "℃");
            // A zero offset shows the reported string as is, without parsing. A nonzero offset
            // survives only while a send is queued, so the pending target stays on screen instead
            // of snapping back to the report.
            mTvColdStorageTemp.setText(mInterimStorageTemp == 0 ? fridgeBCD476WVM.getCurStoreTemperaturel()
                    : String.valueOf(Integer.parseInt(fridgeBCD476WVM.getCurStoreTemperaturel()) + mInterimStorageTemp));
            mTvFreezingTemp.setText(mInterimFreezingTemp == 0 ? fridgeBCD476WVM.getCurFreezeTemperature()
                    : String.valueOf(Integer.parseInt(fridgeBCD476WVM.getCurFreezeTemperature()) + mInterimFreezingTemp));
            mTvColdStorageTemp.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
            mTvFreezingTemp.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
            mTvColdStorageUnit.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
            mTvFreezingUnit.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
            // These run after the blue colours above and override them to gray in locked modes.
            // Swapping the order would leave locked panels blue.
            changeTheCoolStatus();
            changeTheFreezeStatus();
        }
    }

    /**
     * Gray marks the cold-storage set point as locked. The modes tested here match the mode checks
     * in isCanChangeCoolTemp, so a gray panel refuses taps.
     */
    private void changeTheCoolStatus() {
        if (fridgeBCD476WVM.isQuickCoolingMode() || fridgeBCD476WVM.isSmartMode() || fridgeBCD476WVM.isHolidayMode()) {//判断是否为急冷或智能、假日模式
            mTvColdStorageTemp.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
            mTvColdStorageUnit.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
        } else {
            mTvColdStorageTemp.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
            mTvColdStorageUnit.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
        }
    }

    /**
     * Freezer counterpart: fast-freeze or smart mode greys the panel, matching the mode checks in
     * isCanChangeFreezTemp.
     */
    private void changeTheFreezeStatus() {
        if (fridgeBCD476WVM.isFastFreezeMode() || fridgeBCD476WVM.isSmartMode()) {//判断是否为急冻或智能模式
            mTvFreezingTemp.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
            mTvFreezingUnit.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
        } else {
            mTvFreezingTemp.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
            mTvFreezingUnit.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
        }
    }
}
