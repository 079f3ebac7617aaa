/*
 * Builds four mode buttons for a gateway row, kept in one list, and restyles them from device
 * state. init creates the buttons in gray and resets them. Each syncDeviceData call first resets
 * every button to unselected, disabled and gray, then caches the device as a Gateway once, and,
 * when the device is online and is a Gateway, marks every button selected, enabled and blue.
 * execMode forwards a chosen mode to the cached gateway.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.gateway.list;

import com.galdarix.uhome.uplus.device.devices.wifi.gateway.Gateway;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsLogicVM;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;

import java.util.ArrayList;
import java.util.List;

public class GatewayVM extends AbsLogicVM {

    /**
     * Cached on the first sync where getDevice() is a Gateway and null until then, so execMode
     * needs an earlier sync that found a Gateway.
     */
    private Gateway gateway;

    /**
     * Holds the four public mode beans in display order: go home, leave home, sleep, wake up;
     * reset and sync both loop over it.
     */
    private List<ItemButtonBean> modeBeanList;
    public ItemButtonBean modeGoHomeBean;//回家
    public ItemButtonBean modeLeaveHomeBean;//离家
    public ItemButtonBean modeSleepBean;//睡眠
    public ItemButtonBean modeWakeUpBean;//起床

    public GatewayVM(DeviceInfo deviceInfo) {
        super(deviceInfo);
    }

    @Override
    protected void init() {
        setDeviceIcon(R.drawable.ic_devicelist_gateway_online);

        modeBeanList = new ArrayList<>();
        modeGoHomeBean = new ItemButtonBean(R.string.gateway_mode_go_home, R.color.light_gray, R.drawable.gateway_mode_go_home, R.drawable
                .icon_bg_gray);
        modeLeaveHomeBean = new ItemButtonBean(R.string.gateway_mode_leave_home, R.color.light_gray, R.drawable.gateway_mode_leave_home, R
                .drawable.icon_bg_gray);
        modeSleepBean = new ItemButtonBean(R.string.gateway_mode_sleep, R.color.light_gray, R.drawable.gateway_mode_sleep, R.drawable
                .icon_bg_gray);
        modeWakeUpBean = new ItemButtonBean(R.string.gateway_mode_wake_up, R.color.light_gray, R.drawable.gateway_mode_wakeup, R.drawable
                .icon_bg_gray);

        modeBeanList.add(modeGoHomeBean);
        modeBeanList.add(modeLeaveHomeBean);
        modeBeanList.add(modeSleepBean);
        modeBeanList.add(modeWakeUpBean);

        // Starts the buttons unselected and disabled, so they look off before any device data
        // arrives.
        resetVMState();
    }

    @Override
    protected void syncDeviceData() {
        // Resetting first means a device that went offline loses the blue, enabled look from the
        // previous sync.
        resetVMState();
        if (gateway == null) {
            if (getDevice() instanceof Gateway){
                gateway = (Gateway)getDevice();
            }
        }
        if (isOnline() && gateway != null) {
            for (ItemButtonBean bean : modeBeanList){
                setBeanEnable(bean);
                setBaseStyle(bean, true);
            }
        }
    }


    /**
     * Lights only the bean matching mode; the other beans keep whatever state they already had, so
     * a reset has to come first for a single highlight.
     */
    private void setCurrentModeBean(Gateway.ModeEnum mode){
        switch (mode){
            case GO_HOME:
                setBeanEnable(modeGoHomeBean);
                setBaseStyle(modeGoHomeBean, true);
                break;

            case LEAVE_HOME:
                setBeanEnable(modeLeaveHomeBean);
                setBaseStyle(modeLeaveHomeBean, true);
                break;

            case SLEEP:
                setBeanEnable(modeSleepBean);
                setBaseStyle(modeSleepBean, true);
                break;

            case WAKE_UP:
                setBeanEnable(modeWakeUpBean);
                setBaseStyle(modeWakeUpBean, true);
                break;
        }
    }


    private void resetVMState(){
        for (ItemButtonBean bean : modeBeanList){
            bean.isSelect = false;
            bean.isEnable = false;
            setBaseStyle(bean, false);
        }
    }


    private void setBeanEnable(ItemButtonBean bean){
        bean.isSelect = true;
        bean.isEnable = true;
    }


    /**
     * Only background and text colour change here: enabled maps to the blue resources, disabled to
     * the gray ones.
     */
    private void setBaseStyle(ItemButtonBean bean, boolean isEnable){
        if (isEnable){
            bean.background = R.drawable.icon_bg_blue;
            bean.textColor = R.color.light_blue;
        }else {
            bean.background = R.drawable.icon_bg_gray;
            bean.textColor = R.color.light_gray;
        }
    }


    public void execMode(Gateway.ModeEnum mode){
        gateway.execMode(mode);
    }
}
