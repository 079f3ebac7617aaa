/*
 * Translates device-specific attributes into standard named attributes and back again. The mappers
 * of each rule are wrapped as DeviceFormatterMapper objects and stored in ruleListMap.
 * formatDeviceAttribute adds a standard attribute for every mapper whose source name and device
 * range match one of the device's attributes, using the rule's name, value range and mapped value.
 * convertStandardAttrToOriginAttr does the reverse: it renames the attribute and maps its value
 * back. Rules with no usable mappers are kept in rules but left out of ruleListMap, so they count
 * for equality but never take part in conversion.
 */
package com.galdarix.uhome.uplus.fabricengine.adapter;

import com.galdarix.uhome.uplus.fabricengine.device.FabricDevice;
import com.galdarix.uhome.uplus.fabricengine.device.FabricDeviceAttribute;
import com.galdarix.uhome.uplus.fabricengine.device.model.FabricAttributeValueRange;
import com.galdarix.uhome.uplus.fabricengine.device.model.FabricDataItem;
import com.galdarix.uhome.uplus.fabricengine.provider.AttributeValue;
import com.galdarix.uhome.uplus.fabricengine.provider.Mapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 设备属性格式化，用于按照平台指定属性格式处理设备属性
 * 平台下发格式化后，接收时需要反向格式化
 */
public class DeviceFormatter {
    /**
     * These type strings are compared case-sensitively in createValueRange.
     */
    private static final String RULE_TYPE_INT = "INT";
    private static final String RULE_TYPE_BOOL = "BOOL";
    private static final String RULE_TYPE_LIST = "LIST";
    private static final String RULE_TYPE_FLOAT = "FLOAT";

    /**
     * When the constructor is given a non-empty list, it keeps the caller's list, and
     * appendDeviceAttributeFormatterRule calls addAll on it. A caller-supplied list must therefore
     * be modifiable.
     */
    private final List<DeviceAttributeFormatterRule> rules;
    /**
     * Keyed by rule value equality, so two equal rules share one entry and the later one's mappers
     * replace the earlier ones.
     */
    private final Map<DeviceAttributeFormatterRule, List<DeviceFormatterMapper>> ruleListMap = new HashMap<>();

    public DeviceFormatter(List<DeviceAttributeFormatterRule> rules) {
        // A fresh ArrayList is used here so that later appends have a modifiable list.
        if (rules == null || rules.isEmpty()) {
            this.rules = new ArrayList<>();
            return;
        }

        this.rules = rules;
        for (DeviceAttributeFormatterRule r : rules) {
            List<DeviceFormatterMapper> mapperList = getFormatterMapperList(r);
            if (mapperList == null || mapperList.isEmpty()) {
                continue;
            }
            ruleListMap.put(r, mapperList);
        }
    }

    /**
     * Mappers are built into a local map first and then merged. putAll replaces the mappers of any
     * equal rule already present, while rules receives every given rule, including duplicates and
     * rules with no mappers.
     */
    public void appendDeviceAttributeFormatterRule(List<DeviceAttributeFormatterRule> rules) {
        if (rules == null || rules.isEmpty()) {
            return;
        }

        Map<DeviceAttributeFormatterRule, List<DeviceFormatterMapper>> localRules = new HashMap<>();
        for (DeviceAttributeFormatterRule r : rules) {
            List<DeviceFormatterMapper> mapperList = getFormatterMapperList(r);
            if (mapperList == null || mapperList.isEmpty()) {
                continue;
            }
            localRules.put(r, mapperList);
        }

        ruleListMap.putAll(localRules);
        this.rules.addAll(rules);
    }

    /**
     * Returns null for a rule with no mappers and skips null mappers. Each kept mapper needs a
     * non-null device range, because the DeviceFormatterMapper constructor reads its includes and
     * excludes.
     */
    private List<DeviceFormatterMapper> getFormatterMapperList(DeviceAttributeFormatterRule r) {
        List<Mapper> mappers = r.getMappers();
        if (mappers == null || mappers.isEmpty()) {
            return null;
        }

        List<DeviceFormatterMapper> res = new ArrayList<>();
        for (Mapper mapper : mappers) {
            if (mapper == null) {
                continue;
            }

            DeviceFormatterMapper deviceFormatterMapper = new DeviceFormatterMapper(mapper.getDevices(),
                mapper.getName(), mapper.getValues());
            res.add(deviceFormatterMapper);
        }

        return res;
    }

