/*
 * Drives one fridge's card in a device list, showing and adjusting the set temperatures of the
 * cold-storage and freezing compartments. The constructor builds the view model and inflates the
 * card. onCreate binds the views and wires four plus and minus buttons, and onVMChanged redraws
 * temperatures, icons and colours whenever the view model reports a change. Each press only moves
 * a per-compartment offset and shows setpoint plus offset; mHandler sends the real set command one
 * second after the last press. The offsets are shared by the click handlers, the handler and
 * onVMChanged, which clears an offset only when no send for it is queued.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.fridge.list;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;

/**
 * 冰箱458设备列表控制器（冷藏室、冷冻室温度）
 */

public class Fridge458Controller extends DeviceListBaseController {

    /**
     * Message codes for mHandler. Each compartment has its own code, so presses on one compartment
     * never cancel a pending send for the other.
     */
    private static final int MSG_TEMP_STORAGE_CHANGE = 1;    //冷藏室变温消息
    private static final int MSG_TEMP_FREEZING_CHANGE = 2;   //冷冻室变温消息

    /**
     * Tag passed to the logger by the click handlers when a temperature string fails to parse.
     */
    private static final String TAG = "Fridge251Controller";

    //VM
    private FridgeBCD458WDEjuVM fridgeBCD458WDEjuVM;     //vm

    //view
    private View mViewColdStorageTemp;                  //冷藏室温度view
    private View mViewFreezingTemp;                     //冷冻室温度view

    private ImageView mBtnAddColdStorageTemp;        //添加冷藏室温度
    private ImageView mBtnReduceColdStorageTemp;     //减少冷藏室温度

    private TextView mTvColdStorageTemp;                //冷藏室温度
    private TextView mTvFreezingTemp;                   //冷冻室温度
    private TextView mTvColdStorageUnit;                //冷藏室温度单位
    private TextView mTvFreezingUnit;                   //冷冻室温度单位

    private ImageView mBtnAddFreezingTemp;           //添加冷冻室温度
    private ImageView mBtnReduceFreezingTemp;        //减少冷冻室温度

    private TextView txtCoolingTemp;                    //冷藏室实时温
    private TextView txtFreezingTemp;                   //冷冻室实时温

