/*
 * Builds DeviceInfoFilter objects that match one string field of a device against a set of
 * accepted values. Each public factory supplies an InformationProvider that reads one field:
 * device id, type id, owner id or family id. It then hands off to provideStringFilter, which
 * copies the values into a StringDeviceInfoFilter. Matching is exact and case-sensitive through
 * HashSet.contains.
 */
package com.galdarix.uhome.uplus.device.util;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * DeviceInfoFilters is final class and utils for static methods.
 */
public final class DeviceInfoFilters {

    public static DeviceInfoFilter provideDeviceIdFilter(String... deviceIds) {
        return provideStringFilter(new InformationProvider<String>() {
            @Override
            public String provide(DeviceInfo deviceInfo) {
                return deviceInfo.getDeviceId();
            }
        }, deviceIds);
    }

    public static DeviceInfoFilter provideTypeIdFilter(String... typeIds) {
        return provideStringFilter(new InformationProvider<String>() {
            @Override
            public String provide(DeviceInfo deviceInfo) {
                return deviceInfo.getTypeId();
            }
        }, typeIds);
    }

    public static DeviceInfoFilter provideOwnerIdFilter(String... ownerIds) {
        return provideStringFilter(new InformationProvider<String>() {
            @Override
            public String provide(DeviceInfo deviceInfo) {
                // The owner and family ids are read through the device's relation object on each
                // accept call.
                return deviceInfo.getRelation().getOwnerId();
            }
        }, ownerIds);
    }

    public static DeviceInfoFilter provideFamilyIdFilter(String... familyIds) {
        return provideStringFilter(new InformationProvider<String>() {
            @Override
            public String provide(DeviceInfo deviceInfo) {
                return deviceInfo.getRelation().getFamilyId();
            }
        }, familyIds);
    }

    /**
     * Null or empty varargs log a warning and still return a filter, but its empty set makes
     * accept always false. Duplicate values collapse in the set, and a null element lets devices
     * whose field is null match.
     */
    private static DeviceInfoFilter provideStringFilter(InformationProvider<String> stringProvider, String... stringValues) {
        List<String> collection = null;
        if (null != stringValues) {
            collection = Arrays.asList(stringValues);
        }

        if (null == collection || collection.isEmpty()) {
            Log.logger().warn("The acceptable collection is NULL or EMPTY, so the filter will not accept anything.");
        }

        return new StringDeviceInfoFilter(stringProvider, collection);
    }

    private DeviceInfoFilters() {
        // FORBID
    }

    private static class StringDeviceInfoFilter implements DeviceInfoFilter {

        /**
         * Filled once in the constructor, so later edits to the caller's varargs array do not
         * change which values are accepted.
         */
        private final Set<String> acceptableSet = new HashSet<>();

        private final InformationProvider<String> stringProvider;

        StringDeviceInfoFilter(InformationProvider<String> stringProvider, Collection<String> collection) {
            this.stringProvider = stringProvider;

            if (null != collection) {
                acceptableSet.addAll(collection);
            }
        }

        @Override
        public boolean accept(DeviceInfo deviceInfo) {
            // A null provider makes every device rejected; otherwise the field is read afresh from
            // the device on each call.
            return null != stringProvider && acceptableSet.contains(stringProvider.provide(deviceInfo));
        }

    }

    /**
     * Extracts the value a filter compares; the four factories each implement it for one
     * DeviceInfo field.
     */
    interface InformationProvider<Information> {

        /**
         * Provide the Information in the given DeviceInfo.
         */
        Information provide(DeviceInfo deviceInfo);

    }

}
