/*
 * Groups a flat list of bound devices by family name into the nested structure the NFC relevance
 * screens display. build passes the list to convertDeviceListToNfcDeviceInfo, which gathers the
 * distinct family names and calls createFamilyDeviceInfo for each. That method asks
 * filterDeviceInfo for the family's devices. Each device is copied into a fresh DeviceInfo whose
 * isSelect starts false, so selection state belongs to the UI.
 */
package com.galdarix.uhome.uplus.binding.presentation.entrance

import com.galdarix.uhome.uplus.binding.bindprotocol.BindDeviceInfo

/**
 * @Note: NFC关联设备信息
 */
class NfcRelevanceDeviceInfo {
    /**
     * 关联的设备列表
     */
    var relevanceDeviceInfos: List<FamilyDeviceInfo>? = null

    /**
     * 关联家庭的设备信息
     */
    data class FamilyDeviceInfo(
        /**
         * 家庭名
         */
        var familyName: String? = null,

        /**
         * 该家庭下的设备信息列表
         */
        var deviceInfos: List<DeviceInfo>? = null
    )

    /**
     * 关联的设备信息
     */
    data class DeviceInfo(
        /**
         * 设备图片
         */
        var image: String? = null,

        /**
         * 设备名
         */
        var deviceName: String? = null,

        /**
         * 楼层信息
         */
        var deviceFloorName: String? = null,

        /**
         * 房间名
         */
        var roomName: String? = null,

        /**
         * 设备ID
         */
        var deviceId: String? = null,

        /**
         * 设备是否被选中
         */
        var isSelect: Boolean = false,

        /**
         * 楼层信息总数
         */
        var floorInfoCount: Int = 0
    )

    companion object {

        /**
         * 转换设备列表到NfcRelevanceDeviceInfo
         * @param deviceList 设备列表
         * @return 统计结果
         */
        fun build(deviceList: List<BindDeviceInfo>): NfcRelevanceDeviceInfo {
            // The result's relevanceDeviceInfos is never null; an empty input yields an empty
            // family list.
            return convertDeviceListToNfcDeviceInfo(deviceList)
        }

        /**
         * 转换设备列表到NfcRelevanceDeviceInfo
         * @param deviceList 设备列表
         * @return 统计结果
         */
        private fun convertDeviceListToNfcDeviceInfo(deviceList: List<BindDeviceInfo>): NfcRelevanceDeviceInfo {
            // 获取可关联设备列表
            val familyDeviceInfoList: MutableList<FamilyDeviceInfo> = ArrayList()
            // The set keeps each family name once, but HashSet iteration order is not insertion
            // order, so families can come out in a different order from the input.
            val familyNameSet = HashSet<String>()
            for (deviceInfo in deviceList) {
                // A device with a null family name joins no family and is dropped. Example: A in
                // X, B with no family, C in X and D in Y give family X with A and C and family Y
                // with D, and B is left out.
                deviceInfo.familyName?.let { familyNameSet.add(it) }
            }
            for (familyName in familyNameSet) {
                // Every family rescans the whole input list, so the work grows with the number of
                // families times the number of devices.
                familyDeviceInfoList.add(createFamilyDeviceInfo(deviceList, familyName))
            }
            val nfcRelevanceDeviceInfo = NfcRelevanceDeviceInfo()
            nfcRelevanceDeviceInfo.relevanceDeviceInfos = familyDeviceInfoList
            return nfcRelevanceDeviceInfo
        }

        /**
         * 获取关联设备的家庭设备信息
         *
         * @param familyDevices 设备列表
         * @param familyName 家庭名
         * @return 获取关联设备的家庭设备信息
         */
        private fun createFamilyDeviceInfo(familyDevices: List<BindDeviceInfo>, familyName: String): FamilyDeviceInfo {
            val familyDeviceInfo = FamilyDeviceInfo()
            familyDeviceInfo.familyName = familyName
            familyDeviceInfo.deviceInfos = filterDeviceInfo(familyDevices, familyName)
            return familyDeviceInfo
        }

        /**
         * 过滤设备列表
         * @param familyDevices 设备列表
         * @param familyName 家庭名
         * @return 筛选出来的设备列表
         */
        private fun filterDeviceInfo(familyDevices: List<BindDeviceInfo>, familyName: String): ArrayList<DeviceInfo> {
            val deviceInfoList: MutableList<DeviceInfo> = ArrayList()
            for (deviceInfo in familyDevices) {
                // Comparing the non-null family name with the device's nullable one keeps a
                // null-family device from matching. Duplicate devices stay as separate entries in
                // input order.
                if (familyName == deviceInfo.familyName) {
                    val nfcDeviceInfo = DeviceInfo()
                    nfcDeviceInfo.image = deviceInfo.image
                    nfcDeviceInfo.deviceName = deviceInfo.deviceName
                    nfcDeviceInfo.deviceFloorName = deviceInfo.deviceFloorName
                    nfcDeviceInfo.roomName = deviceInfo.roomName
                    nfcDeviceInfo.deviceId = deviceInfo.deviceId
                    // isSelect is not copied, so every converted device starts unselected.
                    nfcDeviceInfo.floorInfoCount = deviceInfo.floorInfoCount
                    deviceInfoList.add(nfcDeviceInfo)
                }
            }
            // The list was created as an ArrayList, so this cast succeeds.
            return deviceInfoList as ArrayList<DeviceInfo>
        }
    }
}
