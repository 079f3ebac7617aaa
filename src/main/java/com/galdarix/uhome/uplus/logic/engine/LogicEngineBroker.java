/*
 * Narrow view of an engine handed to other code. It reads the engine prefix, device config,
 * current attributes and cautions, and offers put and add methods that feed attribute or caution
 * data into the engine. ConditionMatcher uses getDeviceAttributeByName for its kDifferentValue
 * checks.
 */
package com.galdarix.uhome.uplus.logic.engine;

import com.galdarix.uhome.updevice.entity.UpDeviceAttribute;
import com.galdarix.uhome.updevice.entity.UpDeviceCaution;
import com.galdarix.uhome.uplus.logic.model.DeviceConfig;

import java.util.List;

public interface LogicEngineBroker {

    String getEnginePrefix();

    DeviceConfig getDeviceConfig();

    UpDeviceAttribute getDeviceAttributeByName(String attrName);

    List<UpDeviceAttribute> getDeviceAttributeList();

    List<UpDeviceCaution> getDeviceCautionList();

    void putDeviceAttribute(UpDeviceAttribute attribute);

    void putDeviceAttributeList(List<UpDeviceAttribute> attributeList);

    void addDeviceCautionList(List<UpDeviceCaution> cautionList);
}
