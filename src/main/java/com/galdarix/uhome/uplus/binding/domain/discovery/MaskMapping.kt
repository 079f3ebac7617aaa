/*
 * Classifies a configurable device into one of eight binding modes, each with a numeric id. The
 * choice rests on its configuration type and, for new direct link, its verification method.
 */
package com.galdarix.uhome.uplus.binding.domain.discovery

import com.galdarix.uhome.usdk.scanner.ConfigType
import com.galdarix.uhome.usdk.scanner.ConfigurableDevice
import com.galdarix.uhome.usdk.scanner.NewDirectLinkVerificationMethod

enum class MaskMapping(private val mask: Int, private val method: NewDirectLinkVerificationMethod?, val id: Int) {
    SOFT_AP(ConfigType.SOFT_AP.mask, null, 1),
    BLE(ConfigType.BLE.mask, null, 2),
    BLE_PURE(ConfigType.PURE_BLE.mask, null, 3),
    BLE_ADV(ConfigType.BLE_ADV.mask, null, 4),
    NEW_DIRECT_LINK_CODE(ConfigType.NEW_DIRECT_LINK.mask, NewDirectLinkVerificationMethod.VERIFICATION_CODE, 5),
    NEW_DIRECT_LINK_KEY(ConfigType.NEW_DIRECT_LINK.mask, NewDirectLinkVerificationMethod.MANUAL_CONFIRM, 6),
    BLE_MESH(ConfigType.BLE_MESH.mask, null, 7),
    NEW_DIRECT_LINK_WITHOUT_VERIFICATION(ConfigType.NEW_DIRECT_LINK.mask, NewDirectLinkVerificationMethod.WITHOUT_VERIFICATION, 8);

    companion object {
        /**
         * Scans the entries in declaration order and returns the first whose mask equals
         * configType exactly and whose method is null or matches. For example, NEW_DIRECT_LINK
         * with MANUAL_CONFIRM skips the CODE entry and yields NEW_DIRECT_LINK_KEY, id 6. No match,
         * including a combined mask, gives null.
         */
        fun getMaskMapping(configurableDevice: ConfigurableDevice) : MaskMapping? {
            for (value in values()) {
                if (value.mask == configurableDevice.configType && (value.method == null || value.method!! == configurableDevice.verificationMethod)) {
                    return value
                }
            }
            return null
        }
    }
}
