package com.galdarix.uhome.uplus.feedback.domain.model;

/**
 * A reply to a feedback: its text and when it was written.
 */
public class ReplyInfo {

    private String content;
    private String createDate;

    public ReplyInfo(String content, String createDate) {
        this.content = content;
        this.createDate = createDate;
    }

    public String getContent() {
        return content;
    }

    public String getCreateDate() {
        return createDate;
    }
}
