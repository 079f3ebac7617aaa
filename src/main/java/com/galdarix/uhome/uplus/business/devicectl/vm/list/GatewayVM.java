/*
 * Keeps the row state of a gateway's four scene buttons (go home, leave home, sleep and wake up)
 * and forwards scene commands to the gateway. init builds the beans into modeBeanList and styles
 * them off. Every syncDeviceData resets all four to unselected, disabled and grey, then, when
 * online with a Gateway bound, marks each one selected, enabled and blue. execMode passes the
 * chosen mode straight to the cached gateway.
 */
package com.galdarix.uhome.uplus.business.devicectl.vm.list;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.device.haier.Gateway;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsLogicVM;

import java.util.ArrayList;
import java.util.List;

public class GatewayVM extends AbsLogicVM {

    /**
     * Fixed order of the four beans, walked by the reset and sync loops.
     */
    private List<ItemButtonBean> modeBeanList;
    public ItemButtonBean modeGoHomeBean;
    public ItemButtonBean modeLeaveHomeBean;
    public ItemButtonBean modeSleepBean;
    public ItemButtonBean modeWakeUpBean;


    private Gateway gateway;

    public GatewayVM(UpLegacyDevice upDevice) {
        super(upDevice);
    }

    @Override
    protected void init() {
        setDeviceIcon(R.drawable.ic_devicelist_gateway_online);

        modeBeanList = new ArrayList<>();

        modeGoHomeBean = new ItemButtonBean(R.string.gateway_mode_go_home, R.color.light_gray, R.drawable.gateway_mode_go_home, R.drawable.icon_bg_gray);
        modeLeaveHomeBean = new ItemButtonBean(R.string.gateway_mode_leave_home, R.color.light_gray, R.drawable.gateway_mode_leave_home, R.drawable.icon_bg_gray);
        modeSleepBean = new ItemButtonBean(R.string.gateway_mode_sleep, R.color.light_gray, R.drawable.gateway_mode_sleep, R.drawable.icon_bg_gray);
        modeWakeUpBean = new ItemButtonBean(R.string.gateway_mode_wake_up, R.color.light_gray, R.drawable.gateway_mode_wakeup, R.drawable.icon_bg_gray);

        modeBeanList.add(modeGoHomeBean);
        modeBeanList.add(modeLeaveHomeBean);
        modeBeanList.add(modeSleepBean);
        modeBeanList.add(modeWakeUpBean);

        // Called only after the list is filled, since resetVMState walks modeBeanList.
        resetVMState();
    }

    @Override
    protected void syncDeviceData() {

        resetVMState();

        // The gateway is cached once from getDevice; offline syncs still run the reset above.
        if(gateway == null && getDevice() instanceof Gateway) {
            gateway = (Gateway) getDevice();
        }

        if(this.isOnline() && gateway != null) {


            // Each bean gets the same enabled, selected, blue state; no single current mode is
            // picked here.
            for(ItemButtonBean bean : modeBeanList) {
                setBeanEnable(bean);
                setBaseStyle(bean, true);
            }
        }
    }

    /**
     * Marks only the bean for the given mode as selected, enabled and blue and leaves the others
     * as they are, so a single highlight needs a reset first.
     */
    private void setCurrentModeBean(Gateway.ModeEnum mode) {
        switch (mode) {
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

    private void resetVMState() {

        for(ItemButtonBean bean : modeBeanList) {
            bean.isSelect = false;
            bean.isEnable = false;

            setBaseStyle(bean, false);
        }
    }

    private void setBeanEnable(ItemButtonBean bean) {
        bean.isSelect = true;
        bean.isEnable = true;
    }

    /**
     * true gives a blue background with light blue text, false a grey background with light gray
     * text.
     */
    private void setBaseStyle(ItemButtonBean bean, boolean isEnable) {
        if(isEnable) {
            bean.background = R.drawable.icon_bg_blue;
            bean.textColor = R.color.light_blue;
        }
        else {
            bean.background = R.drawable.icon_bg_gray;
            bean.textColor = R.color.light_gray;
        }
    }

    public void execMode(Gateway.ModeEnum mode) {
        // gateway is set only in syncDeviceData, so this needs a prior sync with a Gateway device.
        gateway.execMode(mode);
    }

}
