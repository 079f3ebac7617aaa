/*
 * Maps one raw attribute name, within a device range, to its list of raw and standard value pairs.
 * Equality and hash cover the range, the name and the value list. Comparing the lists goes element
 * by element in order, so two mappers match only when they hold equal AttributeValue entries in
 * the same sequence.
 */
package com.galdarix.uhome.uplus.fabricengine.provider;

import java.util.List;
import java.util.Objects;

/**
 * 数据映射实体类
 */
public class Mapper {

    /**
     * 设备范围
     */
    private DeviceRange devices;

    /**
     * 原始属性名称
     */
    private String name;

    /**
     * 属性值
     */
    private List<AttributeValue> values;

    public DeviceRange getDevices() {
        return devices;
    }

    public String getName() {
        return name;
    }

    public List<AttributeValue> getValues() {
        return values;
    }

    /**
     * The list reference is stored as given, not copied, so later changes to the caller's list
     * show up in this mapper's equals, hash and toString.
     */
    public static Mapper createMapper(DeviceRange deviceRange, String name, List<AttributeValue> values) {
        Mapper mapper = new Mapper();
        mapper.devices = deviceRange;
        mapper.name = name;
        mapper.values = values;
        return mapper;
    }

    @Override
    public String toString() {
        return "Mapper{" +
                "devices=" + devices +
                ", name='" + name + '\'' +
                ", values=" + values +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Mapper mapper = (Mapper) o;
        return Objects.equals(devices, mapper.devices) &&
                Objects.equals(name, mapper.name) &&
                Objects.equals(values, mapper.values);
    }

    @Override
    public int hashCode() {
        return Objects.hash(devices, name, values);
    }
}
