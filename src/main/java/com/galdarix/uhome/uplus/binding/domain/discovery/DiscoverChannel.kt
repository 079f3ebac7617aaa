/*
 * Maps each configuration channel, keyed by an id taken from MaskMapping, to a configType label
 * and a factory that builds the matching IDiscover. getDiscoverChannel turns an id back into its
 * channel, and create() on that channel returns a new discoverer instance on each call.
 */
package com.galdarix.uhome.uplus.binding.domain.discovery

enum class DiscoverChannel(private val id: Int, val configType: String) {
    /**
     * SOFT_AP and BLE both build BLEDiscover, and the code and key direct-link channels both build
     * NewDirectLinkDiscover; within each pair only the id and configType label differ.
     */
    SOFT_AP(MaskMapping.SOFT_AP.id, "SoftAP") {
        override fun <T, K> create(): IDiscover<T, K> {
            return BLEDiscover() as IDiscover<T, K>
        }
    },

    BLE(MaskMapping.BLE.id, "BLE&SoftAP") {
        override fun <T, K> create(): IDiscover<T, K> {
            return BLEDiscover() as IDiscover<T, K>
        }
    },

    BLE_PURE(MaskMapping.BLE_PURE.id, "BT") {
        override fun <T, K> create(): IDiscover<T, K> {
            return BLEPureDiscover() as IDiscover<T, K>
        }
    },

    BLE_ADV(MaskMapping.BLE_ADV.id, "BLEBroadcast") {
        override fun <T, K> create(): IDiscover<T, K> {
            return BLEAdvDiscover() as IDiscover<T, K>
        }
    },

    NEW_DIRECT_LINK_CODE(MaskMapping.NEW_DIRECT_LINK_CODE.id, "NewDirectLink@code") {
        override fun <T, K> create(): IDiscover<T, K> {
            return NewDirectLinkDiscover() as IDiscover<T, K>
        }
    },

    NEW_DIRECT_LINK_KEY(MaskMapping.NEW_DIRECT_LINK_KEY.id, "NewDirectLink@key") {
        override fun <T, K> create(): IDiscover<T, K> {
            return NewDirectLinkDiscover() as IDiscover<T, K>
        }
    },

    BLE_MESH(MaskMapping.BLE_MESH.id, "BLEMesh") {
        override fun <T, K> create(): IDiscover<T, K> {
            return BLEMeshDiscover() as IDiscover<T, K>
        }
    },

    NEW_DIRECT_LINK_WITHOUT_VERIFICATION(MaskMapping.NEW_DIRECT_LINK_WITHOUT_VERIFICATION.id, "NewDirectLink@withoutVerification") {
        override fun <T, K> create(): IDiscover<T, K> {
            return NewDirectLinkWithoutVerificationDiscover() as IDiscover<T, K>
        }
    };

    abstract fun <T, K> create(): IDiscover<T, K>

    companion object {
        // Scans values() in declaration order and returns the first channel whose id matches, or
        // null when no channel has that id.
        fun getDiscoverChannel(id: Int): DiscoverChannel? {
            for (discoverChannel in values()) {
                if (discoverChannel.id == id) return discoverChannel
            }
            return null
        }
    }
}
