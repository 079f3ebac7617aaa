/*
 * Turns the state of a ClothesHangerYM60 device into the look of up, pause, down and power
 * buttons, and passes commands and property reads straight through to that device. Each sync
 * caches the device once and resets every button to a disabled gray state. Then, only when the
 * device is online, it maps the move status to one of three motion flags and recolors the buttons
 * from those flags. The exec and getter methods all read mClothesHangerYM60, which stays null
 * until a sync finds a device of this type.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.smarthome.detail;

import android.content.Context;

import com.galdarix.uhome.uplus.device.devices.wifi.smarthome.ClothesHangerYM60;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

public class ClothesHangerYM60VM extends AbsDeviceVM{
    /**
     * Cached on the first sync whose device is a ClothesHangerYM60 and never cleared afterwards.
     */
    private ClothesHangerYM60 mClothesHangerYM60;
    
    /**
     * Motion flags set by setDeviceAction. At most one is true after a recognized status, and all
     * three keep their previous values when the status matches none of the codes.
     */
    private boolean isPause = false;
    private boolean isUp = false;
    private boolean isDown = false;
    
    private ItemButtonBean upVM;
    private ItemButtonBean downVM;
    private ItemButtonBean pauseVM;
    private ItemButtonBean powerVM;
    
    /**
     * Compared with getMoveLocation in isTop, while the MOVE constants are compared with
     * getMoveStatus, so their equal string values are never tested against the same field.
     */
    private static final String TOP = "1";
    private static final String MOVEPAUSE = "1";
    private static final String MOVEUP = "2";
    private static final String MOVEDOWN = "3";

    public ClothesHangerYM60VM(Context context, DeviceInfo deviceInfo) {
        super(deviceInfo);
    }

    @Override
    protected void init() {
        // Labels start light gray. resetVMState and refershBtnVm later overwrite background, text
        // color and enabled state on these same objects, so the beans must exist before the first
        // sync.
        upVM = new ItemButtonBean(R.string.liangba_up, R.color.light_gray, R.drawable.liangba_up, R.drawable.icon_bg_gray);
        pauseVM = new ItemButtonBean(R.string.liangba_pause, R.color.light_gray, R.drawable.liangba_stop, R.drawable.icon_bg_gray);
        downVM = new ItemButtonBean(R.string.liangba_down, R.color.light_gray, R.drawable.liangba_down, R.drawable.icon_bg_gray);
        // The -1 values leave label, text color and background unset for the power bean, which
        // only carries an icon.
        powerVM = new ItemButtonBean(-1, -1, R.drawable.icon_device_list_power_off, -1);
    }

    @Override
    protected void syncDeviceData() {
        if (mClothesHangerYM60 == null && getDevice() instanceof ClothesHangerYM60) {
            mClothesHangerYM60 = (ClothesHangerYM60)getDevice();
        }
        // Because the reset runs before the online check, an offline or unmatched device leaves
        // all four buttons disabled and gray, with the power-off icon.
        resetVMState();
        if (isOnline() && mClothesHangerYM60 != null) {
            setDeviceAction();
            refershBtnVm();
        }
    }
    
    private void setDeviceAction() {
        // For example, status "3" sets only isDown. A null status matches no branch, because
        // equals is called on the constants rather than on the status.
        String moveStatus = getMoveStatus();
        if (MOVEPAUSE.equals(moveStatus)) {
            isPause = true;
            isUp = false;
            isDown = false;
        } else if (MOVEUP.equals(moveStatus)) {
            isPause = false;
            isUp = true;
            isDown = false;
        } else if (MOVEDOWN.equals(moveStatus)) {
            isPause = false;
            isUp = false;
            isDown = true;
        }
    }
    

    /**
     * The button for the current motion is disabled and gray, and the other two are enabled and
     * blue. For example, isUp gives a gray, disabled up button and blue, enabled pause and down
     * buttons. If no flag is set, the gray reset look stays, but the power icon still switches to
     * on. The power bean stays disabled in every case.
     */
    private void refershBtnVm() {
        powerVM.isEnable = false;
        if (isOnline()) {
            if (isPause) {
                pauseVM.isEnable = false;
                upVM.isEnable = true;
                downVM.isEnable = true;
                
                pauseVM.background = R.drawable.icon_bg_gray;
                pauseVM.textColor = R.color.device_font_gray;
                
                upVM.background = R.drawable.icon_bg_blue;
                upVM.textColor = R.color.device_font_blue;
                
                downVM.background = R.drawable.icon_bg_blue;
                downVM.textColor = R.color.device_font_blue;
            } else if (isUp) {
                upVM.isEnable = false;
                pauseVM.isEnable = true;
                downVM.isEnable = true;
                
                upVM.background = R.drawable.icon_bg_gray;
                upVM.textColor = R.color.device_font_gray;
                
                pauseVM.background = R.drawable.icon_bg_blue;
                pauseVM.textColor = R.color.device_font_blue;
                
                downVM.background = R.drawable.icon_bg_blue;
                downVM.textColor = R.color.device_font_blue;
            } else if (isDown) {
                downVM.isEnable = false;
                upVM.isEnable = true;
                pauseVM.isEnable = true;
                
                downVM.background = R.drawable.icon_bg_gray;
                downVM.textColor = R.color.device_font_gray;
                
                upVM.background = R.drawable.icon_bg_blue;
                upVM.textColor = R.color.device_font_blue;
                
                pauseVM.background = R.drawable.icon_bg_blue;
                pauseVM.textColor = R.color.device_font_blue;
            }
            powerVM.icon = R.drawable.icon_device_list_power_on;
        }
    }
    
    /**
     * The exec methods forward the raw value to the device without checking it, and they depend on
     * a sync having already cached the device.
     */
    public void execDryTimeSet(String value) {
         mClothesHangerYM60.execDryTimeSet(value);
    }

    public void execParchTimeSet(String value) {
        mClothesHangerYM60.execParchTimeSet(value);
    }

    public void execDisinTimeSet(String value) {
        mClothesHangerYM60.execDisinTimeSet(value);
    }

    public void execMoveStatus(String value) {
        mClothesHangerYM60.execMoveStatus(value);
    }

    public void execLightStatus(boolean value) {
        mClothesHangerYM60.execLightStatus(value);
    }

    public void execDisinStatus(boolean value) {
        mClothesHangerYM60.execDisinStatus(value);
    }

    public void execParchStatus(boolean value) {
        mClothesHangerYM60.execParchStatus(value);
    }

    public void execDryStatus(boolean value) {
        mClothesHangerYM60.execDryStatus(value);
    }


    public ItemButtonBean getUpVM() {
        return upVM;
    }

    public ItemButtonBean getDownVM() {
        return downVM;
    }

    public ItemButtonBean getPauseVM() {
        return pauseVM;
    }

    public ItemButtonBean getPower() {
        return powerVM;
    }

    /**
     * Relies on the cached device like the other getters; setDeviceAction calls it only after
     * syncDeviceData has checked that the device is non-null.
     */
    public String getMoveStatus() {
        String status = mClothesHangerYM60.getMoveStatus();
        return status;
    }

    public boolean isLightStatus() {
        return mClothesHangerYM60.isLightStatus();
    }

    public boolean isDisinStatus() {
        return mClothesHangerYM60.isDisinStatus();
    }

    public boolean isParchStatus() {
        return mClothesHangerYM60.isParchStatus();
    }

    public boolean isDryStatus() {
        return mClothesHangerYM60.isDryStatus();
    }

    public String getDisinTime() {
        return mClothesHangerYM60.getDisinTime(); 
    }

    public String getParchTime() {
        return mClothesHangerYM60.getParchTime();
    }

    public String getDryTime() {
        return mClothesHangerYM60.getDryTime();
    }
    /**
     * Baseline look applied on every sync before any online state. It uses light_gray text, unlike
     * the device_font_gray that refershBtnVm gives the disabled button.
     */
    private void resetVMState() {
        upVM.isEnable = false;
        downVM.isEnable = false;
        pauseVM.isEnable = false;
        powerVM.isEnable = false;
        
        upVM.background = R.drawable.icon_bg_gray;
        upVM.textColor = R.color.light_gray;
        
        downVM.background = R.drawable.icon_bg_gray;
        downVM.textColor = R.color.light_gray;
        
        pauseVM.background = R.drawable.icon_bg_gray;
        pauseVM.textColor = R.color.light_gray;
        powerVM.icon = R.drawable.icon_device_list_power_off;
    }
    
    /**
     * True only when the device reports a move location equal to TOP; any other value, including
     * null, gives false.
     */
    public boolean isTop() {
        boolean isTop = false;
        if (TOP.equals(mClothesHangerYM60.getMoveLocation())) {
            isTop = true;
        } else {
            isTop = false;
        }
        return isTop;
    }
}
