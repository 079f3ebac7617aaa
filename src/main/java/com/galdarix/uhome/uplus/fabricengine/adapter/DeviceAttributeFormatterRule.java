/*
 * Describes one standard attribute: its name, description, value type, allowed values, and the
 * mappers that link device-specific names and values to it. The fields have no setters and are
 * filled by the static factory. Equality covers all five fields, which matters because
 * DeviceFormatter uses rules as HashMap keys.
 */
package com.galdarix.uhome.uplus.fabricengine.adapter;

import com.galdarix.uhome.uplus.fabricengine.provider.Mapper;

import java.util.List;
import java.util.Objects;

public class DeviceAttributeFormatterRule {
    private String name;
    private String desc;
    private String valueType;
    private List<String> valueRange;
    private List<Mapper> mappers;

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getValueType() {
        return valueType;
    }

    public List<String> getValueRange() {
        return valueRange;
    }

    public List<Mapper> getMappers() {
        return mappers;
    }

    /**
     * The lists are stored by reference, not copied. Changing them after the rule becomes a map
     * key changes its hashCode, so the rule should be treated as fixed once built.
     */
    public static DeviceAttributeFormatterRule createDeviceAttributeFormatterRule(String name, String desc, String valueType, List<String> valueRange, List<Mapper> mappers) {
        DeviceAttributeFormatterRule rule = new DeviceAttributeFormatterRule();
        rule.name = name;
        rule.desc = desc;
        rule.valueType = valueType;
        rule.valueRange = valueRange;
        rule.mappers = mappers;

        return rule;
    }

    @Override
    public String toString() {
        return "DeviceAttributeFormatterRule{" +
                "name='" + name + '\'' +
                ", desc='" + desc + '\'' +
                ", valueType='" + valueType + '\'' +
                ", valueRange=" + valueRange +
                ", mappers=" + mappers +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DeviceAttributeFormatterRule rule = (DeviceAttributeFormatterRule) o;
        return Objects.equals(name, rule.name)
            && Objects.equals(desc, rule.desc)
            && Objects.equals(valueType, rule.valueType)
            && Objects.equals(valueRange, rule.valueRange)
            && Objects.equals(mappers, rule.mappers);
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, so equal rules land on the same map
        // key.
        return Objects.hash(name, desc, valueType, valueRange, mappers);
    }
}
