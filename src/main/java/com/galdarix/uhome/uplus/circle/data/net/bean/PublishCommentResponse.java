/*
 * Common response carrying the CommentPayload.CommentResult for a published comment, exposed only
 * through getData.
 */
package com.galdarix.uhome.uplus.circle.data.net.bean;

import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.uplus.circle.domain.usecase.CommentPayload;

public class PublishCommentResponse extends CommonResponse {

    private CommentPayload.CommentResult data;

    public CommentPayload.CommentResult getData() {
        return data;
    }
}
