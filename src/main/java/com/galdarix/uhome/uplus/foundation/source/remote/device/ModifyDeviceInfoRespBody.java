package com.galdarix.uhome.uplus.foundation.source.remote.device;

import com.galdarix.uhome.upcloud.common.CommonResponse;

/**
 * 修改设备信息/名称的应答(只有结果码).
 */
public class ModifyDeviceInfoRespBody extends CommonResponse {
}
