/*
 * Reply to the delete-unjoin call; adds no fields beyond CommonResponse.
 */
package com.galdarix.uhome.uplus.binding.data.server;

import com.galdarix.uhome.upcloud.common.CommonResponse;

public class DeleteUnjoinDeviceResponse extends CommonResponse {
}
