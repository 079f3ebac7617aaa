package com.galdarix.uhome.upprivacy.privacy.data.net;

import com.galdarix.uhome.upcloud.common.CommonDataResponse;
import com.galdarix.uhome.upprivacy.privacy.model.NewestPrivacyData;

/**
 * 查询最新隐私政策的应答，data为空表示没有新政策
 */
public class GetNewestPrivacyResponse extends CommonDataResponse<NewestPrivacyData> {
}
