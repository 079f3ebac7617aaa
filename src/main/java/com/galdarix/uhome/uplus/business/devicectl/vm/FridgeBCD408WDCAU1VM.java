/*
 * Builds the control panel model for one fridge model: eight toggle buttons (refrigerate, variable
 * temperature, quick freeze, quick cooling, purify, powerful purify, holiday and AI) whose enabled
 * and selected flags mirror the device's attributes. init creates the button beans with their
 * labels and icons, and syncDeviceData re-reads the device and rewrites the flags of every bean.
 * Each exec method first resolves the typed device through getFridgeUpDevice, which caches it in
 * mFridge, then starts the UI callback and sends the opposite of the current state, so one tap
 * toggles the feature. The device's result reaches the UI through an UpDeviceExecutionCallback
 * wrapping the given callback.
 */
package com.galdarix.uhome.uplus.business.devicectl.vm;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.device.haier.Fridge;
import com.galdarix.uhome.uplus.business.device.haier.FridgeBCD408WDCAU1;
import com.galdarix.uhome.uplus.business.devicectl.UIOperationResultCallback;
import com.galdarix.uhome.uplus.business.devicectl.UpDeviceExecutionCallback;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;

/**
 * 智能冰箱BCD-408WDCAU1
 */
public class FridgeBCD408WDCAU1VM extends AbsDeviceVM {
    private static final String TAG = FridgeBCD408WDCAU1VM.class.getSimpleName();

    private ItemButtonBean refrigerateVM; //冷藏开关
    private ItemButtonBean variableTempVM; //变温
    private ItemButtonBean fastFrozenVM; //速冻
    private ItemButtonBean fastColdVM; //速冷
    private ItemButtonBean purifyVM; //净化
    private ItemButtonBean powerPurifyVM; //强力净化
    private ItemButtonBean holidayVM; //假日模式
    private ItemButtonBean aiVM;//智能模式


    /**
     * Typed device cached by getFridgeUpDevice. The exec methods and getFrostFreeModeResId read it
     * directly, so they see null until that lookup has succeeded once.
     */
    private FridgeBCD408WDCAU1 mFridge;

    private boolean isPower;
    /**
     * Copied from isOnline() on each refresh. When it is false, every button is shown disabled and
     * unselected, whatever the device reports.
     */
    private boolean isVMEnable; //面板是否可操作



    public FridgeBCD408WDCAU1VM(UpLegacyDevice upDevice) {
        super(upDevice);
    }

    @Override
    protected void init() {
        // Each bean gets a label string, its mode icon and a shared background drawable. Its
        // enabled and selected flags are set later by refreshResource.
        setDeviceIcon(R.drawable.dev_detial_fridge_408_ic);
        this.refrigerateVM = new ItemButtonBean(R.string.refrigerator,
                R.drawable.fridge_mode_refrigerate_nor, R.drawable.device_main_ic_bg);
        this.variableTempVM = new ItemButtonBean(R.string.frostfree,
                R.drawable.fridge_mode_variable_temp_nor, R.drawable.device_main_ic_bg);
        this.fastFrozenVM = new ItemButtonBean(R.string.quick_frozen,
                R.drawable.fridge_mode_fast_frozen_nor, R.drawable.device_main_ic_bg);
        this.fastColdVM = new ItemButtonBean(R.string.quick_cold,
                R.drawable.fridge_mode_fast_cold_nor, R.drawable.device_main_ic_bg);
        this.purifyVM = new ItemButtonBean(R.string.purge,
                R.drawable.fridge_mode_purify_nor, R.drawable.device_main_ic_bg);
        this.powerPurifyVM = new ItemButtonBean(R.string.fast_purify,
                R.drawable.fridge_mode_fast_purify_nor, R.drawable.device_main_ic_bg);
        this.holidayVM = new ItemButtonBean(R.string.holiday,
                R.drawable.fridge_mode_holiday_nor, R.drawable.device_main_ic_bg);
        this.aiVM = new ItemButtonBean(R.string.artificial_intelligence,
                R.drawable.fridge_mode_ai_nor, R.drawable.device_main_ic_bg);
    }


    @Override
    protected void syncDeviceData() {
        refreshResource();
    }

