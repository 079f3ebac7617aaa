/*
 * Builds device filters. createStringFilter puts the wanted strings into a set and returns a
 * CompositeFilter with a NotNullFilter first and a StringFilter second. The StringFilter takes one
 * string from each device through a FilterDataProvider. The composite stops at the first
 * rejection, so the null check runs before the provider ever sees the device.
 */
package com.galdarix.uhome.updevice;

import com.galdarix.uhome.updevice.device.UpDevice;

import java.util.Collection;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/**
 * 用于生成常用Filter，用户可以自行新建类继承{@link UpDeviceFilter} 来生成自己需要的Filter；
 *
 */
public final class UpDeviceFilters {

    /**
     * 根据DeviceId 过滤；
     *
     * @param deviceId  过滤条件；
     * @param deviceIds 过滤条件；
     * @return 生成的Filter；
     */
    public static UpDeviceFilter filterByUniqueId(String deviceId, String... deviceIds) {
        // Example: filterByUniqueId("a", "b") accepts only devices whose uniqueId() is "a" or "b";
        // if the only id given is null, the set is empty and every device is rejected.
        return createStringFilter(new UpDeviceFilter.FilterDataProvider<String>() {
            @Override
            public String getDataFromDevice(UpDevice device) {
                return device.uniqueId();
            }
        }, deviceId, deviceIds);
    }

    /**
     * 字符串过滤；
     *
     * @param first  第一个过滤条件，用于产生泛型条件；
     * @param others 更多可变过滤条件；
     * @return 生成的Filter；
     */
    public static UpDeviceFilter createStringFilter(
            UpDeviceFilter.FilterDataProvider<String> provider, String first, String... others) {

        Set<String> set = new HashSet<>();

        if (first != null) {
            set.add(first);
        }

        if (others != null) {
            for (String s : others) {
                // Null entries are never stored, so a device whose provided value is null can
                // never match.
                if (s != null) set.add(s);
            }
        }

        return new CompositeFilter(new NotNullFilter(), new StringFilter(set, provider));
    }

    /**
     * 描述：一组Filter 组成的Filter；
     */
    public static class CompositeFilter implements UpDeviceFilter {

        private final UpDeviceFilter[] filters;

        public CompositeFilter(UpDeviceFilter... filters) {
            this.filters = filters;
        }

        @Override
        public boolean accept(UpDevice device) {
            // A null entry is skipped rather than treated as a rejection, and an empty array
            // accepts every device.
            for (UpDeviceFilter filter : filters) {
                if (filter != null && !filter.accept(device)) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * 描写：非空过滤；
     */
    public static class NotNullFilter implements UpDeviceFilter {

        @Override
        public boolean accept(UpDevice device) {
            return device != null;
        }
    }

    /**
     * 描写：字符串相关的过滤；
     */
    public static class StringFilter implements UpDeviceFilter {

        private final Set<String> checkSet = new HashSet<>();

        private final FilterDataProvider<String> provider;

        public StringFilter(Collection<String> values, FilterDataProvider<String> provider) {

            Objects.requireNonNull(provider, "InfoDataProvider<String> cannot be NULL.");

            if (values != null) {
                // The values are copied into this filter's own set, so later changes to the passed
                // collection do not affect matching.
                checkSet.addAll(values);
            }

            this.provider = provider;
        }

        @Override
        public final boolean accept(UpDevice device) {
            return checkSet.contains(provider.getDataFromDevice(device));
        }
    }

}