    /**
     * 格式化设备属性，统一设备属性
     *
     * @param deviceList 需要格式化的设备列表
     */
    public List<FabricDevice> formatAttribute(List<FabricDevice> deviceList) {
        if (deviceList == null || deviceList.isEmpty()) {
            // A null or empty input gives a new empty list, not the argument itself.
            return Collections.emptyList();
        }

        // With no rules, the devices are returned untouched.
        if (rules == null || rules.isEmpty()) {
            return deviceList;
        }

        for (FabricDevice device : deviceList) {
            if (device == null) {
                continue;
            }

            formatDeviceAttribute(device);
        }

        return deviceList;
    }

    /**
     * 格式化设备属性，统一设备属性
     *
     * @param device 需要格式化的设备
     */
    public void formatDeviceAttribute(FabricDevice device) {
        if (device.getAttributes() == null || device.getAttributes().isEmpty()) {
            return;
        }

        // Iterates a snapshot of the values, so attributes set on the device during the loop do
        // not change which attributes this pass visits.
        List<FabricDeviceAttribute> attributes = new ArrayList<>(device.getAttributes().values());
        for (FabricDeviceAttribute attribute : attributes) {
            if (attribute == null) {
                continue;
            }

            String name = attribute.getName();
            if (name == null || name.isEmpty()) {
                continue;
            }

            // 如果属性有对应的转换规则，则按照规则内容转换；否则，按照原始属性处理
            convertToStandardAttribute(device, attribute);
        }
    }

    /**
     * Works on a new attribute, never on one stored in the device. If no rule name equals name,
     * the attribute comes back with the name and value unchanged.
     */
    public FabricDeviceAttribute convertStandardAttrToOriginAttr(FabricDevice device, String name, String value) {
        FabricDeviceAttribute attribute = new FabricDeviceAttribute();
        attribute.setValue(value);
        attribute.setName(name);
        convertToOriginAttribute(device, attribute);
        return attribute;
    }

    /**
     * Checks every rule and every mapper, not only the first match, so one source attribute can
     * produce several standard attributes. The source attribute itself is not removed here.
     */
    private void convertToStandardAttribute(FabricDevice device, FabricDeviceAttribute attribute) {
        for (Map.Entry<DeviceAttributeFormatterRule, List<DeviceFormatterMapper>> next : ruleListMap.entrySet()) {
            Map.Entry<DeviceAttributeFormatterRule, List<DeviceFormatterMapper>> entry = next;
            if (entry == null) {
                continue;
            }

            DeviceAttributeFormatterRule key = entry.getKey();
            if (key == null || key.getName() == null || key.getName().isEmpty()) {
                continue;
            }

            List<DeviceFormatterMapper> values = entry.getValue();
            if (values == null || values.isEmpty()) {
                continue;
            }

            for (DeviceFormatterMapper mapper : values) {
                if (mapper == null) {
                    continue;
                }

                if (!mapper.isMatch(device, attribute.getName())) {
                    continue;
                }

                FabricDeviceAttribute stdAttribute = new FabricDeviceAttribute();
                stdAttribute.setName(entry.getKey().getName());
                stdAttribute.setValueRange(createValueRange(entry.getKey()));
                stdAttribute.setValue(attribute.getValue());
                stdAttribute.setWritable(attribute.isWritable());
                // Copies the source value first and then replaces it through the mapper's value
                // pairs. With pairs (on→1), a source value "ON" becomes "1".
                mapStandardAttributeValue(mapper, stdAttribute);
                // 目前不进行类型转换
                if (stdAttribute.getValue() != null && !stdAttribute.getValue().isEmpty()) {
                    // A match whose mapped value is null or empty adds no standard attribute.
                    device.setAttribute(stdAttribute);
                }
            }
        }
    }

    /**
     * The rule is picked by its standard name, and its mappers are then tested only against the
     * device. The rule-name check runs before the inner loop, so every device-matching mapper of
     * that rule is applied in turn, each seeing the name and value the previous one left. Later
     * rules are compared against the renamed attribute.
     */
    private void convertToOriginAttribute(FabricDevice device, FabricDeviceAttribute attribute) {
        for (Map.Entry<DeviceAttributeFormatterRule, List<DeviceFormatterMapper>> next : ruleListMap.entrySet()) {
            Map.Entry<DeviceAttributeFormatterRule, List<DeviceFormatterMapper>> entry = next;
            if (entry == null) {
                continue;
            }

            DeviceAttributeFormatterRule key = entry.getKey();
            if (key == null || key.getName() == null || key.getName().isEmpty()) {
                continue;
            }

            List<DeviceFormatterMapper> values = entry.getValue();
            if (values == null || values.isEmpty()) {
                continue;
            }

            if (!key.getName().equals(attribute.getName())) {
                continue;
            }

            for (DeviceFormatterMapper mapper : values) {
                if (mapper == null) {
                    continue;
                }

                if (!mapper.isMatch(device)) {
                    continue;
                }

                // The rename happens even when no value pair matches. In that case the attribute
                // keeps the standard value under the device-specific name.
                attribute.setName(mapper.getName());
                mapOriginAttributeValue(mapper, attribute, attribute.getValue());
            }
        }
    }

