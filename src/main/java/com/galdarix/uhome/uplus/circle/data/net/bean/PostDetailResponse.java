/*
 * Common response whose data payload is a single Post, read through getData.
 */
package com.galdarix.uhome.uplus.circle.data.net.bean;

import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.uplus.circle.domain.model.Post;

public class PostDetailResponse extends CommonResponse {
    private Post data;

    public Post getData() {
        return data;
    }
}
