/*
 * Groups the string codes for device roles: normal, gateway, accessory and secondary devices.
 */
package com.galdarix.uhome.uplus.binding.presentation.model

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * SOURCE retention means the annotation does not exist at runtime. Only its constants are used as
 * values.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class DeviceRole {

    companion object {
        const val NORMAL_DEVICE: String = "1" //普通设备
        const val GATEWAY_DEVICE: String = "2" //网关设备
        const val ACCESSORY_DEVICE: String = "3" //配件设备
        const val SUB_DEVICE: String = "4" //次级设备
    }
}
