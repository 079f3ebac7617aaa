package com.galdarix.uhome.updevice;

import com.galdarix.uhome.updevice.common.UpDeviceResult;

/**
 * A callback which transfers one parameter,
 * and the parameter is a {@link UpDeviceResult}.
 */
@Deprecated
public interface UpCommonCallback<UpData> extends UpDeviceCallback<UpDeviceResult<UpData>> {

}
