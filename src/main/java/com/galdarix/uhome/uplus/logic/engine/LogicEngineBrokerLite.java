/*
 * Broker for LogicEngineLite that forwards only getEnginePrefix. Every other read returns null and
 * every write does nothing. ConditionMatcher's kDifferentValue check calls value() on the
 * attribute it reads, so that path needs a broker that returns attributes.
 */
package com.galdarix.uhome.uplus.logic.engine;

import com.galdarix.uhome.updevice.entity.UpDeviceAttribute;
import com.galdarix.uhome.updevice.entity.UpDeviceCaution;
import com.galdarix.uhome.uplus.logic.model.DeviceConfig;

import java.util.List;

/***********************************************************************
 *
 * LogicEngineBrokerLite
 *
 ***********************************************************************/
public class LogicEngineBrokerLite implements LogicEngineBroker {

    private final LogicEngineLite engine;

    public LogicEngineBrokerLite(LogicEngineLite engine) {
        this.engine = engine;
    }

    @Override
    public String getEnginePrefix() {
        return engine.getEnginePrefix();
    }

    @Override
    public DeviceConfig getDeviceConfig() {
        // Returns null rather than an empty config or list, as do the other reads below, so
        // callers must check before use.
        return null;
    }

    @Override
    public UpDeviceAttribute getDeviceAttributeByName(String attrName) {
        return null;
    }

    @Override
    public List<UpDeviceAttribute> getDeviceAttributeList() {
        return null;
    }

    @Override
    public List<UpDeviceCaution> getDeviceCautionList() {
        return null;
    }

    /**
     * Writes are no-ops and do not check the mock data flag, unlike LogicEngineBrokerImpl.
     */
    @Override
    public void putDeviceAttribute(UpDeviceAttribute attr) {

    }

    @Override
    public void putDeviceAttributeList(List<UpDeviceAttribute> attrList) {

    }

    @Override
    public void addDeviceCautionList(List<UpDeviceCaution> cautionList) {

    }
}
