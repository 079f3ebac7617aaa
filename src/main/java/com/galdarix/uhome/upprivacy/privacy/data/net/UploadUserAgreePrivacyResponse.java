package com.galdarix.uhome.upprivacy.privacy.data.net;

import com.galdarix.uhome.upcloud.common.CommonResponse;

/**
 * 上报同意记录的应答
 */
public class UploadUserAgreePrivacyResponse extends CommonResponse {
}