    /**
     * Offset in degrees from the view model's current setpoint. It is built up by presses and not
     * yet sent, and the previewed target is setpoint plus this value.
     */
    private int mInterimStorageTemp;                        //设置冷藏室目标温度的临时变量
    private int mInterimFreezingTemp;                       //设置冷冻室目标温度的临时变量

    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that creates
     * the controller, and handleMessage runs there. A queued code becomes one set command with
     * target = current setpoint + offset; for example, setpoint 4 with offset 2 sends "6". The
     * offset is not cleared here; onVMChanged resets it once nothing is queued.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TEMP_STORAGE_CHANGE) {
                int targetTemp = Integer.parseInt(fridgeBCD458WDEjuVM.getCurStoreTemperaturel()) + mInterimStorageTemp;
                fridgeBCD458WDEjuVM.execSetStoreTemperature(String.valueOf(targetTemp), setUICallback(true));
            } else if (msg.what == MSG_TEMP_FREEZING_CHANGE) {
                int targetTemp = Integer.parseInt(fridgeBCD458WDEjuVM.getCurFreezeTemperature()) + mInterimFreezingTemp;
                fridgeBCD458WDEjuVM.execSetFreezeTemperature(String.valueOf(targetTemp), setUICallback(true));
            }
        }
    };

    /**
     * The view model is created here and handed to the base class, then read back through
     * getDeviceVM and cast. The card is inflated without a parent, and onCreate finds every child
     * view inside mRootView, so it depends on this inflate having run.
     */
    public Fridge458Controller(Activity activity, DeviceInfo deviceInfo) {
        super(activity, new FridgeBCD458WDEjuVM(deviceInfo));
        fridgeBCD458WDEjuVM = (FridgeBCD458WDEjuVM) getDeviceVM();
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_fridge251, null);

    }

    @Override
    public void onCreate() {
        // Base setup runs first. mRootView, mBtnPower and the other card views used below are
        // inherited fields.
        super.onCreate();
        mViewColdStorageTemp = mRootView.findViewById(R.id.cold_storage_temp);
        mViewFreezingTemp = mRootView.findViewById(R.id.freezing_temp);
        txtCoolingTemp=(TextView)mRootView.findViewById(R.id.tv_left_desc);
        txtFreezingTemp=(TextView)mRootView.findViewById(R.id.tv_right_desc);
        // Placeholder labels until the first onVMChanged fills in real temperatures.
        txtCoolingTemp.setText(activity.getString(R.string.fridge_temp_cang)+":-/-");
        txtFreezingTemp.setText(activity.getString(R.string.fridge_temp_dong)+":-/-");
        //添加冷藏室温度
        mBtnAddColdStorageTemp = mViewColdStorageTemp.findViewById(R.id.iv_add);
        // Both compartments reuse one sub-layout, so the same ids are looked up inside each
        // container to get separate buttons and texts.
        mBtnReduceColdStorageTemp = mViewColdStorageTemp.findViewById(R.id.iv_less);
        mTvColdStorageTemp = mViewColdStorageTemp.findViewById(R.id.tv_temp);
        mTvColdStorageUnit = mViewColdStorageTemp.findViewById(R.id.tv_temp_unit);

        mBtnAddFreezingTemp = mViewFreezingTemp.findViewById(R.id.iv_add);
        mBtnReduceFreezingTemp = mViewFreezingTemp.findViewById(R.id.iv_less);
        mTvFreezingTemp = mViewFreezingTemp.findViewById(R.id.tv_temp);
        mTvFreezingUnit = mViewFreezingTemp.findViewById(R.id.tv_temp_unit);

        mBtnPower.setVisibility(View.INVISIBLE);       //开关按钮不可见

        //冷藏室加温事件
        mBtnAddColdStorageTemp.setOnClickListener(v -> {
            try {
                // A press is ignored unless isCanChangeCoolTemp allows it, and also when it would
                // pass 8. Trace: with setpoint 5, three presses give offsets 1, 2 and 3 and show
                // 6, 7 and 8. A fourth press sees 8 < 8 as false and changes nothing.
                if (isCanChangeCoolTemp() && !fridgeBCD458WDEjuVM.isSmartMode()) {
                    if ((Integer.parseInt(fridgeBCD458WDEjuVM.getCurStoreTemperaturel()) + mInterimStorageTemp) < 8) {
                        mInterimStorageTemp++;
                        int targetTemp = Integer.parseInt(fridgeBCD458WDEjuVM.getCurStoreTemperaturel()) + mInterimStorageTemp;
                        mTvColdStorageTemp.setText(String.valueOf(targetTemp));
                        // Debounce: any queued send is dropped and a new one is scheduled 1000 ms
                        // later. A burst of presses therefore becomes one set command carrying the
                        // summed offset, sent a second after the last press.
                        if (mHandler.hasMessages(MSG_TEMP_STORAGE_CHANGE)) {
                            mHandler.removeMessages(MSG_TEMP_STORAGE_CHANGE);
                        }
                        mHandler.sendEmptyMessageDelayed(MSG_TEMP_STORAGE_CHANGE, 1000);
                    }
                }
            } catch (NumberFormatException e) {
                // If the setpoint string is not an integer, the offset and the display stay
                // untouched and the error is only logged. parseInt also throws
                // NumberFormatException for null.
                e.printStackTrace();
                Log.logger().error(TAG, "mBtnAddColdStorageTemp onClick exception=" + e);
            }
        });

        //冷藏室降温事件
        initColdStorageTempClick();

        //冷冻室加温事件
        initFreezingTempAddClick();

        //冷冻室降温事件
        initFreezingTempReduceClick();
    }

    //初始化冷藏室减温事件
    private void initColdStorageTempClick() {
        // Mirror of the add handler with a floor of 1. The offset drops only while setpoint +
        // offset is above 1; for example, setpoint 3 allows two presses, showing 2 and then 1.
        mBtnReduceColdStorageTemp.setOnClickListener(v -> {
            try {
                if (isCanChangeCoolTemp() && !fridgeBCD458WDEjuVM.isSmartMode()) {
                    if ((Integer.parseInt(fridgeBCD458WDEjuVM.getCurStoreTemperaturel()) + mInterimStorageTemp) > 1) {
                        mInterimStorageTemp--;
                        int targetTemp = Integer.parseInt(fridgeBCD458WDEjuVM.getCurStoreTemperaturel()) + mInterimStorageTemp;
                        mTvColdStorageTemp.setText(String.valueOf(targetTemp));
                        if (mHandler.hasMessages(MSG_TEMP_STORAGE_CHANGE)) {
                            mHandler.removeMessages(MSG_TEMP_STORAGE_CHANGE);
                        }
                        mHandler.sendEmptyMessageDelayed(MSG_TEMP_STORAGE_CHANGE, 1000);
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                Log.logger().error(TAG, "mBtnAddColdStorageTemp onClick exception=" + e);
            }
        });
    }

    //初始化冷冻室加温事件
    private void initFreezingTempAddClick() {
        mBtnAddFreezingTemp.setOnClickListener(v -> {
            try {
                // Freezer presses check online, smart and fast-freeze state directly, so the
                // holiday, quick-cooling and "-99" checks of isCanChangeCoolTemp do not apply
                // here. The ceiling is -14: from -16, two presses show -15 and -14, and a third is
                // ignored.
                if (fridgeBCD458WDEjuVM.isOnline() && !fridgeBCD458WDEjuVM.isSmartMode() && !fridgeBCD458WDEjuVM.isFastFreezeMode()) {
                    if ((Integer.parseInt(fridgeBCD458WDEjuVM.getCurFreezeTemperature()) + mInterimFreezingTemp) < -14) {
                        mInterimFreezingTemp++;
                        int targetTemp = Integer.parseInt(fridgeBCD458WDEjuVM.getCurFreezeTemperature()) + mInterimFreezingTemp;
                        mTvFreezingTemp.setText(String.valueOf(targetTemp));
                        // Uses the freezing code, so it cancels only a pending freezer send and
                        // leaves a queued cold-storage send in place.
                        if (mHandler.hasMessages(MSG_TEMP_FREEZING_CHANGE)) {
                            mHandler.removeMessages(MSG_TEMP_FREEZING_CHANGE);
                        }
                        mHandler.sendEmptyMessageDelayed(MSG_TEMP_FREEZING_CHANGE, 1000);
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                Log.logger().error(TAG, "mBtnAddColdStorageTemp onClick exception=" + e);
            }
        });
    }

    //初始化冷冻室减温事件
    private void initFreezingTempReduceClick() {
        mBtnReduceFreezingTemp.setOnClickListener(v -> {
            try {
                if (fridgeBCD458WDEjuVM.isOnline() && !fridgeBCD458WDEjuVM.isSmartMode() && !fridgeBCD458WDEjuVM.isFastFreezeMode()) {
                    // Floor of -24: the offset drops only while setpoint + offset is above -24.
                    // From -22 the display goes to -23, then -24, and then stops.
                    if ((Integer.parseInt(fridgeBCD458WDEjuVM.getCurFreezeTemperature()) + mInterimFreezingTemp) > -24) {
                        mInterimFreezingTemp--;
                        int targetTemp = Integer.parseInt(fridgeBCD458WDEjuVM.getCurFreezeTemperature()) + mInterimFreezingTemp;
                        mTvFreezingTemp.setText(String.valueOf(targetTemp));
                        if (mHandler.hasMessages(MSG_TEMP_FREEZING_CHANGE)) {
                            mHandler.removeMessages(MSG_TEMP_FREEZING_CHANGE);
                        }
                        mHandler.sendEmptyMessageDelayed(MSG_TEMP_FREEZING_CHANGE, 1000);
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                Log.logger().error(TAG, "mBtnAddColdStorageTemp onClick exception=" + e);
            }
        });
    }

    /**
     * 判断是否可以改变冷藏室的温度
     * 如果设备离线、速冷模式、智能模式、节日模式开启或冷藏室温度为-99时、返回false
     */
    private boolean isCanChangeCoolTemp() {
        // All five conditions must hold. The "-99" marker is compared as a string, so in the
        // cold-storage click handlers it blocks the press before anything is parsed.
        if ((fridgeBCD458WDEjuVM.isOnline() && !fridgeBCD458WDEjuVM.isQuickCoolingMode() && !fridgeBCD458WDEjuVM.isSmartMode() && !fridgeBCD458WDEjuVM.isHolidayMode()) && !"-99".equals(fridgeBCD458WDEjuVM.getCurStoreTemperaturel())) {
            return true;
        }
        return false;
    }

    /**
     * 当状态改变时，改变冷藏室字体颜色
     */
    private void changeTheCoolStatus() {
        // Grey marks the cold-storage setpoint as not adjustable and blue as adjustable. It uses
        // the same rule that gates the buttons, so the colour matches whether a press will act.
        if (!isCanChangeCoolTemp()) {
            //不可调节
            mTvColdStorageTemp.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
            mTvColdStorageUnit.setTextColor(activity.getResources().getColor(R.color.device_font_gray));

        } else {
            //可调节
            mTvColdStorageTemp.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
            mTvColdStorageUnit.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
        }
    }

    /**
     * 当状态改变时，改变冷冻室的字体颜色
     */
    private void changeTheFreezeStatus() {
        // Freezer colour follows only fast-freeze and smart mode. Online state is not checked here
        // because onVMChanged calls this only in its online branch.
        if (fridgeBCD458WDEjuVM.isFastFreezeMode() || fridgeBCD458WDEjuVM.isSmartMode()) {
            //速冻模式或智能模式
            mTvFreezingTemp.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
            mTvFreezingUnit.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
        } else {
            //非速冻模式且非智能模式
            mTvFreezingTemp.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
            mTvFreezingUnit.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
        }
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        // An offset is kept while its delayed send is still queued, so the pending change is sent.
        if (!mHandler.hasMessages(MSG_TEMP_STORAGE_CHANGE)) {
            // Once a queued send has fired, the next change resets the offset, so later presses
            // start again from the setpoint the view model reports.
            mInterimStorageTemp = 0;
        }
        if (!mHandler.hasMessages(MSG_TEMP_FREEZING_CHANGE)) {
            mInterimFreezingTemp = 0;
        }
        // Device icon and connection-status image are reset on every change, not only on the first
        // one.
        mIvDeviceIcon.setImageResource(R.drawable.icon_bx408_blue);
        mViewWifi.setImageResource(fridgeBCD458WDEjuVM.getDeviceStatusIcon());
        mBtnPower.setVisibility(View.INVISIBLE);       //开关按钮不可见
        //根据是否报警显示警告按钮
        mViewWarning.setVisibility(fridgeBCD458WDEjuVM.isAlarm() ? View.VISIBLE : View.GONE);
        // Offline: every temperature text becomes "-/-" and all four setpoint texts turn grey. The
        // mode-based colour methods are skipped.
        if (!fridgeBCD458WDEjuVM.isOnline()) {
            //设备离线
            txtCoolingTemp.setText(activity.getString(R.string.fridge_temp_cang)+":-/-");
            txtFreezingTemp.setText(activity.getString(R.string.fridge_temp_dong)+":-/-");
            mTvColdStorageTemp.setText("-/-");
            mTvFreezingTemp.setText("-/-");
            mTvColdStorageTemp.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
            mTvFreezingTemp.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
            mTvColdStorageUnit.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
            mTvFreezingUnit.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
        } else {
            //设备在线
            if ("-99".equals(fridgeBCD458WDEjuVM.getCurStoreTemperaturel())) {
                mTvColdStorageTemp.setText("-/-");
            } else {
                mTvColdStorageTemp.setText(fridgeBCD458WDEjuVM.getCurStoreTemperaturel());
            }
            // The labels show the measured compartment temperatures with a ℃ suffix, separate from
            // the adjustable setpoint texts.
            txtCoolingTemp.setText(activity.getString(R.string.fridge_temp_cang)+":" + fridgeBCD458WDEjuVM. getCoolingRealTemp() + "℃");
            // This shows the setpoint alone. A change that arrives while a send is queued
            // therefore replaces the previewed target on screen, while the kept offset is still
            // added when the send fires.
            mTvFreezingTemp.setText(fridgeBCD458WDEjuVM.getCurFreezeTemperature());
            txtFreezingTemp.setText(activity.getString(R.string.fridge_temp_dong)+":" + fridgeBCD458WDEjuVM.getFreezingRealTem() + "℃");
            changeTheCoolStatus();
            changeTheFreezeStatus();
        }
    }
}
