/*
 * Drives the list-row buttons of a Fridge658 device (quick freeze, smart and quick cool) along
 * with a holiday toggle. syncDeviceData caches the device as a Fridge once it is a Fridge658, then
 * restyles each button from the live device flags. The query and exec methods read and toggle
 * those flags directly on the cached fridge.
 */
package com.galdarix.uhome.uplus.business.devicectl.vm.list;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.device.haier.Fridge;
import com.galdarix.uhome.uplus.business.device.haier.Fridge658;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;

public class Fridge658VM extends AbsDeviceVM {
    //是否智能
    private boolean isSmart;

    /**
     * Set only in syncDeviceData, so isSmart, isHoliday and the exec methods need a sync with a
     * Fridge658 first.
     */
    private Fridge fridge;

    public ItemButtonBean modeVMQuickFreeze;
    public ItemButtonBean modeVMSmart;
    public ItemButtonBean modeVMQuickCool;

    public Fridge658VM(UpLegacyDevice upDevice) {
        super(upDevice);
    }

    public boolean isSmart() {
        // Reads the device flag live rather than the isSmart field.
        return fridge.isArtificialIntelligence();
    }

    public boolean isHoliday() {
        return fridge.isHoliday();
    }


    @Override
    protected void init() {
        setDeviceIcon(R.drawable.icon_device_list_fridge_458);
        modeVMQuickFreeze = new ItemButtonBean(R.string.device_mode_sd, R.drawable.device_mode_sd, R.drawable.icon_bg_gray);
        modeVMSmart = new ItemButtonBean(R.string.device_mode_jn, R.drawable.dc_inteligent, R.drawable.icon_bg_gray);
        modeVMQuickCool = new ItemButtonBean(R.string.device_mode_sl, R.drawable.device_mode_sl, R.drawable.icon_bg_gray);
    }

    @Override
    protected void syncDeviceData() {
        if (fridge == null && getUpDevice() instanceof Fridge658) {
            fridge = (Fridge658) getUpDevice();
        }
        // With no matching device the beans keep whatever style they had before.
        if (fridge == null) {
            return;
        }
        setMode(modeVMQuickCool, fridge.isQuickCooling());
        setMode(modeVMQuickFreeze, fridge.isQuickFreeze());
        setMode(modeVMSmart, fridge.isArtificialIntelligence());
    }

    /**
     * Every synced bean becomes enabled; a selected one gets the blue background and selected text
     * color, the rest get grey with the normal color.
     */
    private void setMode(ItemButtonBean bean, boolean isSelect) {
        bean.isEnable = true;
        if (isSelect) {
            bean.background = R.drawable.icon_bg_blue;
            bean.textColor = R.color.dev_ctl_btn_sel;
        } else {
            bean.background = R.drawable.icon_bg_gray;
            bean.textColor = R.color.dev_ctl_btn_nor;
        }
    }

    public void execQuickCool() {
        // Sends the inverse of the device's current flag, so quick cooling on sends off; the
        // result is ignored, and the bean style changes only when a later sync reads the new
        // state.
        fridge.execQuickCooling(!fridge.isQuickCooling(), new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult upStringResult) {
                // ignore
            }
        });
    }

    public void execQuickFreeze() {
        fridge.execQuickFreeze(!fridge.isQuickFreeze(), new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult upStringResult) {
                // ignore
            }
        });
    }

    public void execSmart() {
        fridge.execArtificialIntelligence(!fridge.isArtificialIntelligence(), new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult upStringResult) {
                // ignore
            }
        });
    }

    public void execHoliday() {
        fridge.execHoliday(!fridge.isHoliday(), new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult upStringResult) {
                // ignore
            }
        });
    }

}