    /**
     * INT, FLOAT, BOOL and any unknown type give STEP, and LIST gives LIST. A null or empty type
     * returns a range with no type and no data list. Otherwise each non-empty valueRange string
     * becomes one data item.
     */
    private FabricAttributeValueRange createValueRange(DeviceAttributeFormatterRule key) {
        FabricAttributeValueRange valueRange = new FabricAttributeValueRange();
        String valueType = key.getValueType();
        if (valueType == null || valueType.isEmpty()) {
            return valueRange;
        }

        switch (valueType) {
            case RULE_TYPE_INT:
            case RULE_TYPE_FLOAT:
            case RULE_TYPE_BOOL:
                valueRange.setType(FabricAttributeValueRange.Type.STEP);
                break;
            case RULE_TYPE_LIST:
                valueRange.setType(FabricAttributeValueRange.Type.LIST);
                break;
            default:
                valueRange.setType(FabricAttributeValueRange.Type.STEP);
                break;
        }

        List<FabricDataItem> dataList = new ArrayList<>();
        List<String> valueRangeList = key.getValueRange();
        if (valueRangeList != null) {
            for (String item : valueRangeList) {
                if (item == null || item.isEmpty()) {
                    continue;
                }

                FabricDataItem dataItem = new FabricDataItem();
                dataItem.setData(item);
                dataList.add(dataItem);
            }
        }

        valueRange.setDataList(dataList);

        return valueRange;
    }


    /**
     * Scans every pair without stopping and compares against the current value, so one match can
     * feed the next. With pairs (0→1) and (1→2), the value "0" becomes "1" and then "2".
     */
    private void mapStandardAttributeValue(DeviceFormatterMapper mapper, FabricDeviceAttribute stdAttribute) {
        if (mapper == null) {
            return;
        }

        List<AttributeValue> values = mapper.getValues();
        if (values == null || values.isEmpty()) {
            return;
        }

        for (AttributeValue item : values) {
            if (item == null) {
                continue;
            }

            if (!isSameWithOriginValue(item.getOriginalValue(), stdAttribute.getValue())) {
                continue;
            }

            stdAttribute.setValue(item.getStandardValue());
        }
    }

    /**
     * Matching ignores case and treats the literal string "null" as equal to a real null. So
     * (null, "NULL") gives true, ("null", null) gives true, and ("On", "on") gives true.
     */
    private boolean isSameWithOriginValue(String originValue, String attrValue) {
        if (originValue == null) {
            return (attrValue == null || attrValue.equalsIgnoreCase("null"));
        }

        if (originValue.equalsIgnoreCase("null") && attrValue == null) {
            return true;
        }

        return originValue.equalsIgnoreCase(attrValue);
    }

    /**
     * Unlike the forward mapping, the first matching pair wins and the method returns at once.
     */
    private void mapOriginAttributeValue(DeviceFormatterMapper mapper, FabricDeviceAttribute attribute, String value) {
        if (mapper == null) {
            return;
        }

        List<AttributeValue> values = mapper.getValues();
        if (values == null || values.isEmpty()) {
            return;
        }

        for (AttributeValue item : values) {
            if (isFindOriginValue(item, value)) {
                attribute.setValue(item.getOriginalValue());
                return;
            }
        }
    }

    /**
     * A null standard value matches only a null input. Otherwise the comparison ignores case, but
     * pairs whose original value is null or "null" never match, so the reverse mapping never
     * yields a null-like original. For example, pair ("null"→"off") does not turn "off" back into
     * "null".
     */
    private boolean isFindOriginValue(AttributeValue item, String value) {
        if (item == null) {
            return false;
        }

        if (item.getStandardValue() == null) {
            return value == null;
        }

        if (!item.getStandardValue().equalsIgnoreCase(value)) {
            return false;
        }

        if (item.getOriginalValue() == null) {
            return false;
        }

        return !item.getOriginalValue().equalsIgnoreCase("null");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DeviceFormatter formatter = (DeviceFormatter) o;
        // Compares only the rules list, not ruleListMap.
        return Objects.equals(rules, formatter.rules);
    }

    @Override
    public int hashCode() {
        return Objects.hash(rules);
    }

    @Override
    public String toString() {
        return "DeviceFormatter{" +
                "rules=" + rules +
                '}';
    }
}
