/*
 * Share operation reply that adds nothing to the inherited CommonResponse fields.
 */
package com.galdarix.uhome.uplus.business.devicelist.share;

import com.galdarix.uhome.upengine.network.CommonResponse;

public class ShareResult extends CommonResponse {
}
