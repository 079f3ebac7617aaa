/*
 * Backs the detail screen of one fridge model. init builds eight mode buttons with their label and
 * icon, and syncDeviceData copies the device's current mode flags into them through
 * refreshResource. Each exec method flips one mode: it reads that mode's current state from the
 * cached device, sends the opposite value, and reports progress through the caller's callback.
 * getFridgeUpDevice lazily caches the base-class device in mFridge when it is of the expected
 * type. The exec methods call it first so that mFridge is set before they use it, and the getters
 * hand the button models to the view layer.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.fridge.detail;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResultCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.UpDeviceExecutionCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.fridge.Fridge;
import com.galdarix.uhome.uplus.device.devices.wifi.fridge.FridgeBCD408Wdcau1;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

public class FridgeBCD408Wdcau1VM extends AbsDeviceVM {

    private static final String TAG = FridgeBCD408Wdcau1VM.class.getSimpleName();

    /**
     * Cached device, filled by getFridgeUpDevice. It stays null until the base-class device is a
     * FridgeBCD408Wdcau1, and nothing in this class clears it once it is set.
     */
    private FridgeBCD408Wdcau1 mFridge;

    // 冷藏
    private ItemButtonBean refrigerateVM;
    //变温化霜
    private ItemButtonBean variableTempVM;
    //急速冷冻
    private ItemButtonBean fastFrozenVM;
    //急速制冷
    private ItemButtonBean fastColdVM;
    //除菌净味
    private ItemButtonBean purifyVM;
    //强力净味
    private ItemButtonBean powerPurifyVM;
    //假日
    private ItemButtonBean holidayVM;
    //AI智能
    private ItemButtonBean aiVM;
    //为了保证所有操作的isVMEnable是同一个值新增变量进行统一赋值
    private boolean isVMEnable;
    private boolean isPower;

    public FridgeBCD408Wdcau1VM(DeviceInfo deviceInfo) {
        super(deviceInfo);
    }

    @Override
    protected void init() {

        // Creates the eight mode buttons, each with a label, a normal-state icon and the shared
        // background; their enable and select flags stay unset until refreshResource runs.
        setDeviceIcon(R.drawable.dev_detial_fridge_408_ic);

        // 冷藏
        refrigerateVM = new ItemButtonBean(R.string.refrigerator,
                R.drawable.fridge_mode_refrigerate_nor, R.drawable.device_main_ic_bg);

        //变温化霜
        variableTempVM = new ItemButtonBean(R.string.frostfree,
                R.drawable.fridge_mode_variable_temp_nor, R.drawable.device_main_ic_bg);

        //急速冷冻
        fastFrozenVM = new ItemButtonBean(R.string.quick_frozen,
                R.drawable.fridge_mode_fast_frozen_nor, R.drawable.device_main_ic_bg);

        //急速制冷
        fastColdVM = new ItemButtonBean(R.string.quick_cold,
                R.drawable.fridge_mode_fast_cold_nor, R.drawable.device_main_ic_bg);

        //除菌净味
        purifyVM = new ItemButtonBean(R.string.purge,
                R.drawable.fridge_mode_purify_nor, R.drawable.device_main_ic_bg);

        //强力净味
        powerPurifyVM = new ItemButtonBean(R.string.fast_purify,
                R.drawable.fridge_mode_fast_purify_nor, R.drawable.device_main_ic_bg);

        //假日
        holidayVM = new ItemButtonBean(R.string.holiday,
                R.drawable.fridge_mode_holiday_nor, R.drawable.device_main_ic_bg);

        //AI智能
        aiVM = new ItemButtonBean(R.string.artificial_intelligence,
                R.drawable.fridge_mode_ai_nor, R.drawable.device_main_ic_bg);
    }

    @Override
    protected void syncDeviceData() {
        // Delegates to refreshResource, which recomputes all eight button states from the device
        // on every sync.
        refreshResource();
    }

    /**
     * 更新ui状态
     */
    private void refreshResource() {
        // Going through getFridgeUpDevice fills the field cache as a side effect. While the device
        // is missing or of another type, the buttons keep whatever flags they had before.
        FridgeBCD408Wdcau1 mFridge = getFridgeUpDevice();
        if (mFridge == null) {
            Log.logger().error(TAG, "fridge 408 of updevice is null so return");
            return;
        }
        // Going offline makes every button disabled and unselected whatever its mode, because
        // setItemButtonBean ANDs this value into isSelect.
        isVMEnable = isOnline();

        // Refrigerate and variable temperature are enum-typed, so any value other than OFF counts
        // as selected, including a null type.
        setItemButtonBean(refrigerateVM, mFridge.getRefrigeratorType() != Fridge.RefrigeratorTypeEnum.OFF);

        setItemButtonBean(variableTempVM,
                mFridge.getFrostFreeType() != Fridge.FrostFreeTypeEnum.OFF);

        setItemButtonBean(fastFrozenVM, mFridge.isQuickFreeze());

        setItemButtonBean(fastColdVM, mFridge.isQuickCooling());

        setItemButtonBean(purifyVM, mFridge.isPurify());

        setItemButtonBean(powerPurifyVM, mFridge.isPowerfulPurify());

        setItemButtonBean(holidayVM, mFridge.isHoliday());

        setItemButtonBean(aiVM, mFridge.isArtificialIntelligence());
    }

    /**
     * 同步设置itemButtonBean的是否可用或者是否选中的状态
     *
     * @param vm       FridgeBCD408Wdcau1VM中各个状态模型
     * @param isSelect 需要给ItemButtonBean设置选中状态
     */
    private void setItemButtonBean(ItemButtonBean vm, boolean isSelect) {
        // Example: online with quick freeze on gives isEnable true and isSelect true. Offline with
        // it on gives both false, so an offline screen never shows a mode as active.
        vm.isEnable = isVMEnable;
        vm.isSelect = isVMEnable && isSelect;
    }

    /**
     * Toggles refrigeration, sending true (turn on) only when the current type is OFF and false
     * otherwise. The null check through getFridgeUpDevice also fills mFridge, which the lines
     * below rely on. When the device is null, the callback is neither started nor finished.
     */
    public void execRefrigerator(UIOperationResultCallback callback) {
        if (getFridgeUpDevice() == null) {
            Log.logger().error(TAG, "exec refrigerator action but the fridge updevice is null so return.");
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        // Every exec method sets this flag on the device right before it sends its command.
        mFridge.setNeedExpectAttribute(true);
        mFridge.execRefrigerator(Fridge.RefrigeratorTypeEnum.OFF == mFridge.getRefrigeratorType(),
                new UpDeviceExecutionCallback(callback));
    }

    /**
     * Follows the same flow as execRefrigerator for the frost-free setting: true is sent only when
     * the current type is OFF.
     */
    public void execVariableTemperature(UIOperationResultCallback callback) {
        if (getFridgeUpDevice() == null) {
            Log.logger().error(TAG, "exec frost free action but the fridge updevice is null so return.");
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        mFridge.setNeedExpectAttribute(true);
        mFridge.execFrostFree(Fridge.FrostFreeTypeEnum.OFF == mFridge.getFrostFreeType(),
                new UpDeviceExecutionCallback(callback));
    }

    /**
     * The boolean modes toggle by sending the negation of the current flag; for example, with
     * holiday on, false is sent. The methods below follow the same pattern.
     */
    public void execHoliday(UIOperationResultCallback callback) {
        if (getFridgeUpDevice() == null) {
            Log.logger().error(TAG, "exec holiday action but the fridge updevice is null so return.");
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        mFridge.setNeedExpectAttribute(true);
        mFridge.execHoliday(!mFridge.isHoliday(),
                new UpDeviceExecutionCallback(callback));
    }

    public void execArtificialIntelligence(UIOperationResultCallback callback) {
        if (getFridgeUpDevice() == null) {
            Log.logger().error(TAG, "exec AI action but the fridge updevice is null so return.");
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        mFridge.setNeedExpectAttribute(true);
        mFridge.execArtificialIntelligence(!mFridge.isArtificialIntelligence(),
                new UpDeviceExecutionCallback(callback));
    }

    /**
     * onStart runs before the command is sent; completion is reported through the
     * UpDeviceExecutionCallback wrapper around the same callback.
     */
    public void execQuickFreeze(UIOperationResultCallback callback) {
        if (getFridgeUpDevice() == null) {
            Log.logger().error(TAG, "exec fast freeze action but the fridge updevice is null so return.");
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        mFridge.setNeedExpectAttribute(true);
        mFridge.execQuickFreeze(!mFridge.isQuickFreeze(),
                new UpDeviceExecutionCallback(callback));
    }

    public void execQuickCooling(UIOperationResultCallback callback) {
        if (getFridgeUpDevice() == null) {
            Log.logger().error(TAG, "exec fast cold action but the fridge updevice is null so return.");
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        mFridge.setNeedExpectAttribute(true);
        mFridge.execQuickCooling(!mFridge.isQuickCooling(),
                new UpDeviceExecutionCallback(callback));
    }

    public void execPurify(UIOperationResultCallback callback) {
        if (getFridgeUpDevice() == null) {
            Log.logger().error(TAG, "exec purify cold action but the fridge updevice is null so return.");
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        mFridge.setNeedExpectAttribute(true);
        mFridge.execPurify(!mFridge.isPurify(),
                new UpDeviceExecutionCallback(callback));
    }

    public void execPowerfulPurify(UIOperationResultCallback callback) {
        if (getFridgeUpDevice() == null) {
            Log.logger().error(TAG, "exec powerful purify action but the fridge updevice is null so return.");
            return;
        }
        if (callback != null) {
            callback.onStart();
        }
        mFridge.setNeedExpectAttribute(true);
        mFridge.execPowerfulPurify(!mFridge.isPowerfulPurify(),
                new UpDeviceExecutionCallback(callback));
    }

    /**
     * Returns the cached device, or on the first successful type check casts and caches the
     * base-class device. It returns null while the device is absent or of another type, and checks
     * again on the next call.
     */
    public FridgeBCD408Wdcau1 getFridgeUpDevice() {
        if (mFridge != null) {
            return mFridge;
        } else if (super.getDevice() instanceof FridgeBCD408Wdcau1) {
            mFridge = (FridgeBCD408Wdcau1) super.getDevice();
        }
        return mFridge;
    }

    /**
     * 获取化霜模式对应的文字
     */
    public int getFrostFreeModeResId() {
        // Returns 0 when no device is cached, when the mode is null, or when the mode has no label
        // here, so callers must treat 0 as no text. It reads the field directly, so it yields 0
        // until getFridgeUpDevice has cached the device.
        int resId = 0;
        if (mFridge == null) {
            Log.logger().error(TAG, "try to get frost free mode but the device is null so break");
        } else if (mFridge.getFrostFreeMode() != null) {
            // Example: KEEPFRESH maps to R.string.fridge_keepfresh; any value not listed falls to
            // default and keeps 0.
            switch (mFridge.getFrostFreeMode()) {
                case FRUITSANDVEGETABLES:
                    resId = R.string.fridge_fruitsandvegetables;
                    break;
                case ICED:
                    resId = R.string.fridge_iced;
                    break;
                case KEEPFRESH:
                    resId = R.string.fridge_keepfresh;
                    break;
                case SOFTFREEZE:
                    resId = R.string.fridge_softfreeze;
                    break;
                default:
                    break;
            }
        }
        return resId;
    }

    /**
     * Each getter returns the same instance every time, so flags later written by refreshResource
     * show through references taken earlier.
     */
    public ItemButtonBean getRefrigerateVM() {
        return refrigerateVM;
    }

    public ItemButtonBean getVariableTempVM() {
        return variableTempVM;
    }

    public ItemButtonBean getHolidayVM() {
        return holidayVM;
    }

    public ItemButtonBean getPowerPurifyVM() {
        return powerPurifyVM;
    }

    public ItemButtonBean getPurifyVM() {
        return purifyVM;
    }

    public ItemButtonBean getFastColdVM() {
        return fastColdVM;
    }

    public ItemButtonBean getFastFrozenVM() {
        return fastFrozenVM;
    }

    public ItemButtonBean getAiVM() {
        return aiVM;
    }

}
