/*
 * Holds the two device lists of a rule's range. The fields have no setters, so code sets them
 * through createDeviceRange. equals and hashCode compare both lists by content, so two ranges
 * built from the same entries match.
 */
package com.galdarix.uhome.uplus.fabricengine.provider;

import java.util.List;
import java.util.Objects;

/**
 * 设备范围: the devices a rule applies to (includes) and those it leaves out (excludes), each
 * given as a type id or a big class.
 */
public class DeviceRange {

    private List<String> includes;

    private List<String> excludes;

    public List<String> getIncludes() {
        return includes;
    }

    public List<String> getExcludes() {
        return excludes;
    }

    /**
     * Stores the given lists as they are, without copying, so later changes to those lists show in
     * the range; either may be null.
     */
    public static DeviceRange createDeviceRange(List<String> includes, List<String> excludes) {
        DeviceRange deviceRange = new DeviceRange();
        deviceRange.includes = includes;
        deviceRange.excludes = excludes;
        return deviceRange;
    }

    @Override
    public String toString() {
        return "DeviceRange{" +
                "includes=" + includes +
                ", excludes=" + excludes +
                '}';
    }

    /**
     * Two ranges are equal when both lists match element by element in order, and Objects.equals
     * counts two null lists as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DeviceRange that = (DeviceRange) o;
        return Objects.equals(includes, that.includes) &&
                Objects.equals(excludes, that.excludes);
    }

    @Override
    public int hashCode() {
        return Objects.hash(includes, excludes);
    }
}
