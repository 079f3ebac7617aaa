/*
 * Adapts an UpWashModel from the device network layer to the FabricDynamicRuleWashBean interface
 * read by the fabric engine's wash rule loader. The type ID is held alongside the model. Every
 * other getter forwards to the matching model getter at each call rather than copying values at
 * construction.
 */
package com.galdarix.uhome.uplus.fabricengineadapterapp;

import com.galdarix.uhome.updevice.net.model.UpWashModel;
import com.galdarix.uhome.uplus.fabricengine.provider.loader.dynamicloader.washloader.FabricDynamicRuleWashBean;

import java.util.Collections;
import java.util.List;

public class FabricDynamicRuleWashBeanApp implements FabricDynamicRuleWashBean {

    /**
     * Not null-checked: each getter other than getTypeId dereferences it, so a null model makes
     * them throw NullPointerException.
     */
    UpWashModel allDeviceParameterBean;
    String typeId;

    public FabricDynamicRuleWashBeanApp(String typeId, UpWashModel allDeviceParameterBean) {
        this.typeId = typeId;
        this.allDeviceParameterBean = allDeviceParameterBean;
    }

    @Override
    public String getTypeId() {
        return typeId;
    }

    @Override
    public String getWashPhaseUp() {
        // Up and Down getters come in pairs, each pair reading the model's Up and Down variant of
        // the same setting: phase, hour, minute, end states and standby code.
        return allDeviceParameterBean.getOperationUp();
    }

    @Override
    public String getWashPhaseDown() {
        return allDeviceParameterBean.getOperationDown();
    }

    @Override
    public String getWashTimeHourUp() {
        return allDeviceParameterBean.getHourUp();
    }

    @Override
    public String getWashTimeHourDown() {
        return allDeviceParameterBean.getHourDown();
    }

    @Override
    public String getWashTimeMinUp() {
        return allDeviceParameterBean.getMinUp();
    }

    @Override
    public String getWashTimeMinDown() {
        return allDeviceParameterBean.getMinDown();
    }

    @Override
    public String getAlarmCancel() {
        return allDeviceParameterBean.getAlarmCancel();
    }

    @Override
    public String getOnStatusKey() {
        return allDeviceParameterBean.getOnStatusKey();
    }

    @Override
    public String getOffStatusKey() {
        return allDeviceParameterBean.getOffStatusKey();
    }

    @Override
    public String getOnStatusValue() {
        return allDeviceParameterBean.getOnStatusValue();
    }

    @Override
    public String getOffStatusValue() {
        return allDeviceParameterBean.getOffStatusValue();
    }

    @Override
    public Boolean getIsDouble() {
        return allDeviceParameterBean.isDouble();
    }

    @Override
    public Boolean getIsRoller() {
        return allDeviceParameterBean.isRoller();
    }

    @Override
    public List<String> getEndStateUp() {
        List<String> endStatesUp = allDeviceParameterBean.getEndStatesUp();
        // A null list from the model becomes an immutable empty list, so callers can iterate
        // without a null check but must not add to it; a non-null list is returned as the model
        // gave it.
        return null == endStatesUp ? Collections.emptyList() : endStatesUp;
    }

    @Override
    public List<String> getEndStateDown() {
        List<String> endStatesDown = allDeviceParameterBean.getEndStatesDown();
        return null == endStatesDown ? Collections.emptyList() : endStatesDown;
    }

    @Override
    public String getWashStandbyUpCode() {
        return allDeviceParameterBean.getStandbyUp();
    }

    @Override
    public String getWashStandbyDownCode() {
        return allDeviceParameterBean.getStandbyDown();
    }
}
