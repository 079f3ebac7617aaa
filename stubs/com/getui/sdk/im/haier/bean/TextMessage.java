// Stand-in for the push vendor's IM SDK (com.getui.sdk.im, not served by any registry).
package com.getui.sdk.im.haier.bean;

import java.util.List;

/**
 * Stand-in for the text message bean of the push vendor's IM SDK (not served by any registry):
 * the fields the app fills before IMManager.sendMessage.
 */
public class TextMessage {
    private long timestamp;
    private String fromUserId;
    private String toUserId;
    private String groupId;
    private String text;
    private List<String> simpleOptions;
    private String action;

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setSimpleOptions(List<String> simpleOptions) {
        this.simpleOptions = simpleOptions;
    }

    public void setAction(String action) {
        this.action = action;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{timestamp=" + timestamp + ", fromUserId=" + fromUserId
                + ", toUserId=" + toUserId + ", groupId=" + groupId + ", text=" + text
                + ", simpleOptions=" + simpleOptions + ", action=" + action + "}";
    }
}
