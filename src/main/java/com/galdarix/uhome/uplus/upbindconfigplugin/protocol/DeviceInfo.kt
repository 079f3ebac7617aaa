/*
 * Mutable holder of five nullable device status values, a ControlState, an OnlineStateV2 and three
 * strings, all null until set.
 */
package com.galdarix.uhome.uplus.upbindconfigplugin.protocol

import com.galdarix.uhome.uplus.upbindconfigplugin.delegate.ControlState
import com.galdarix.uhome.uplus.upbindconfigplugin.delegate.OnlineStateV2

class DeviceInfo {
    var controlState: ControlState? = null//控制状态
    var faultInformationStateCode: String? = null //设备故障信息标识码
    var onlineStateV2: OnlineStateV2? = null
    var typeId: String? = null
    var productCode: String? = null//小码

    /**
     * Unset fields print as null, and the two state objects print through their own toString.
     */
    override fun toString(): String {
        return "DeviceInfo(controlState=$controlState, faultInformationStateCode=$faultInformationStateCode, onlineStateV2=$onlineStateV2, typeId=$typeId, productCode=$productCode)"
    }

}
