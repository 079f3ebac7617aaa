package com.galdarix.uhome.uplus.message.domain.model;

/**
 * A receipt for a received message: which message, and its read status.
 */
public class ReceiptMessage {

    private String sendId;
    private String msgId;
    private ReadStatus status;

    public ReceiptMessage(String sendId, String msgId, ReadStatus status) {
        this.sendId = sendId;
        this.msgId = msgId;
        this.status = status;
    }

    public String getSendId() {
        return sendId;
    }

    public String getMsgId() {
        return msgId;
    }

    public ReadStatus getStatus() {
        return status;
    }
}
