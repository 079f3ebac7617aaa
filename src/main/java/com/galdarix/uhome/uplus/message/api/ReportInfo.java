package com.galdarix.uhome.uplus.message.api;

import java.io.Serializable;

/**
 * A message status report to the message server: which user's app, which message, and its status
 * (2 received, 3 read, 4 dealt with).
 */
public class ReportInfo implements Serializable {

    private String userId;
    private String appPackage;
    private String msgId;
    private int status;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
