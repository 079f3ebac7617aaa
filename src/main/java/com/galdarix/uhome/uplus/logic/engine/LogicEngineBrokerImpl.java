/*
 * Forwards each read to the LogicEngine it wraps. The write methods become simulated device pushes
 * that call the engine's DeviceListener as if the device had reported new attributes or cautions.
 * Writes work only while LogicEngineConfig has mock data enabled and otherwise throw a
 * RuntimeException. The constructor is package-private, so only code in the engine package creates
 * this broker.
 */
package com.galdarix.uhome.uplus.logic.engine;

import com.galdarix.uhome.updevice.entity.UpDeviceAttribute;
import com.galdarix.uhome.updevice.entity.UpDeviceCaution;
import com.galdarix.uhome.uplus.logic.model.DeviceConfig;

import java.util.ArrayList;
import java.util.List;

/***********************************************************************
 *
 * LogicEngineBrokerImpl
 *
 ***********************************************************************/
public class LogicEngineBrokerImpl implements LogicEngineBroker {

    private final LogicEngine engine;

    LogicEngineBrokerImpl(LogicEngine engine) {
        this.engine = engine;
    }

    @Override
    public String getEnginePrefix() {
        return engine.getEnginePrefix();
    }

    @Override
    public DeviceConfig getDeviceConfig() {
        return engine.getDeviceConfig();
    }

    @Override
    public UpDeviceAttribute getDeviceAttributeByName(String attrName) {
        return engine.getDeviceAttribute(attrName);
    }

    @Override
    public List<UpDeviceAttribute> getDeviceAttributeList() {
        return engine.getDeviceAttributeList();
    }

    @Override
    public List<UpDeviceCaution> getDeviceCautionList() {
        return engine.getDeviceCautionList();
    }

    @Override
    public void putDeviceAttribute(UpDeviceAttribute attr) {
        // A null attribute returns before the mock check, so it never throws, even with mock data
        // off. A non-null one is wrapped in a one-element list and sent through the list path.
        if (attr == null) return;
        List<UpDeviceAttribute> attrList = new ArrayList<>();
        attrList.add(attr);
        putDeviceAttributeList(attrList);
    }

    @Override
    public void putDeviceAttributeList(List<UpDeviceAttribute> attrList) {
        // Checked on every call, because the flag is a global that can change at runtime.
        if (!LogicEngineConfig.isMockDataEnabled()) {
            throw new RuntimeException("Mock data is not enabled!!!");
        }

        // Feeds the list in as if the device had pushed it, so it takes the same path as real
        // attribute updates.
        engine.getDeviceListener().onAttributesChange(attrList);
    }

    @Override
    public void addDeviceCautionList(List<UpDeviceCaution> cautionList) {
        if (!LogicEngineConfig.isMockDataEnabled()) {
            throw new RuntimeException("Mock data is not enabled!!!");
        }

        engine.getDeviceListener().onDeviceCaution(cautionList);
    }
}
