package com.galdarix.uhome.uplus.feedback.domain.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A feedback the user sent: its text, when it was sent, the replies to it and the general text
 * shown with it.
 */
public class FeedbackInfo {

    private String content;
    private String createDate;
    private List<ReplyInfo> replys = new ArrayList<>();
    private GeneralCopywriter generalCopywriter;

    public FeedbackInfo(String content, String createDate, List<ReplyInfo> replys) {
        this.content = content;
        this.createDate = createDate;
        if (replys != null) {
            this.replys = replys;
        }
    }

    public String getContent() {
        return content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public List<ReplyInfo> getReplys() {
        return replys;
    }

    public GeneralCopywriter getGeneralCopywriter() {
        return generalCopywriter;
    }

    public void setGeneralCopywriter(GeneralCopywriter generalCopywriter) {
        this.generalCopywriter = generalCopywriter;
    }
}
