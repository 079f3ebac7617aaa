/*
 * Turns a scanned configurable device into a DiscoverDevInfo, or into null when its config-type
 * mask matches no known config type. The two-argument convert merges the device's own radio and
 * config fields with catalog fields from a ResourceInfo, and derives a display name and a hotspot
 * name on the way. The one-argument convert uses only the device and leaves every catalog field
 * null, taking the product code from the device instead. getDeviceName and getMacSuffix form the
 * name-building path used only by the catalog-aware variant.
 */
package com.galdarix.uhome.uplus.updiscoverdevice.convert

import com.galdarix.uhome.uplus.updiscoverdevice.filter.ConfigTypeFilter
import com.galdarix.uhome.uplus.updiscoverdevice.model.DiscoverDevInfo
import com.galdarix.uhome.uplus.updiscoverdevice.model.ResourceInfo
import com.galdarix.uhome.usdk.scanner.ConfigurableDevice

/**
 * 数据转换类
 *
 */
class ConfigurableDeviceConvert : IDiscoverDevInfoConvert<ResourceInfo, ConfigurableDevice> {

    /**
     * Returns null when ConfigTypeFilter maps the device's configType mask to null, so callers
     * must treat null as a device that is not offered for configuration.
     */
    override fun convert(t: ResourceInfo, configurableDevice: ConfigurableDevice): DiscoverDevInfo? {
        val configType = ConfigTypeFilter().getConfigTypeByMask(configurableDevice.configType)
        if (configType != null) {
            // name is appTypeNameFl plus the last four characters of devId, and hotSpotName is
            // HOTSPOT_NAME_PREFIX plus the device's appTypeName, or an empty string when that is
            // null; e.g. appTypeName "AC" gives "U-AC".
            return DiscoverDevInfo(
                /* deviceId = */ configurableDevice.devId,
                /* name = */ getDeviceName(t.appTypeNameFl, configurableDevice.devId),
                /* hotName = */ configurableDevice.hotSpotName,
                /* hotSpotName = */ if (configurableDevice.appTypeName == null) "" else "$HOTSPOT_NAME_PREFIX${configurableDevice.appTypeName}",
                /* typeName = */ t.appTypeCode,
                /* typeName1 = */ t.appTypeName,
                /* prodNo = */ t.productCode,
                /* deviceTypeId = */ configurableDevice.type.id,
                /* middleType = */ configurableDevice.middleType,
                /* configStatus = */ configurableDevice.configStatus,
                /* configType = */ configType,
                /* deviceControlState = */ configurableDevice.controlState,
                /* iconUrl = */ t.appTypeIcon,
                /* wifiBandType = */ configurableDevice.wifiFreqBrand,
                /* verificationMethod = */ configurableDevice.verificationMethod,
                /* fastLinkConf = */ t.fastLinkConf,
                /* proxIdentifyEnabled = */ t.proxAuth,
                /* brand = */ t.brand,
                /* prodModel = */ t.prodNo,
                /* prodModeName = */ t.model,
                /* prodTypeId = */ t.typeId,
                /* prodTypeName = */ t.appTypeNameFl,
                /* isNeedAuth = */ configurableDevice.isNeedAuth
            )
        }
        return null
    }

    /**
     * Same mask check and device-side fields as the interface method, but with no ResourceInfo, so
     * name, type names, icon, brand, model and fast-link settings are all null.
     */
    fun convert(configurableDevice: ConfigurableDevice): DiscoverDevInfo? {
        val configType = ConfigTypeFilter().getConfigTypeByMask(configurableDevice.configType)
        configType?.let {
            return DiscoverDevInfo(
                /* deviceId = */ configurableDevice.devId,
                /* name = */ null,
                /* hotName = */ configurableDevice.hotSpotName,
                /* hotSpotName = */ if (configurableDevice.appTypeName == null) "" else "$HOTSPOT_NAME_PREFIX${configurableDevice.appTypeName}",
                /* typeName = */ null,
                /* typeName1 = */ null,
                /* prodNo = */ configurableDevice.productCode,
                /* deviceTypeId = */ configurableDevice.type.id,
                /* middleType = */ configurableDevice.middleType,
                /* configStatus = */ configurableDevice.configStatus,
                /* configType = */ configType,
                /* deviceControlState = */ configurableDevice.controlState,
                /* iconUrl = */ null,
                /* wifiBandType = */ configurableDevice.wifiFreqBrand,
                /* verificationMethod = */ configurableDevice.verificationMethod,
                /* fastLinkConf = */ null,
                /* proxIdentifyEnabled = */ null,
                /* brand = */ null,
                /* prodModel = */ null,
                /* prodModeName = */ null,
                /* prodTypeId = */ null,
                /* prodTypeName = */ null,
                /* isNeedAuth = */ configurableDevice.isNeedAuth
            )
        }
        return null
    }

    /**
     * A null appTypeName stays null and an empty one stays empty, so no suffix is ever added to a
     * missing name; e.g. "Washer" with devId "ABCDEF123456" gives "Washer3456".
     */
    private fun getDeviceName(appTypeName: String?, macSuffix: String): String? {
        if (appTypeName == null) {
            return null
        }
        return if (appTypeName.isEmpty()) {
            ""
        } else {
            ("$appTypeName${getMacSuffix(macSuffix)}")
        }
    }

    /**
     * Takes the last four characters only when devId is longer than four, so a devId of exactly
     * four characters such as "1234" yields "" rather than the whole id.
     */
    private fun getMacSuffix(devId: String?): String {
        return if (devId != null && devId.length > 4) devId.substring(devId.length - 4) else ""
    }

    companion object {
        /**
         * Prepended to the device's appTypeName to form hotSpotName.
         */
        const val HOTSPOT_NAME_PREFIX = "U-"
    }
}
