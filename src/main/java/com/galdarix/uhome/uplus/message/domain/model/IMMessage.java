package com.galdarix.uhome.uplus.message.domain.model;

/**
 * An instant message to send: the send id the result is reported under, and its body.
 */
public class IMMessage {

    private String sendId;
    private Body body;

    public IMMessage(String sendId, Body body) {
        this.sendId = sendId;
        this.body = body;
    }

    public String getSendId() {
        return sendId;
    }

    public Body getBody() {
        return body;
    }

    /**
     * Who sends the text, to which group, and the action it carries.
     */
    public static class Body {
        private String fromUserId;
        private String toGroupId;
        private String text;
        private String action;

        public Body(String fromUserId, String toGroupId, String text, String action) {
            this.fromUserId = fromUserId;
            this.toGroupId = toGroupId;
            this.text = text;
            this.action = action;
        }

        public String getFromUserId() {
            return fromUserId;
        }

        public String getToGroupId() {
            return toGroupId;
        }

        public String getText() {
            return text;
        }

        public String getAction() {
            return action;
        }
    }
}
