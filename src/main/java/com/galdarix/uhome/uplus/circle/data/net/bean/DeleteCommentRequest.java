/*
 * Holds only the home group id for a comment deletion request.
 */
package com.galdarix.uhome.uplus.circle.data.net.bean;

public class DeleteCommentRequest {

    private long homeGroupId;

    public DeleteCommentRequest(long homeGroupId) {
        this.homeGroupId = homeGroupId;
    }
}