    /**
     * When the device is not this fridge model, the method returns before touching any bean, so
     * the beans keep the flags from the previous refresh.
     */
    private void refreshResource() {
        FridgeBCD408WDCAU1 upDevice = getFridgeUpDevice();
        if (upDevice == null) {
            Log.e(TAG, "fridge 408 of updevice is null so return");
            return;
        }


        // This must be captured before the setItemButtonBean calls below, because each of them
        // reads isVMEnable.
        isVMEnable = isOnline();

        // Refrigerate and variable temperature come from enums, so any value other than OFF counts
        // as selected. The other six buttons take plain booleans from the device.
        setItemButtonBean(this.refrigerateVM, upDevice.getRefrigeratorType() != Fridge.RefrigeratorTypeEnum.OFF);
        setItemButtonBean(this.variableTempVM, upDevice.getFrostFreeType() == Fridge.FrostFreeTypeEnum.OFF
                ? false : true);
        setItemButtonBean(this.fastFrozenVM, upDevice.isQuickFreeze());
        setItemButtonBean(this.fastColdVM, upDevice.isQuickCooling());
        setItemButtonBean(this.purifyVM, upDevice.isPurify());
        setItemButtonBean(this.powerPurifyVM, upDevice.isPowerfulPurify());
        setItemButtonBean(this.holidayVM, upDevice.isHoliday());
        setItemButtonBean(this.aiVM,upDevice.isArtificialIntelligence());
    }


    /**
     * A button is selected only when it is both online and on. For example, offline with quick
     * freeze on gives isEnable false and isSelect false; online with quick freeze off gives true
     * and false.
     */
    private void setItemButtonBean(ItemButtonBean itemButtonBean, boolean enableSelect) {
        itemButtonBean.isEnable = isVMEnable;
        itemButtonBean.isSelect = isVMEnable && enableSelect;
    }


    /**
     * 冷藏开关
     */
    public void execRefrigerator(UIOperationResultCallback uiCallback) {
        // The lookup also fills mFridge, which the lines below use. When it returns null, the UI
        // callback is never started and no command is sent.
        FridgeBCD408WDCAU1 upDevice = getFridgeUpDevice();
        if (upDevice == null) {
            Log.e(TAG, "exec refrigerator action but the fridge updevice is null so return.");
            return;
        }

        if (uiCallback != null) {
            uiCallback.onStart();
        }

        // Every exec method in this class makes this call on the device immediately before sending
        // its command.
        mFridge.setNeedExpectAttribute(true);
        // Passes true when the current type is OFF and false for any other type, so each tap
        // requests the opposite of the shown state.
        mFridge.execRefrigerator(Fridge.RefrigeratorTypeEnum.OFF
                        == mFridge.getRefrigeratorType(),
                new UpDeviceExecutionCallback(uiCallback)
        );
    }

    /**
     * 变温
     */
    public void execVariableTemperature(UIOperationResultCallback uiCallback) {
        FridgeBCD408WDCAU1 upDevice = getFridgeUpDevice();
        if (upDevice == null) {
            Log.e(TAG, "exec frost free action but the fridge updevice is null so return.");
            return;
        }
        if (uiCallback != null) {
            uiCallback.onStart();
        }
        mFridge.setNeedExpectAttribute(true);
        // Same toggle rule as refrigeration: true only when the frost-free type currently reads
        // OFF.
        mFridge.execFrostFree(Fridge.FrostFreeTypeEnum.OFF
                        == mFridge.getFrostFreeType(),
                new UpDeviceExecutionCallback(uiCallback)
        );
    }

    /**
     * 假日模式
     */
    public void execHoliday(UIOperationResultCallback uiCallback) {
        FridgeBCD408WDCAU1 upDevice = getFridgeUpDevice();
        if (upDevice == null) {
            Log.e(TAG, "exec holiday action but the fridge updevice is null so return.");
            return;
        }
        if (uiCallback != null) {
            uiCallback.onStart();
        }
        mFridge.setNeedExpectAttribute(true);
        // Sends the negation of the last reported holiday flag. A tap therefore flips whatever
        // state the device last reported.
        mFridge.execHoliday(!mFridge.isHoliday(), new UpDeviceExecutionCallback(uiCallback));
    }

    /**
     * 人工智能
     */

