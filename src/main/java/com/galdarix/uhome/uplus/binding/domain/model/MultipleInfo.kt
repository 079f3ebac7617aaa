/*
 * Describes one device in batch binding. Identity fields are fixed at construction, while names,
 * rooms and icon are filled later, and isSaveSuccessful starts false. As a data class, equals,
 * hashCode and copy use only the three constructor fields.
 */
package com.galdarix.uhome.uplus.binding.domain.model

/**
 * 批量配网需要的绑定设备数据结构
 */
data class MultipleInfo(
        /**
         * 设备ID
         */
        val deviceId: String,
        /**
         * 设备类型ID
         */
        val typeId: String,
        /**
         * uSDK设备名
         */
        val uSDKDeviceName: String?) {
        /**
         * 设备名
         */
        var deviceName: String? = null

        /**
         * 设备型号
         */
        var deviceModel: String? = null

        /**
         * 楼层
         */
        var floor: String? = null

        /**
         * 默认房间名
         */
        var defaultRoom: String? = null

        /**
         * 推荐房间名
         */
        var recommendedRoom: String? = null

        /**
         * 保存状态，true成功，false失败
         */
        var isSaveSuccessful = false
        
        /**
         * Body properties like this are ignored by equality and are not carried over by copy.
         */
        var deviceIconUrl: String? = null
        var productCode: String? = null
        }