    public void execArtificialIntelligence(UIOperationResultCallback uiCallback) {
        FridgeBCD408WDCAU1 upDevice = getFridgeUpDevice();
        if (upDevice == null) {
            Log.e(TAG, "exec AI action but the fridge updevice is null so return.");
            return;
        }
        if (uiCallback != null) {
            uiCallback.onStart();
        }
        mFridge.setNeedExpectAttribute(true);
        // The AI mode is toggled from its last reported boolean, like the other boolean modes
        // below.
        mFridge.execArtificialIntelligence(!mFridge.isArtificialIntelligence(),
                new UpDeviceExecutionCallback(uiCallback));
    }


    /**
     * 速冻
     */
    public void execQuickFreeze(UIOperationResultCallback uiCallback) {
        FridgeBCD408WDCAU1 upDevice = getFridgeUpDevice();
        if (upDevice == null) {
            Log.e(TAG, "exec fast freeze action but the fridge updevice is null so return.");
            return;
        }
        if (uiCallback != null) {
            uiCallback.onStart();
        }
        mFridge.setNeedExpectAttribute(true);
        mFridge.execQuickFreeze(!mFridge.isQuickFreeze(), new UpDeviceExecutionCallback(uiCallback));
    }

    /**
     * 速冷
     */
    public void execQuickCooling(UIOperationResultCallback uiCallback) {
        FridgeBCD408WDCAU1 upDevice = getFridgeUpDevice();
        if (upDevice == null) {
            Log.e(TAG, "exec fast cold action but the fridge updevice is null so return.");
            return;
        }

        if (uiCallback != null) {
            uiCallback.onStart();
        }
        mFridge.setNeedExpectAttribute(true);
        mFridge.execQuickCooling(!mFridge.isQuickCooling(), new UpDeviceExecutionCallback(uiCallback));
    }

    /**
     * 净化
     */
    public void execPurify(UIOperationResultCallback uiCallback) {
        FridgeBCD408WDCAU1 upDevice = getFridgeUpDevice();
        if (upDevice == null) {
            Log.e(TAG, "exec purify cold action but the fridge updevice is null so return.");
            return;
        }
        if (uiCallback != null) {
            uiCallback.onStart();
        }
        mFridge.setNeedExpectAttribute(true);
        mFridge.execPurify(!mFridge.isPurify(), new UpDeviceExecutionCallback(uiCallback));
    }

    /**
     * 强力净化
     */
    public void execPowerfulPurify(UIOperationResultCallback uiCallback) {
        FridgeBCD408WDCAU1 upDevice = getFridgeUpDevice();
        if (upDevice == null) {
            Log.e(TAG, "exec powerful purify action but the fridge updevice is null so return.");
            return;
        }
        if (uiCallback != null) {
            uiCallback.onStart();
        }
        mFridge.setNeedExpectAttribute(true);
        mFridge.execPowerfulPurify(!mFridge.isPowerfulPurify(), new UpDeviceExecutionCallback(uiCallback));
    }


    /**
     * Casts the base device on the first successful call and keeps it. If the base device is
     * another type, it returns null and checks again on the next call.
     */
    public FridgeBCD408WDCAU1 getFridgeUpDevice() {
        if (mFridge != null) {
            return mFridge;
        }
        if (super.getUpDevice() instanceof FridgeBCD408WDCAU1) {
            mFridge = (FridgeBCD408WDCAU1) super.getUpDevice();
        }
        return mFridge;
    }

    /**
     * Maps the frost-free compartment mode to a label string resource. It returns 0 when no device
     * is cached yet, when the mode is null, or when the mode is not one of the four cases below,
     * so callers must treat 0 as no label.
     */
    public int getFrostFreeModeResId() {
        int ref = 0;
        if (mFridge == null) {
            Log.e(TAG, "try to get frost free mode but the device is null so break");
            return ref;
        }
        if (mFridge.getFrostFreeMode() == null) {
            return ref;
        }
        switch (mFridge.getFrostFreeMode()) {
            case KEEPFRESH:
                ref = R.string.fridge_keepfresh;
                break;
            case FRUITSANDVEGETABLES:
                ref = R.string.fridge_fruitsandvegetables;
                break;
            case SOFTFREEZE:
                ref = R.string.fridge_softfreeze;
                break;

            case ICED:
                ref = R.string.fridge_iced;
                break;
            default:
                break;
        }
        return ref;
    }

    /**
     * The getters return the same bean instances that refreshResource changes, so a view holding
     * one sees the updated flags after each sync.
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
